// Stand-in for the floating-view library (not served here): each view floats in its own
// wrap-content overlay window that the user can drag; a tap or long press still reaches the view.
// This stand-in draws no trash target, so setTrashEnabled only records the choice.
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OverlayManager {
    private final Context context;
    private final OverlayListener listener;
    private final WindowManager windowManager;
    private final List<View> windows = new ArrayList<>();
    private boolean trashEnabled = true;

    public static class Options {
        public boolean animateOnAdd;
    }

    public OverlayManager(Context context, OverlayListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setTrashEnabled(boolean enabled) {
        trashEnabled = enabled;
    }

    @SuppressWarnings("deprecation")
    public void addView(View view, Options options) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        DragFrame frame = new DragFrame(params);
        // The view gets frame layout params of its own, so a caller can resize it in place.
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        if (options.animateOnAdd) {
            frame.setAlpha(0f);
            frame.animate().alpha(1f).setDuration(300);
        }
        windowManager.addView(frame, params);
        windows.add(frame);
    }

    /** 1 shows every floating view, 2 hides them; other modes change nothing. */
    public void setDisplayMode(int mode) {
        if (mode != 1 && mode != 2) {
            return;
        }
        for (View window : windows) {
            window.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void removeAllViews() {
        for (View window : windows) {
            windowManager.removeView(window);
        }
        windows.clear();
        listener.onOverlayFinished();
    }

    private class DragFrame extends FrameLayout {
        private final WindowManager.LayoutParams params;
        private final int touchSlop;
        private float downX, downY;
        private int startX, startY;

        DragFrame(WindowManager.LayoutParams params) {
            super(context);
            this.params = params;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                return false;
            }
            // Once the finger has moved past the slop the gesture is a drag, not a tap.
            return event.getAction() == MotionEvent.ACTION_MOVE
                    && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            params.x = startX + (int) (event.getRawX() - downX);
            params.y = startY + (int) (event.getRawY() - downY);
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                windowManager.updateViewLayout(this, params);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                windowManager.updateViewLayout(this, params);
                listener.onTouchFinished(false, params.x, params.y);
            }
            return true;
        }
    }
}
