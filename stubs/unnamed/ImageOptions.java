// Stand-in for the image library's request options (not served here). The transform is applied;
// the cache and animation options are held as given, since ImageLoader keeps no cache and shows
// each image at once.
package unnamed;

public class ImageOptions {
    ImageTransform transform;
    boolean skipMemoryCache;
    CacheStrategy cacheStrategy = CacheStrategy.ALL;
    boolean noAnimation;

    public static ImageOptions transform(ImageTransform transform) {
        ImageOptions options = new ImageOptions();
        options.transform = transform;
        return options;
    }

    public static ImageOptions skipMemoryCache(boolean skip) {
        ImageOptions options = new ImageOptions();
        options.skipMemoryCache = skip;
        return options;
    }

    public static ImageOptions diskCacheStrategy(CacheStrategy strategy) {
        ImageOptions options = new ImageOptions();
        options.cacheStrategy = strategy;
        return options;
    }

    public static ImageOptions noAnimation(boolean noAnimation) {
        ImageOptions options = new ImageOptions();
        options.noAnimation = noAnimation;
        return options;
    }
}
