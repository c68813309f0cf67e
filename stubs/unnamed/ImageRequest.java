// Stand-in for the image library's request (not served here): into() decodes the file or resource
// at once, applies the transform, and throws when the source can't be read.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class ImageRequest<T> {
    private final Context context;
    private final File file;
    private final int resourceId;
    private ImageTransform transform;

    ImageRequest(Context context, File file, int resourceId) {
        this.context = context;
        this.file = file;
        this.resourceId = resourceId;
    }

    public ImageRequest<T> apply(ImageOptions options) {
        if (options.transform != null) {
            transform = options.transform;
        }
        return this;
    }

    public void into(ImageView view) {
        Bitmap bitmap = file != null
                ? BitmapFactory.decodeFile(file.getAbsolutePath())
                : BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot read image " + (file != null ? file : "resource " + resourceId));
        }
        view.setImageBitmap(transform != null ? transform.transform(bitmap) : bitmap);
    }
}
