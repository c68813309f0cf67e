/*
 * Turns close-system-dialogs broadcasts into listener calls according to their "reason" extra,
 * while start() has the receiver registered and until stop() unregisters it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-system-dialogs broadcast: Home calls onClose, so the panel closes
 * when the user goes home, and recent apps calls onOpen.
 */
public class ToucherHelper {

    public interface Listener {
        void onOpen();

        void onClose();
    }

    private final Context context;
    private Listener listener;

    public ToucherHelper(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so stop
     * must follow start.
     */
    public void stop() {
        context.unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // The listener is read when a broadcast arrives, so it can be set before or after
            // start. Broadcasts that come before it is set, or that have no reason, are dropped,
            // as are reasons other than the two below.
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onClose();
            } else if (reason.equals("recentapps")) {
                listener.onOpen();
            }
        }
    };
}
