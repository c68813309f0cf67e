// Stand-in for the image library's cache strategies (not served here). ImageLoader keeps no
// cache, so every strategy loads afresh.
package unnamed;

public enum CacheStrategy {
    NONE,
    ALL
}
