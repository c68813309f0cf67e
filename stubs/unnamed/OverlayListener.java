// Stand-in for the floating-view library's listener (not served here).
package unnamed;

public interface OverlayListener {
    void onOverlayFinished();

    void onTouchFinished(boolean finishing, int x, int y);
}
