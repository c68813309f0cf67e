/*
 * Runs the expanded tool panel as a floating overlay window above other apps. Each start command
 * inflates the expand_toucher layout, adds it through WindowManager, styles its background from
 * saved settings, fills its ViewPager with ToucherPagerAdapter and starts a ToucherHelper whose
 * onClose callback closes the panel. The panel closes on a tap on its outer layout, the back key,
 * a helper close or a "close_doemon" broadcast. Each of these paths removes the window, stops the
 * service and broadcasts "enable_finger_tocher". onDestroy undoes the receiver registration and
 * helper start made in showToucher, so it relies on showToucher having run.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import unnamed.AppSettings;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequest;
import unnamed.ImageTransform;
import unnamed.ToucherHelper;
import unnamed.ToucherPagerAdapter;

public class ExpandToucherService extends Service implements OnKeyListener {

    private ViewPager viewPager;
    private WindowManager windowManager;
    private View rootView;
    private ToucherPagerAdapter pagerAdapter;
    private Animation animation;
    private ToucherHelper helper;

    /**
     * Pairs one title string resource with one layout resource through its getters; BLUE is its
     * only constant.
     */
    public enum CustomPagerEnum {

        BLUE(R.string.toucher_tools, R.layout.toucher_tools);

        private int mTitleResId;
        private int mLayoutResId;

        CustomPagerEnum(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }
    }


    /**
     * Reacts to the close_doemon broadcast by tearing the window down at once, with no hide
     * animation, and sending enable_finger_tocher.
     */
    private class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            windowManager.removeView(rootView);
            stopSelf();
            stopService(new Intent(getApplicationContext(),
                    ExpandToucherService.class));
            sendBroadcast(new Intent("enable_finger_tocher"));
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    private void showToucher() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(this).inflate(R.layout.expand_toucher,
                null);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);

        int windowType;
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = LayoutParams.TYPE_PHONE;
        }

        // The window wraps its content and is centered on screen. It takes focus, so the back key
        // reaches onKey.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                windowType,
                0,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        windowManager.addView(rootView, params);
        // Registered after the window is added, so a close broadcast always finds a view to
        // remove.
        registerReceiver(closeReceiver, new IntentFilter("close_doemon"));
        viewPager = rootView.findViewById(R.id.viewpager);
        layout = rootView.findViewById(R.id.lyout);
        mainLayout = rootView.findViewById(R.id.lyout_main);
        blackoverLayout = rootView.findViewById(R.id.lyout_blackover);
        ImageView backImage = rootView.findViewById(R.id.img_back);
        // Follows the same background scheme as the edit screen: the image drawn as a circle over
        // a transparent background with the overlay shown, a fixed dark color if anything throws,
        // or else the saved color with its alpha.
        if (AppSettings.isUseBackgroundImage(getApplicationContext())){
            try {
                ((GradientDrawable) mainLayout.getBackground()).setColor(Color.parseColor("#00ffffff"));
                ImageOptions imageOptions = ImageOptions.transform(ImageTransform.CIRCLE);
                ImageRequest<Drawable> drawableImageRequest = ImageLoader.with(getApplicationContext())
                        .load(new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg"));
                drawableImageRequest.apply(imageOptions);
                drawableImageRequest.apply(ImageOptions.noAnimation(true));
                drawableImageRequest.into(backImage);
                backImage.setImageAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
                blackoverLayout.setVisibility(View.VISIBLE);
            }catch (Exception e){
                ((GradientDrawable) mainLayout.getBackground()).setColor(Color.parseColor("#28323b"));
                blackoverLayout.setVisibility(View.GONE);
                mainLayout.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
            }
        }else{

            ((GradientDrawable) mainLayout.getBackground()).setColor(Color.parseColor(AppSettings.getBackgroundColor(getApplicationContext())));
            blackoverLayout.setVisibility(View.GONE);
            mainLayout.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
        }
        pagerAdapter = new ToucherPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // A tap on the outer layout closes the panel.
        layout.setOnClickListener(new ToucherClickListener());
        rootView.setOnKeyListener(this);
        helper = new ToucherHelper(this);
        helper.setListener(new PagerListener());
        helper.start();
        // A stored animation resource id of 0 means no open animation.
        if (AppSettings.getOpenAnimation(getApplicationContext())!=0) {
            animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    AppSettings.getOpenAnimation(getApplicationContext()));
            mainLayout.startAnimation(animation);
        }
    }

    /**
     * Views looked up in showToucher; closeToucher animates mainLayout, so it must not run before
     * showToucher.
     */
    RelativeLayout mainLayout;
    LinearLayout layout;
    RelativeLayout blackoverLayout;

    /**
     * Only the close event has an effect, and it takes the normal close path with its hide
     * animation.
     */
    private class PagerListener implements ToucherHelper.Listener {

        @Override
        public void onOpen() {

        }

        @Override
        public void onClose() {
            closeToucher();
        }
    }

    /**
     * Defers teardown until the hide animation finishes, so the view stays attached while it
     * animates.
     */
    private class AnimationEndListener implements AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            windowManager.removeView(rootView);
            stopSelf();
            stopService(new Intent(getApplicationContext(),
                    ExpandToucherService.class));
            sendBroadcast(new Intent("enable_finger_tocher"));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

    private class ToucherClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            closeToucher();
        }
    }

    /**
     * With a nonzero hide animation id, the animation starts and teardown waits for
     * AnimationEndListener; with 0, the window is removed and the service is stopped right away.
     */
    public void closeToucher() {
        if (AppSettings.getHideAnimation(getApplicationContext()) != 0) {
            animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    AppSettings.getHideAnimation(getApplicationContext()));
            mainLayout.startAnimation(animation);
            animation.setAnimationListener(new AnimationEndListener());
        } else {
            windowManager.removeView(rootView);
            stopSelf();
            stopService(new Intent(getApplicationContext(),
                    ExpandToucherService.class));
            sendBroadcast(new Intent("enable_finger_tocher"));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of back closes the panel; returning false leaves every key event
        // unconsumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeToucher();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);
        helper.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command builds and shows a new panel window.
        showToucher();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Initialized when the service instance is constructed, so it exists before showToucher
     * registers it even though it is declared last.
     */
    private final BroadcastReceiver closeReceiver = new CloseReceiver();
}
