// Stand-in for the image cropping library (not served here): its activity reads the source, crops
// the centre to the aspect ratio, scales it within the maximum size and writes the destination in
// the chosen format and quality, then returns RESULT_OK (RESULT_CANCELED when that fails).
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropper {
    private final Intent intent = new Intent();

    public static class Options {
        int quality = 90;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }

        public void setFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }
    }

    public static ImageCropper of(Uri source, Uri destination) {
        ImageCropper cropper = new ImageCropper();
        cropper.intent.putExtra("source", source).putExtra("destination", destination);
        return cropper;
    }

    public ImageCropper withAspectRatio(float x, float y) {
        intent.putExtra("ratio", x / y);
        return this;
    }

    public ImageCropper withOptions(Options options) {
        intent.putExtra("quality", options.quality).putExtra("format", options.format.name());
        return this;
    }

    public ImageCropper withMaxResultSize(int width, int height) {
        intent.putExtra("maxWidth", width).putExtra("maxHeight", height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(intent).setClass(activity, CropActivity.class), requestCode);
    }

    public static class CropActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent();
            try (InputStream input = getContentResolver().openInputStream((Uri) in.getParcelableExtra("source"))) {
                Bitmap source = BitmapFactory.decodeStream(input);
                // The crop is fixed here: centred, as large as the ratio allows, and the whole
                // image when no ratio extra is given; the library's activity lets the user move,
                // zoom and rotate the crop frame before saving.
                float ratio = in.getFloatExtra("ratio", (float) source.getWidth() / source.getHeight());
                int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
                int height = Math.min(source.getHeight(), Math.round(width / ratio));
                Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
                float scale = Math.min(1f, Math.min((float) in.getIntExtra("maxWidth", width) / width,
                        (float) in.getIntExtra("maxHeight", height) / height));
                Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
                try (OutputStream output = getContentResolver().openOutputStream((Uri) in.getParcelableExtra("destination"))) {
                    result.compress(Bitmap.CompressFormat.valueOf(in.getStringExtra("format") == null ? "JPEG" : in.getStringExtra("format")),
                            in.getIntExtra("quality", 90), output);
                }
                setResult(RESULT_OK, new Intent().putExtra("destination", (Uri) in.getParcelableExtra("destination")));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
