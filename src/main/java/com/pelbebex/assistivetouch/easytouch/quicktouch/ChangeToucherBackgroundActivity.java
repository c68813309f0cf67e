/*
 * Lets the user choose what sits behind the floating toucher and how opaque it is: either a colour
 * from a picker dialog, or an image that is cropped and saved as toucherBackground.jpg in the
 * app's image folder. Each choice is written through AppSettings and then redrawn, either by
 * applyBackgroundSettings or by the listener itself, so the preview follows the stored settings.
 * Picking an image takes two trips through onActivityResult: the gallery chooser comes back with
 * request code 4, which starts the cropper with request code 500, and that result switches image
 * mode on. The toucherAlpha field is shared between onCreate and the seek listener, which saves it
 * only when a drag ends.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.AppSettings;
import unnamed.ColorPickerDialog;
import unnamed.ImageCropper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequest;
import unnamed.CacheStrategy;

public class ChangeToucherBackgroundActivity extends AppCompatActivity {

    public Button btnColor, btnImage;
    /**
     * Every redraw casts mainLayout's background to GradientDrawable to set its colour, so the
     * layout's background must be one; blackOverlay is shown only while an image background is in
     * use.
     */
    public RelativeLayout mainLayout,blackOverlay;
    public ImageView backgroundImage;
    public DiscreteSeekBar seekBar;
    /**
     * Opacity being edited. onCreate loads it from AppSettings, and AlphaSeekListener rewrites it
     * as progress + 127 on every move.
     */
    public int toucherAlpha = 0;

    /**
     * Builds a fixed-height banner from the fb_banner2 string resource, starts its load, attaches
     * a listener whose callbacks all do nothing, and appends the banner to the given container.
     */
    public void addBannerAd(Activity activity, LinearLayout adContainer) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adContainer.addView(adView);
    }

    /**
     * Redraws the preview from stored settings. In image mode the saved crop is loaded into
     * backgroundImage and gets the stored alpha, and the layout shape is made fully transparent
     * (alpha byte 00) so only the image and the overlay show. Any exception falls back to a fixed
     * colour, with the alpha on the layout. In colour mode the stored colour string and alpha go
     * on the layout shape, and the image's visibility is left as it is.
     */
    public void applyBackgroundSettings(){
        if (AppSettings.isUseBackgroundImage(getApplicationContext())){
            try {
                // This is the same fixed path the cropper writes to in onActivityResult, so each
                // new crop replaces the previous image under one name.
                ImageRequest<Drawable> request =ImageLoader.with(getApplicationContext())
                        .load(new File(getApplicationContext().getFilesDir().getAbsolutePath()
                                + File.separator + getApplicationContext().getString(R.string.foldername)
                                + File.separator + "toucherBackground.jpg"));
                request.apply(ImageOptions.skipMemoryCache(true));
                request.apply(ImageOptions.diskCacheStrategy(CacheStrategy.ALL));
                request.into(backgroundImage);
                backgroundImage.setVisibility(View.VISIBLE);
                // setImageAlpha exists only from API 16, so on older releases no image alpha is
                // applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.setImageAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
                }
                GradientDrawable bgShape = (GradientDrawable) mainLayout.getBackground();
                bgShape.setColor(Color.parseColor("#00ffffff"));
                blackOverlay.setVisibility(View.VISIBLE);
            }catch (Exception e){
                GradientDrawable bgShape = (GradientDrawable) mainLayout.getBackground();
                bgShape.setColor(Color.parseColor("#28323b"));
                blackOverlay.setVisibility(View.GONE);
                mainLayout.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
            }
        }else {
            GradientDrawable bgShape = (GradientDrawable) mainLayout.getBackground();
            bgShape.setColor(Color.parseColor(AppSettings.getBackgroundColor(getApplicationContext())));
            blackOverlay.setVisibility(View.GONE);
            mainLayout.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CANCELED is handled, so for code 4 data is expected to
        // carry the chosen image's Uri.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 4) {
                Uri sourceUri = data.getData();
                // mkdir creates only the last directory level; getFilesDir itself already exists.
                File folder = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername));
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // The cropper writes a square JPEG at quality 50, at most 300 by 300, to the fixed
                // toucherBackground.jpg path; its result comes back here as request code 500.
                ImageCropper.Options options = new ImageCropper.Options();
                options.setCompressionQuality(50);
                options.setFormat(Bitmap.CompressFormat.JPEG);
                ImageCropper crop = ImageCropper.of(sourceUri, Uri.fromFile(new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername), "toucherBackground.jpg")));
                crop.withAspectRatio(1f, 1f);
                crop.withOptions(options);
                crop.withMaxResultSize(300, 300);
                crop.start(this, 500);
            }
            // Once the crop is saved, image mode is switched on and the preview is reloaded from
            // the new file.
            if (requestCode == 500) {
                AppSettings.setUseBackgroundImage(getApplicationContext(),true);
                applyBackgroundSettings();

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_toucher_background);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Change toucher background");
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        addBannerAd(this,findViewById(R.id.banner_container));

        btnColor = findViewById(R.id.btn_color);
        btnImage = findViewById(R.id.btn_image);
        mainLayout = findViewById(R.id.lyout_main);
        blackOverlay = findViewById(R.id.lyout_blackover);
        backgroundImage = findViewById(R.id.img_back);
        seekBar = findViewById(R.id.seekBar_backalpha);
        // Example: a stored alpha of 200 puts the bar at progress 73, and AlphaSeekListener maps
        // 73 back to 200.
        toucherAlpha = AppSettings.getBackgroundAlpha(getApplicationContext());
        // The seek bar covers alpha values from 127 upwards
        seekBar.setProgress(toucherAlpha - 127);
        applyBackgroundSettings();

        btnColor.setOnClickListener(new ColorPickClickListener());
        btnImage.setOnClickListener(new PickImageClickListener());
        // The listener is attached only after setProgress above, so setting the initial position
        // neither fires onProgressChanged nor changes toucherAlpha.
        seekBar.setOnProgressChangeListener(new AlphaSeekListener());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the picker with the stored colour preselected. A stored value without '#' is replaced
     * by the fallback colour so that Color.parseColor gets a hex string.
     */
    public class ColorPickClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String color= AppSettings.getBackgroundColor(getApplicationContext());
            if (!color.contains("#")){
                color="#28323b";
            }
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getApplicationContext());
            builder.setColorsArray(R.array.demo_colors);
            builder.setSelectedColor(Color.parseColor(color));
            builder.setAllowCustom(true);
            builder.setColumns(0);
            builder.setOnColorSelectedListener(new ColorSelectedListener());
            builder.build().show(getSupportFragmentManager(), "dialog_demo_1");
        }
        /**
         * Cancelling changes nothing. On confirm, image mode is turned off and the colour is
         * stored as '#' plus the upper-case hex of the ARGB int, so 0xFF112233 becomes
         * "#FF112233". The image and overlay are then hidden and the layout is repainted with that
         * colour and the stored alpha.
         */
        public class ColorSelectedListener implements ColorPickerDialog.OnColorSelectedListener {
            @Override
            public void onColorSelected(boolean positiveResult, int color) {
                if (!positiveResult){
                    return;
                }
                AppSettings.setUseBackgroundImage(getApplicationContext(),false);
                AppSettings.setBackgroundColor(getApplicationContext(),"#"+Integer.toHexString(color).toUpperCase());
                backgroundImage.setVisibility(View.GONE);
                blackOverlay.setVisibility(View.GONE);
                GradientDrawable bgShape = (GradientDrawable) mainLayout.getBackground();
                bgShape.setColor(Color.parseColor(AppSettings.getBackgroundColor(getApplicationContext())));
                mainLayout.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));

            }
        }
    }

    /**
     * Maps bar progress to alpha as value + 127: progress 0 gives 127 and progress 128 gives 255.
     */
    public class AlphaSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // The alpha is written once, when the finger lifts; the preview itself is updated live
            // in onProgressChanged.
            AppSettings.setBackgroundAlpha(getApplicationContext(),toucherAlpha);
        }
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            toucherAlpha = value+127;
            // The alpha goes to whichever surface the current mode shows: the image in image mode,
            // the layout shape otherwise.
            if (AppSettings.isUseBackgroundImage(getApplicationContext())){
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundImage.setImageAlpha(toucherAlpha);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                mainLayout.getBackground().setAlpha(toucherAlpha);
            }
        }
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Opens a chooser for any image type; the result comes back to onActivityResult with request
     * code 4.
     */
    public class PickImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4);
        }
    }
}
