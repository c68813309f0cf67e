/*
 * Runs a floating "chat head" image as an overlay through OverlayManager and keeps it alive as a
 * foreground service. onStartCommand does all setup once. It registers app-private receivers and
 * inflates the chat head, then broadcasts the saved image path, the saved size and an enable
 * request to itself, so the receivers that handle outside requests also restore state at start.
 * Changes to image path, opacity and size arrive as broadcasts, are written to the "MyPrefs"
 * preferences and are applied to chatHead. The static instance and the registered receivers are
 * set together in onStartCommand and cleared together in releaseInstance.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.AppSettings;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequest;
import unnamed.ImageTransform;
import unnamed.OverlayListener;
import unnamed.OverlayManager;

public class ToucherService extends Service implements OverlayListener {

    /**
     * Set once per setup in onStartCommand and nulled in releaseInstance; receivers call
     * getInstance() without a null check, which holds because they are unregistered in the same
     * step that clears it.
     */
    @SuppressLint("StaticFieldLeak")
    public static OverlayManager instance;
    public IBinder binder;
    /**
     * Id of the foreground notification posted by buildAppNotification; onStartCommand cancels
     * this id before buildAppNotification posts it again at the end of setup.
     */
    public int startNotificationId = 205;
    /**
     * Id of the notification from buildShowNotification; it differs from startNotificationId so
     * both can be shown at once and MyBroadcastReceiver can cancel this one without touching the
     * foreground one.
     */
    public int actionNotificationId = 305;
    public ImageView chatHead;
    public final BroadcastReceiver changeReceiver = new PathReceiver();
    public final BroadcastReceiver changeOrgReceiver = new ImageReloadReceiver();

    public final BroadcastReceiver sizeReceiver = new SizeReceiver();

    public final BroadcastReceiver disableReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Display mode 2 is the same value SingleTapReceiver sets, while EnableReceiver sets
            // 1.
            ToucherService.getInstance().setDisplayMode(2);
        }
    };
    public final BroadcastReceiver enableReceiver = new EnableReceiver();
    public final BroadcastReceiver hideReceiver = new OpacityReceiver();
    public final BroadcastReceiver showReceiver = new ShowReceiver();
    public final BroadcastReceiver tapReceiver = new SingleTapReceiver();
    public final BroadcastReceiver stopReceiver = new StopReceiver();
    public final BroadcastReceiver actionReceiver = new MyBroadcastReceiver();

    public static OverlayManager getInstance() {
        return instance;
    }

    /**
     * Required by OverlayListener; both callbacks do nothing here.
     */
    @Override
    public void onOverlayFinished() {
    }

    @Override
    public void onTouchFinished(boolean finishing, int x, int y) {
    }

    public void onDestroy() {
        // Release runs first so the overlay views and receivers are gone before the service itself
        // is torn down.
        releaseInstance();
        super.onDestroy();
    }

    /**
     * Clearing the static field and the receivers lets the next onStartCommand run the full setup
     * again.
     */
    public final void releaseInstance() {
        OverlayManager manager = instance;
        if (manager != null) {
            manager.removeAllViews();
            // This array must match the receivers registered in onStartCommand exactly: all ten
            // are registered there, and unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered.
            for (BroadcastReceiver receiver : new BroadcastReceiver[]{actionReceiver, hideReceiver, showReceiver, changeReceiver, changeOrgReceiver, sizeReceiver, disableReceiver, enableReceiver, tapReceiver, stopReceiver}) {
                unregisterReceiver(receiver);
            }
            instance = null;
        }
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A live instance means setup has already run. Returning early stops a repeated start from
        // registering every receiver twice and adding a second chat head.
        if (instance != null) {
            return START_STICKY;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory("android.intent.category.DEFAULT");
        intentFilter.addAction("MyAction");
        registerPrivateReceiver(this.actionReceiver, intentFilter);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(this.startNotificationId);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        this.binder = new ServiceBinder(this);
        // Inflated with no parent; OverlayManager.addView at the end of setup attaches it to the
        // overlay.
        this.chatHead = (ImageView) LayoutInflater.from(this).inflate(R.layout.widget_chathead, null, false);
        registerPrivateReceiver(this.hideReceiver, new IntentFilter("hide_finger_toucher"));
        registerPrivateReceiver(this.showReceiver, new IntentFilter("show_finger_toucher"));
        registerPrivateReceiver(this.changeReceiver, new IntentFilter("change_finger_toucher"));
        registerPrivateReceiver(this.changeOrgReceiver, new IntentFilter("change_finger_toucher_org"));
        registerPrivateReceiver(this.sizeReceiver, new IntentFilter("change_finger_toucher_size"));
        registerPrivateReceiver(this.disableReceiver, new IntentFilter("disable_finger_tocher"));
        registerPrivateReceiver(this.enableReceiver, new IntentFilter("enable_finger_tocher"));
        registerPrivateReceiver(this.tapReceiver, new IntentFilter("single_tap_toucher"));
        registerPrivateReceiver(this.stopReceiver, new IntentFilter("stopservice"));
        // These three broadcasts go to the receivers just registered, and they are delivered on
        // the main thread only after onStartCommand returns, so instance and the added chatHead
        // already exist. The path defaults to the string "null", which PathReceiver maps to the
        // default image, and the size defaults to 50 dp.
        sendBroadcast(new Intent("change_finger_toucher").putExtra("path", sharedPreferences.getString("temp_path", "null")));
        sendBroadcast(new Intent("change_finger_toucher_size").putExtra("size", sharedPreferences.getInt("size", 50)));
        sendBroadcast(new Intent("enable_finger_tocher"));
        // A tap opens ExpandToucherService through ClickListener.
        this.chatHead.setOnClickListener(new ClickListener());
        // A long press posts the "show toucher" notification and disables the chat head; tapping
        // that notification fires "MyAction", which re-enables it.
        this.chatHead.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                ToucherService.showToucherNotification(ToucherService.this);
                ToucherService.this.sendBroadcast(new Intent("disable_finger_tocher"));
                return true;
            }
        });
        // The service serves as both the context and the OverlayListener.
        OverlayManager toucher = new OverlayManager(this, this);
        instance = toucher;
        OverlayManager.Options options = new OverlayManager.Options();
        options.animateOnAdd = true;
        toucher.setTrashEnabled(false);

        instance.addView(this.chatHead, options);
        // Promotes the service to the foreground with the startNotificationId notification.
        buildAppNotification();
        // START_STICKY asks the system to recreate the service after it is killed; a new process
        // starts with instance null, so setup runs in full.
        return START_STICKY;
    }

    @SuppressLint({"NewApi", "UnspecifiedRegisterReceiverFlag"})
    private void registerPrivateReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 receivers are registered as not exported, so broadcasts from other apps do
        // not reach them; earlier versions use the two-argument form without that flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public MyBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Fires when the notification from buildShowNotification is tapped: it re-enables the
            // chat head, removes that notification and posts the foreground one again.
            if (action.equals("MyAction")) {
                sendBroadcast(new Intent("enable_finger_tocher"));
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(actionNotificationId);

                showAppNotification(ToucherService.this);
            }
        }
    }

    public static void showAppNotification(ToucherService service) {
        service.buildAppNotification();
    }

    public final void buildAppNotification() {
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass 0; the content intent
        // opens MainActivity.
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), MainActivity.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Below API 16 nothing is posted and startForeground is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startForeground(this.startNotificationId, new Notification.Builder(getApplicationContext()).setContentIntent(activity).setSmallIcon(R.drawable.ic_stat_ic_notify_small).setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getString(R.string.app_name)).setContentText("Go to application").setPriority(Notification.PRIORITY_MIN).build());
        }

    }

    public static class ServiceBinder extends Binder {
        public ServiceBinder(ToucherService service) {
            new WeakReference(service);
        }
    }

    public class PathReceiver extends BroadcastReceiver {
        public PathReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // Senders must include a non-null "path"; onStartCommand supplies the saved value or
            // the string "null".
            String path = intent.getStringExtra("path");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The path is saved before it is tried, so even one that fails to load becomes the
            // temp_path that ImageReloadReceiver later reads.
            edit.putString("temp_path", path);
            edit.apply();
            if (path.equalsIgnoreCase("null")) {
                ToucherService.resetImage(ToucherService.this);
            } else {
                try {
                    ImageRequest requestBuilder;
                    // Any path containing "jpg" is loaded as a file with ImageTransform. Anything
                    // else is treated as a drawable name in this package, so "star" is looked up
                    // as packageName + ":drawable/star", and getIdentifier returns 0 when no such
                    // resource exists.
                    if (path.contains("jpg")) {
                        requestBuilder = ImageLoader.with(context).load(new File(path));
                        requestBuilder.apply(ImageOptions.transform(new ImageTransform()));
                        requestBuilder.into(ToucherService.this.chatHead);
                    } else {
                        requestBuilder = ImageLoader.with(context).load(ToucherService.this.getResources().getIdentifier(ToucherService.this.getPackageName() + ":drawable/" + path, null, null));
                        requestBuilder.into(ToucherService.this.chatHead);
                    }

                } catch (Exception e) {
                    ToucherService.resetImage(ToucherService.this);
                    Toast.makeText(ToucherService.this, "Image Will Not Found", Toast.LENGTH_SHORT).show();
                }
            }
            // Disable then enable is sent after every path change, so display mode is set to 2 and
            // then back to 1.
            sendBroadcast(new Intent("disable_finger_tocher"));
            sendBroadcast(new Intent("enable_finger_tocher"));
        }
    }

    public static void resetImage(ToucherService service) {
        service.loadDefaultImage();
    }

    public final void loadDefaultImage() {
        // Default toucher drawable
        ImageLoader.with(getApplicationContext()).load(R.drawable.ic_floater_iphone).into(this.chatHead);
    }

    public class ImageReloadReceiver extends BroadcastReceiver {
        public ImageReloadReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Reads the last path saved by PathReceiver instead of an extra, so this broadcast
            // needs no data.
            String path = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("temp_path", "null");
            // The default-icon setting takes precedence over any saved path.
            if (AppSettings.isDefaultIcon(getApplicationContext())) {
                ToucherService.resetImage(ToucherService.this);
            } else {
                if (!path.equalsIgnoreCase("null")) {
                    try {
                        ImageRequest<Drawable> requestBuilder;
                        // Unlike PathReceiver, this always loads the saved path as a file, with no
                        // "jpg" check; success returns before the fallback below.
                        requestBuilder = ImageLoader.with(context).load(new File(path));
                        requestBuilder.apply(ImageOptions.transform(new ImageTransform()));
                        requestBuilder.into(ToucherService.this.chatHead);
                        return;
                    } catch (Exception e) {
                        // falls back to the default image below
                    }
                }
                // Reached when the saved path is "null" or loading threw; both cases reset the
                // image and show the toast.
                ToucherService.resetImage(ToucherService.this);
                Toast.makeText(ToucherService.this, "Image Will Not Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class SizeReceiver extends BroadcastReceiver {
        public SizeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // The extra is in dp and is converted to pixels: 50 dp at density 2.0 gives 100 px,
            // and the cast truncates, so 45 dp at 1.33 gives 59 px, not 60.
            float density = getResources().getDisplayMetrics().density;
            int sizeDp = intent.getIntExtra("size", 50);
            // The dp value, not the pixel value, is what gets stored.
            AppSettings.setSize(getApplicationContext(), sizeDp);
            int size = (int) (sizeDp * density);
            // Width and height are set to the same value, keeping the chat head square.
            ToucherService.this.chatHead.getLayoutParams().height = size;
            ToucherService.this.chatHead.getLayoutParams().width = size;
            // Switching to GONE and back to VISIBLE makes the view lay out again with the new
            // size.
            ToucherService.this.chatHead.setVisibility(View.GONE);
            ToucherService.this.chatHead.setVisibility(View.VISIBLE);
            ToucherService.this.sendBroadcast(new Intent("disable_finger_tocher"));
            ToucherService.this.sendBroadcast(new Intent("enable_finger_tocher"));
            // new Handler() binds to the current thread's looper, the main thread for this
            // receiver; after one second HideRunnable applies the saved opacity again through
            // OpacityReceiver.
            new Handler().postDelayed(new HideRunnable(), 1000);
        }

        public class HideRunnable implements Runnable {
            public HideRunnable() {
            }

            public void run() {
                // Reads the opacity saved by OpacityReceiver, defaulting to 150.
                ToucherService.this.sendBroadcast(new Intent("hide_finger_toucher").putExtra("op", getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("op", 150)));
            }
        }
    }

    public class OpacityReceiver extends BroadcastReceiver {
        public OpacityReceiver() {
        }

        @SuppressLint({"NewApi"})
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // Alpha uses the 0 to 255 scale of setImageAlpha. An extra of 0 means "use the saved
            // value", so 0 is never applied here: op 0 with a saved 120 applies 120, and with
            // nothing saved it applies 150.
            int alpha = intent.getIntExtra("op", 150);
            if (alpha == 0) {
                alpha = sharedPreferences.getInt("op", 150);
            }
            ToucherService.this.chatHead.setImageAlpha(alpha);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The applied value is saved, so HideRunnable and any later zero extra reuse it.
            edit.putInt("op", alpha);
            edit.apply();
        }
    }

    public static void showToucherNotification(ToucherService service) {
        service.buildShowNotification();
    }

    public final void buildShowNotification() {
        // The notification fires the "MyAction" broadcast handled by MyBroadcastReceiver;
        // setAutoCancel removes it when tapped, and that receiver also cancels
        // actionNotificationId.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent("MyAction"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(this.actionNotificationId, new Notification.Builder(getApplicationContext()).setContentIntent(broadcast).setSmallIcon(R.drawable.ic_stat_ic_notify_small).setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getString(R.string.app_name)).setContentText("Click here to show toucher").setPriority(Notification.PRIORITY_MIN).build());
        }

    }

    public class ShowReceiver extends BroadcastReceiver {
        public ShowReceiver() {
        }

        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            // Full opacity is applied but not saved, so the next hide broadcast restores the saved
            // value.
            ToucherService.this.chatHead.setImageAlpha(255);
        }
    }

    public class EnableReceiver extends BroadcastReceiver {
        public EnableReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Sets display mode 1, the value requested at start and again after each path or size
            // change.
            ToucherService.getInstance().setDisplayMode(1);
        }
    }

    public class ClickListener implements View.OnClickListener {
        public ClickListener() {
        }

        public void onClick(View view) {
            // Opens ExpandToucherService and disables the chat head through the broadcast alone,
            // while SingleTapReceiver also sets mode 2 directly.
            ToucherService.this.getApplicationContext().startService(new Intent(ToucherService.this.getApplicationContext(), ExpandToucherService.class));
            ToucherService.this.sendBroadcast(new Intent("disable_finger_tocher"));
        }
    }

    public class StopReceiver extends BroadcastReceiver {
        public StopReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // stopForeground(true) removes the foreground notification, and stopSelf leads to
            // onDestroy, which releases the overlay and every receiver.
            ToucherService.this.stopForeground(true);
            ToucherService.this.stopSelf();
        }
    }

    public class SingleTapReceiver extends BroadcastReceiver {
        public SingleTapReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Mode 2 is set at once, ahead of the disable broadcast below, which requests the same
            // mode.
            ToucherService.getInstance().setDisplayMode(2);
            ToucherService.this.startService(new Intent(ToucherService.this.getApplicationContext(), ExpandToucherService.class));
            ToucherService.this.sendBroadcast(new Intent("disable_finger_tocher"));
        }
    }
}
