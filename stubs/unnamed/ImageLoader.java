// Stand-in for the image library's entry point (not served here): requests for a file or a
// drawable resource, decoded synchronously with no cache.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequest<Drawable> load(File file) {
        return new ImageRequest<>(context, file, 0);
    }

    public ImageRequest<Drawable> load(int resourceId) {
        return new ImageRequest<>(context, null, resourceId);
    }
}
