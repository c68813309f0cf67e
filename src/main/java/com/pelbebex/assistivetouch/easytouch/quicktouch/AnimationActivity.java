/*
 * Lets the user pick one of eight open/close animation pairs, saves the pair through AppSettings
 * and previews the open animation on the main layout, while a grid lists the controls read from
 * the database. onCreate loads the rows into controls (and their names into controlNames), styles
 * the root background from the saved image or color settings, binds ControlGridAdapter, checks the
 * radio matching the saved open animation and wires one click listener per radio. A "refresh"
 * broadcast reloads both lists and rebuilds the adapter; the receiver registered in onCreate is
 * released in onDestroy. playAnimation disables every radio while a preview runs and re-enables
 * them when it ends.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.CacheStrategy;
import unnamed.ControlDatabase;
import unnamed.ControlItem;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequest;

public class AnimationActivity extends AppCompatActivity {
    /**
     * Holds the animation most recently loaded by playAnimation; each non-zero preview replaces
     * it.
     */
    public Animation animation;
    public ImageView imgBack;
    /**
     * Root layout whose background is recolored in onCreate and which runs every preview; its
     * background must be a GradientDrawable for the casts in onCreate to succeed.
     */
    public RelativeLayout layoutMain;
    /**
     * Overlay made visible only when the saved background image path runs without error, and
     * hidden on the color and fallback paths.
     */
    public RelativeLayout layoutBlackOver;
    /**
     * The eight radios are checked and unchecked by hand in onCreate and in every listener, and
     * playAnimation enables or disables them all together.
     */
    public RadioButton radioNone;
    public RadioButton radioZoom;
    public RadioButton radioRotate;
    public RadioButton radioFade;
    public RadioButton radioLeftToRight;
    public RadioButton radioRightToLeft;
    public RadioButton radioUpToBottom;
    public RadioButton radioBottomToUp;
    public GridView gridControl;
    public Toolbar toolbar;

    /**
     * Items behind the grid; loadControls replaces the whole list on create and on each refresh,
     * and ControlGridAdapter reads it by position.
     */
    public ArrayList<ControlItem> controls = new ArrayList<>();
    /**
     * Filled as a side effect of loadControls, which only appends, so callers must clear it first
     * or names repeat.
     */
    public ArrayList<String> controlNames = new ArrayList<>();
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AnimationActivity.this.controls.clear();
            // Clearing here matters because loadControls appends to controlNames rather than
            // replacing it; without it a second refresh would hold every name twice.
            AnimationActivity.this.controlNames.clear();
            AnimationActivity.this.controls = AnimationActivity.this.loadControls();
            // A new adapter is set rather than notifying the old one; either way getCount reads
            // whatever list controls now points to.
            AnimationActivity.this.gridControl.setAdapter(new ControlGridAdapter(AnimationActivity.this.getApplicationContext()));
        }
    };

    /**
     * Adapter over the outer controls list; each cell shows the control's drawable icon, looked up
     * by its name, and the control's name.
     */
    public class ControlGridAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater = null;

        public ControlGridAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the outer field directly, so the count follows any reassignment of controls.
            return AnimationActivity.this.controls.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the ControlItem; code that needs the item must
            // index controls.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled cell is reused as is; only new cells are inflated, and with a null parent
            // the layout params of the XML root are not applied.
            if (view == null) {
                view = this.inflater.inflate(R.layout.item_layout_control_grid, null);
            }
            // The holder is built and its views looked up on every call; it is not stored on the
            // view.
            viewHolder = new ViewHolder();
            viewHolder.image = view.findViewById(R.id.img_first1);
            viewHolder.name = view.findViewById(R.id.txt_name);

            // Resolves the icon by name: with package name P and icon name "wifi", getIdentifier
            // receives "P:drawable/wifi" and returns that drawable's id, or 0 when none exists,
            // and the image loader then loads that id into the cell.
            ImageLoader.with(AnimationActivity.this.getApplicationContext()).load(AnimationActivity.this.getResources().getIdentifier(AnimationActivity.this.getPackageName() + ":drawable/" + AnimationActivity.this.controls.get(i).getIconName(), null, null)).into(viewHolder.image);
            viewHolder.name.setText(AnimationActivity.this.controls.get(i).getName());
            return view;
        }

        /**
         * Pair of view references filled in getView.
         */
        public class ViewHolder {
            public ImageView image;
            public TextView name;

            public ViewHolder() {
            }
        }
    }

    /**
     * Opens ControlDatabase, reads every row of "tblcontrolls" and builds one ControlItem per row
     * from its position, name and icon_name columns, closing cursor and database before returning.
     * A null or empty cursor yields an empty list. Each row's name is also appended to
     * controlNames, so three rows add three names there on every call.
     */
    public final ArrayList<ControlItem> loadControls() {
        ArrayList<ControlItem> arrayList = new ArrayList<>();
        ControlDatabase controlDatabase = new ControlDatabase(getApplicationContext());
        controlDatabase.open();
        Cursor cursor = controlDatabase.getAllRows("tblcontrolls");
        if (cursor != null && cursor.getCount() > 0) {
            // A fresh cursor starts before the first row, so moveToNext both advances and tests
            // for the end.
            while (cursor.moveToNext()) {
                arrayList.add(new ControlItem(cursor.getString(cursor.getColumnIndex("position")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("icon_name"))));
                this.controlNames.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        // Closed outside the row check so an empty but non-null cursor is still released.
        if (cursor != null) {
            cursor.close();
        }
        controlDatabase.close();
        return arrayList;
    }

    /**
     * Sets up toolbar, banner, receiver, grid, background and radios in that order; the control
     * list is loaded before the adapter created near the end reads it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_animation);
        this.toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the up arrow enabled below reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Animations");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The view found by banner_container must be a LinearLayout, the type loadBannerAd takes;
        // the inferred cast fails otherwise.
        loadBannerAd(this, findViewById(R.id.banner_container));
        // Paired with unregisterReceiver in onDestroy; dropping either call breaks that pairing.
        registerReceiver(this.refreshReceiver, new IntentFilter("refresh"));
        // Loaded before the adapter is set so the first getCount already sees the rows.
        this.controls = loadControls();
        this.gridControl = findViewById(R.id.grid_control);
        this.layoutMain = findViewById(R.id.lyout_main);
        this.layoutBlackOver = findViewById(R.id.lyout_blackover);
        this.imgBack = findViewById(R.id.img_back);
        this.radioNone = findViewById(R.id.none);
        this.radioZoom = findViewById(R.id.zoom);
        this.radioRotate = findViewById(R.id.rotate);
        this.radioFade = findViewById(R.id.fade);
        this.radioLeftToRight = findViewById(R.id.leftToRight);
        this.radioRightToLeft = findViewById(R.id.rightToLeft);
        this.radioUpToBottom = findViewById(R.id.upToBottom);
        this.radioBottomToUp = findViewById(R.id.bottomToUp);
        // Three background paths: the saved image behind a transparent root with the overlay
        // shown, a fixed color if anything in the image branch throws, or the saved color
        // otherwise; on the last two the saved alpha fades the root background instead of the
        // image.
        if (AppSettings.isUseBackgroundImage(getApplicationContext())) {
            try {
                // The image file is filesDir/<foldername string>/toucherBackground.jpg.
                ImageRequest<Drawable> backgroundRequest = ImageLoader.with(getApplicationContext()).load(new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg"));
                // Skipping both memory and disk caches makes the file be read each time, so an
                // image replaced at the same path shows up instead of a cached copy.
                backgroundRequest.apply(ImageOptions.skipMemoryCache(true));
                backgroundRequest.apply(ImageOptions.diskCacheStrategy(CacheStrategy.NONE));
                backgroundRequest.into(this.imgBack);
                ((GradientDrawable) this.layoutMain.getBackground()).setColor(Color.parseColor("#00ffffff"));
                this.layoutBlackOver.setVisibility(View.VISIBLE);
                // setImageAlpha exists only from API 16; below that the image keeps full opacity.
                // The alpha is applied on the 0 to 255 scale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.imgBack.setImageAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
                }
            } catch (Exception e) {
                ((GradientDrawable) this.layoutMain.getBackground()).setColor(Color.parseColor("#28323b"));
                // Reached by any exception in the image branch, including a failed cast of the
                // root background; it matches the color branch except that the color is fixed
                // rather than read from settings.
                this.layoutBlackOver.setVisibility(View.GONE);
                this.layoutMain.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
            }
        } else {
            ((GradientDrawable) this.layoutMain.getBackground()).setColor(Color.parseColor(AppSettings.getBackgroundColor(getApplicationContext())));
            // Color.parseColor throws IllegalArgumentException for a saved string it cannot parse,
            // and this branch has no catch around it.
            this.layoutBlackOver.setVisibility(View.GONE);
            this.layoutMain.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
        }
        // The adapter inflates cells with the application context passed here.
        this.gridControl.setAdapter(new ControlGridAdapter(getApplicationContext()));
        // The saved open animation is an anim resource id, or 0 for none, so the case labels are
        // the same ids the listeners store; a stored R.anim.fade_in, for example, checks
        // radioFade. A value matching no case leaves the radios as the layout set them.
        switch (AppSettings.getOpenAnimation(getApplicationContext())) {
            case 0:
                this.radioNone.setChecked(true);
                this.radioZoom.setChecked(false);
                this.radioRotate.setChecked(false);
                this.radioFade.setChecked(false);
                this.radioLeftToRight.setChecked(false);
                this.radioRightToLeft.setChecked(false);
                this.radioUpToBottom.setChecked(false);
                this.radioBottomToUp.setChecked(false);
                break;
            case R.anim.fade_in:
                this.radioFade.setChecked(true);
                this.radioZoom.setChecked(false);
                this.radioRotate.setChecked(false);
                this.radioNone.setChecked(false);
                this.radioLeftToRight.setChecked(false);
                this.radioRightToLeft.setChecked(false);
                this.radioUpToBottom.setChecked(false);
                this.radioBottomToUp.setChecked(false);
                break;
            case R.anim.rotation_clockwise:
                this.radioRotate.setChecked(true);
                this.radioZoom.setChecked(false);
                this.radioNone.setChecked(false);
                this.radioFade.setChecked(false);
                this.radioLeftToRight.setChecked(false);
                this.radioRightToLeft.setChecked(false);
                this.radioUpToBottom.setChecked(false);
                this.radioBottomToUp.setChecked(false);
                break;
            case R.anim.slide_down_to_up:
                this.radioNone.setChecked(false);
                this.radioZoom.setChecked(false);
                this.radioRotate.setChecked(false);
                this.radioFade.setChecked(false);
                this.radioLeftToRight.setChecked(false);
                this.radioNone.setChecked(false);
                this.radioUpToBottom.setChecked(false);
                this.radioBottomToUp.setChecked(true);
                break;
            case R.anim.slide_left_to_right:
                this.radioLeftToRight.setChecked(true);
                this.radioZoom.setChecked(false);
                this.radioRotate.setChecked(false);
                this.radioFade.setChecked(false);
                this.radioNone.setChecked(false);
                this.radioRightToLeft.setChecked(false);
                this.radioUpToBottom.setChecked(false);
                this.radioBottomToUp.setChecked(false);
                break;
            case R.anim.slide_right_to_left:
                this.radioRightToLeft.setChecked(true);
                this.radioZoom.setChecked(false);
                this.radioRotate.setChecked(false);
                this.radioFade.setChecked(false);
                this.radioLeftToRight.setChecked(false);
                this.radioNone.setChecked(false);
                this.radioUpToBottom.setChecked(false);
                this.radioBottomToUp.setChecked(false);
                break;
            case R.anim.slide_up_to_down:
                this.radioNone.setChecked(false);
                this.radioZoom.setChecked(false);
                this.radioRotate.setChecked(false);
                this.radioFade.setChecked(false);
                this.radioLeftToRight.setChecked(false);
                this.radioNone.setChecked(false);
                this.radioUpToBottom.setChecked(true);
                this.radioBottomToUp.setChecked(false);
                break;
            case R.anim.zoom_in:
                this.radioZoom.setChecked(true);
                this.radioNone.setChecked(false);
                this.radioRotate.setChecked(false);
                this.radioFade.setChecked(false);
                this.radioLeftToRight.setChecked(false);
                this.radioRightToLeft.setChecked(false);
                this.radioUpToBottom.setChecked(false);
                this.radioBottomToUp.setChecked(false);
                break;
        }
        // Each listener saves an open animation and its close partner, previews the open one, then
        // checks its own radio and unchecks the other seven by hand.
        this.radioNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero for both means no animation, and playAnimation(0) only shows the toast.
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), 0);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), 0);
                AnimationActivity.this.playAnimation(0);
                AnimationActivity.this.radioNone.setChecked(true);
                AnimationActivity.this.radioZoom.setChecked(false);
                AnimationActivity.this.radioRotate.setChecked(false);
                AnimationActivity.this.radioFade.setChecked(false);
                AnimationActivity.this.radioLeftToRight.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(false);
                AnimationActivity.this.radioUpToBottom.setChecked(false);
                AnimationActivity.this.radioBottomToUp.setChecked(false);
            }
        });
        // Zoom opens with zoom_in and closes with zoom_out.
        this.radioZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), R.anim.zoom_in);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), R.anim.zoom_out);
                AnimationActivity.this.playAnimation(R.anim.zoom_in);
                AnimationActivity.this.radioZoom.setChecked(true);
                AnimationActivity.this.radioNone.setChecked(false);
                AnimationActivity.this.radioRotate.setChecked(false);
                AnimationActivity.this.radioFade.setChecked(false);
                AnimationActivity.this.radioLeftToRight.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(false);
                AnimationActivity.this.radioUpToBottom.setChecked(false);
                AnimationActivity.this.radioBottomToUp.setChecked(false);
            }
        });
        // Rotation opens clockwise and closes anticlockwise.
        this.radioRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), R.anim.rotation_clockwise);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), R.anim.rotation_anticlockwise);
                AnimationActivity.this.playAnimation(R.anim.rotation_clockwise);
                AnimationActivity.this.radioRotate.setChecked(true);
                AnimationActivity.this.radioZoom.setChecked(false);
                AnimationActivity.this.radioNone.setChecked(false);
                AnimationActivity.this.radioFade.setChecked(false);
                AnimationActivity.this.radioLeftToRight.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(false);
                AnimationActivity.this.radioUpToBottom.setChecked(false);
                AnimationActivity.this.radioBottomToUp.setChecked(false);
            }
        });
        // Fade opens with fade_in and closes with fade_out.
        this.radioFade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), R.anim.fade_in);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), R.anim.fade_out);
                AnimationActivity.this.playAnimation(R.anim.fade_in);
                AnimationActivity.this.radioFade.setChecked(true);
                AnimationActivity.this.radioZoom.setChecked(false);
                AnimationActivity.this.radioRotate.setChecked(false);
                AnimationActivity.this.radioNone.setChecked(false);
                AnimationActivity.this.radioLeftToRight.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(false);
                AnimationActivity.this.radioUpToBottom.setChecked(false);
                AnimationActivity.this.radioBottomToUp.setChecked(false);
            }
        });
        // Each slide direction pairs its anim with the same-named resource ending in 1 as the
        // close animation, here slide_left_to_right1.
        this.radioLeftToRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_left_to_right);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_left_to_right1);
                AnimationActivity.this.playAnimation(R.anim.slide_left_to_right);
                AnimationActivity.this.radioLeftToRight.setChecked(true);
                AnimationActivity.this.radioZoom.setChecked(false);
                AnimationActivity.this.radioRotate.setChecked(false);
                AnimationActivity.this.radioFade.setChecked(false);
                AnimationActivity.this.radioNone.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(false);
                AnimationActivity.this.radioUpToBottom.setChecked(false);
                AnimationActivity.this.radioBottomToUp.setChecked(false);
            }
        });
        // Close partner is slide_right_to_left1.
        this.radioRightToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_right_to_left);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_right_to_left1);
                AnimationActivity.this.playAnimation(R.anim.slide_right_to_left);
                AnimationActivity.this.radioNone.setChecked(false);
                AnimationActivity.this.radioZoom.setChecked(false);
                AnimationActivity.this.radioRotate.setChecked(false);
                AnimationActivity.this.radioFade.setChecked(false);
                AnimationActivity.this.radioLeftToRight.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(true);
                AnimationActivity.this.radioUpToBottom.setChecked(false);
                AnimationActivity.this.radioBottomToUp.setChecked(false);
            }
        });
        // Close partner is slide_up_to_down1.
        this.radioUpToBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_up_to_down);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_up_to_down1);
                AnimationActivity.this.playAnimation(R.anim.slide_up_to_down);
                AnimationActivity.this.radioNone.setChecked(false);
                AnimationActivity.this.radioZoom.setChecked(false);
                AnimationActivity.this.radioRotate.setChecked(false);
                AnimationActivity.this.radioFade.setChecked(false);
                AnimationActivity.this.radioLeftToRight.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(false);
                AnimationActivity.this.radioUpToBottom.setChecked(true);
                AnimationActivity.this.radioBottomToUp.setChecked(false);
            }
        });
        // Close partner is slide_down_to_up1.
        this.radioBottomToUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setOpenAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_down_to_up);
                AppSettings.setCloseAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_down_to_up1);
                AnimationActivity.this.playAnimation(R.anim.slide_down_to_up);
                AnimationActivity.this.radioNone.setChecked(false);
                AnimationActivity.this.radioZoom.setChecked(false);
                AnimationActivity.this.radioRotate.setChecked(false);
                AnimationActivity.this.radioFade.setChecked(false);
                AnimationActivity.this.radioLeftToRight.setChecked(false);
                AnimationActivity.this.radioRightToLeft.setChecked(false);
                AnimationActivity.this.radioUpToBottom.setChecked(false);
                AnimationActivity.this.radioBottomToUp.setChecked(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar up arrow is handled here, by finishing the activity; every other item
        // goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this call must stay paired with the registerReceiver in onCreate.
        unregisterReceiver(this.refreshReceiver);
        super.onDestroy();
    }

    /**
     * Creates a 50dp-high banner for the placement id in R.string.fb_banner1, starts loading it
     * and appends it to the container, which receives the view before any ad arrives.
     */
    public void loadBannerAd(Activity activity, LinearLayout bannerContainer) {
        // Instantiate an AdView view
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner1)
                , AdSize.BANNER_HEIGHT_50);

        // Request an ad for the AdView
        adView.loadAd();
        // The callbacks below are all empty, so no load result, click or impression triggers any
        // action in this activity.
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
        // Added after loading has started; the view stays in the container whatever the load
        // outcome.
        bannerContainer.addView(adView);
    }

    /**
     * Previews an anim resource on the root layout. Zero means no animation: only the toast
     * appears and the radios stay enabled. Any other value must be a valid anim resource id, since
     * loadAnimation throws Resources.NotFoundException for an unknown one.
     */
    public final void playAnimation(int resourceId) {
        if (resourceId == 0) {
            Toast.makeText(getApplicationContext(), "Animation set", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disable the choices until the preview animation has finished
        this.radioNone.setEnabled(false);
        this.radioZoom.setEnabled(false);
        this.radioRotate.setEnabled(false);
        this.radioFade.setEnabled(false);
        this.radioLeftToRight.setEnabled(false);
        this.radioRightToLeft.setEnabled(false);
        this.radioUpToBottom.setEnabled(false);
        this.radioBottomToUp.setEnabled(false);
        // Each call replaces the stored animation with a newly loaded one.
        this.animation = AnimationUtils.loadAnimation(getApplicationContext(), resourceId);
        // Runs on layoutMain, so the whole content of the screen moves during the preview.
        this.layoutMain.startAnimation(this.animation);
        this.animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Re-enables all eight radios once the preview completes, so another choice can be
                // made.
                AnimationActivity.this.radioNone.setEnabled(true);
                AnimationActivity.this.radioZoom.setEnabled(true);
                AnimationActivity.this.radioRotate.setEnabled(true);
                AnimationActivity.this.radioFade.setEnabled(true);
                AnimationActivity.this.radioLeftToRight.setEnabled(true);
                AnimationActivity.this.radioRightToLeft.setEnabled(true);
                AnimationActivity.this.radioUpToBottom.setEnabled(true);
                AnimationActivity.this.radioBottomToUp.setEnabled(true);
            }
        });
    }
}
