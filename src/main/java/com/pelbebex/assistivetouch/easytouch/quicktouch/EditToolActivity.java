/*
 * Lets the user choose which quick controls fill the slots of the floating tool grid, stored as
 * rows of the tblcontrolls table keyed by a 1-based position. onCreate reads the rows into
 * controls and controlNames, shows them in a GridView through ControlAdapter and registers
 * RefreshReceiver for the "refresh" broadcast. Tapping a slot opens a dialog of the controls not
 * yet placed. Picking one updates that slot's row and sends "refresh", so the receiver rereads the
 * table and swaps in a new adapter. The reset menu action rewrites the table to the nine defaults
 * and reloads the same way.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.ControlDatabase;
import unnamed.ControlItem;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequest;
import unnamed.ImageTransform;

public class EditToolActivity extends AppCompatActivity {

    private GridView gridControl;
    /**
     * Rows currently in the table, in cursor order. ControlAdapter reads this field directly, so
     * the grid changes only when this field is reassigned and a new adapter is set.
     */
    private ArrayList<ControlItem> controls = new ArrayList<>();
    private RelativeLayout mainLayout;
    private ImageView backImage;
    private RelativeLayout blackoverLayout;

    private final BroadcastReceiver refreshReceiver = new RefreshReceiver();

    /**
     * Names of the controls now in the grid, filled as a side effect of getControls, so it must be
     * cleared before each reload or the names would repeat. The add dialog uses it to hide
     * controls already placed.
     */
    private ArrayList<String> controlNames = new ArrayList<>();
    /**
     * Icon names of the choices in the open dialog, index-aligned with dialogNames and rebuilt
     * each time a slot is tapped.
     */
    private final ArrayList<String> dialogIcons = new ArrayList<>();
    /**
     * Default icons, index-aligned with defaultNames: saveCustoms writes entry i of both arrays to
     * position i + 1, so the two arrays must keep the same length (nine).
     */
    private String iconNames[] = {
            "ic_wifi_on",
            "ic_camera",
            "ic_bt_on",
            "ic_brightness_auto",
            "ic_setting",
            "ic_flash_on",
            "ic_ringer_normal",
            "ic_home",
            "ic_lock"
    };
    //ALL Control
    private String allIconNames[] = {
            "ic_home",
            "ic_recent",
            "ic_notification",
            "ic_lock",
            "ic_location",
            "ic_wifi_on",
            "ic_aeroplane",
            "ic_bt_on",
            "ic_rotate",
            "ic_flash_on",
            "ic_mobiledata",
            "ic_ringer_normal",
            "ic_vol_up",
            "ic_vol_down",
            "ic_brightness_auto",
            "ic_setting",
            "ic_camera"
    };
    /**
     * Display names of every selectable control; entry i pairs with allIconNames[i], and the add
     * dialog copies both at the same index.
     */
    private String allNames[] = {
            "Home",
            "Recent",
            "Notification",
            "Lock",
            "Gps",
            "Wifi",
            "Flight",
            "Bluetooth",
            "Screen rotation",
            "Flashlight",
            "Mobile data",
            "Mode",
            "Volume up",
            "Volume down",
            "Brightness",
            "Settings",
            "Camera"
    };

    /**
     * Names written by a reset, matched entry by entry with iconNames.
     */
    private String defaultNames[] = {
            "Wifi",
            "Camera",
            "Bluetooth",
            "Brightness",
            "Settings",
            "Flashlight",
            "Mode",
            "Home",
            "Lock"
    };
    /**
     * Names shown in the add dialog, with "None" always at index 0; the dialog's click handler
     * reads the chosen entry back from here by position.
     */
    private ArrayList<String> dialogNames = new ArrayList<>();

    /**
     * Feeds the add dialog's grid from two parallel lists of names and icon names; the item count
     * comes from names, so icons must be at least as long.
     */
    private class DialogControlAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        ArrayList<String> icons;
        ArrayList<String> names;
        Context context;

        DialogControlAdapter(Context context, ArrayList<String> names, ArrayList<String> icons) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.names = names;
            this.icons = icons;
        }

        public int getCount() {
            return names.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View view, ViewGroup parent) {
            View vi = view;
            if (vi == null)
                vi = inflater.inflate(
                        R.layout.item_layout_control_grid_dialog, null);
            DialogHolder holder = new DialogHolder();
            holder.icon = vi.findViewById(R.id.img_controll);
            holder.name = vi.findViewById(R.id.txt_name);
            ImageLoader.with(getApplicationContext())
                    .load(getResources().getIdentifier(getApplicationContext().getPackageName() + ":drawable/" + icons.get(position), null, null))
                    .into(holder.icon);
            holder.name.setText(names.get(position));
            return vi;
        }

        class DialogHolder {
            ImageView icon;
            TextView name;
        }

    }

    /**
     * Shows the outer controls list without keeping a copy, so count and items follow whatever
     * list the controls field holds at call time.
     */
    private class ControlAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context context;


        ControlAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return controls.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View view, ViewGroup parent) {
            View vi = view;
            if (vi == null)
                vi = inflater.inflate(R.layout.item_layout_control_grid, null);
            ControlHolder holder = new ControlHolder();
            holder.icon = vi.findViewById(R.id.img_first1);
            holder.name = vi.findViewById(R.id.txt_name);
            ImageLoader.with(getApplicationContext())
                    .load(getResources().getIdentifier(getApplicationContext().getPackageName() + ":drawable/" + controls.get(position).getIconName(), null, null))
                    .into(holder.icon);
            holder.name.setText(controls.get(position).getName());
            return vi;
        }

        class ControlHolder {
            ImageView icon;
            TextView name;
        }
    }

    /**
     * Handles a tap on a grid slot by offering "None" plus every control not already placed, and
     * writing the choice into that slot's row.
     */
    private class AddControlClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The shared choice lists persist between dialogs, so they are emptied first; without
            // this each tap would append another copy.
            dialogNames.clear();
            dialogIcons.clear();
            dialogNames.add("None");
            dialogIcons.add("ic_add");
            // Example: with the nine defaults in place, 17 known controls minus 9 used leaves 8,
            // so the dialog lists None followed by Recent, Notification, Gps, Flight, Screen
            // rotation, Mobile data, Volume up and Volume down.
            for (int i = 0; i < allNames.length; i++) {
                if (!controlNames.contains(allNames[i])) {
                    dialogNames.add(allNames[i]);
                    dialogIcons.add(allIconNames[i]);
                }
            }
            // positions in the table start at 1
            final int controlPosition = position + 1;
            final Dialog dialog = new Dialog(EditToolActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_controll);
            dialog.setTitle("Select controll");
            GridView grid = dialog.findViewById(R.id.grid_controlls);
            LinearLayout layout = dialog.findViewById(R.id.lyout_back);
            // With a background image enabled the dialog uses a fixed dark color literal;
            // otherwise it uses the saved color string.
            layout.setBackgroundColor(Color.parseColor(AppSettings.isUseBackgroundImage(getApplicationContext())?"#28323b":AppSettings.getBackgroundColor(getApplicationContext())));
            grid.setAdapter(new DialogControlAdapter(getApplicationContext(),
                    dialogNames, dialogIcons));
            grid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // Takes the name and icon at the tapped index from the same lists the dialog
                    // adapter showed, so index 0 stores the name None with icon ic_add.
                    ContentValues values = new ContentValues();
                    values.put("name",
                            dialogNames.get(position));
                    values.put("icon_name",
                            dialogIcons.get(position));
                    ControlDatabase db = new ControlDatabase(
                            getApplicationContext());
                    db.open();
                    // Only the row whose position equals the tapped slot plus one changes; for
                    // example, tapping the third cell (position 2) updates the row with position
                    // 3.
                    db.update("tblcontrolls", values,
                            "position = '" + controlPosition
                                    + "'");
                    db.close();
                    // The broadcast reaches RefreshReceiver, registered in onCreate, which reloads
                    // the grid; the dialog then closes.
                    getApplicationContext().sendBroadcast(new Intent("refresh"));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Reloads the table into controls and controlNames and installs a fresh ControlAdapter, so the
     * grid shows the row just written.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            controls.clear();
            controlNames.clear();
            controls = getControls();
            gridControl.setAdapter(new ControlAdapter(
                    getApplicationContext()));
        }
    }

    /**
     * Restores the default layout: saveCustoms rewrites the table, then the lists are cleared and
     * reread exactly as on refresh, and a toast confirms.
     */
    public void resetControls() {
        saveCustoms();
        controls.clear();
        controlNames.clear();
        controls = getControls();
        gridControl.setAdapter(new ControlAdapter(
                getApplicationContext()));
        Toast.makeText(getApplicationContext(), "Control reset complite", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the database, reads every row of tblcontrolls into a new list and closes both cursor
     * and database; a null or empty cursor gives an empty list. Each row's name is also appended
     * to the controlNames field, which callers clear first.
     */
    private ArrayList<ControlItem> getControls() {
        ArrayList<ControlItem> controls = new ArrayList<>();
        ControlDatabase db = new ControlDatabase(getApplicationContext());
        db.open();
        Cursor cursor = db.getAllRows("tblcontrolls");
        if (cursor != null && cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                controls.add(new ControlItem(cursor.getString(cursor.getColumnIndex("position")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("icon_name"))));
                controlNames.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return controls;
    }

    /**
     * Replaces all rows with the defaults: deleteAll empties the table, then one row per iconNames
     * entry is inserted with position i + 1, giving positions 1 to 9.
     */
    private void saveCustoms() {
        ControlDatabase db = new ControlDatabase(getApplicationContext());
        db.open();
        db.deleteAll("tblcontrolls");
        for (int i = 0; i < iconNames.length; i++) {
            ContentValues values = new ContentValues();
            values.put("name",
                    defaultNames[i]);
            values.put("icon_name",
                    iconNames[i]);
            values.put("position", i + 1);
            db.insert("tblcontrolls", values);
        }
        db.close();
    }

    /**
     * Creates a fixed-height banner ad view with the placement id from the fb_banner2 string,
     * requests an ad and appends the view to the given layout; every listener callback is empty.
     */
    public void loadBannerAd(Activity context, LinearLayout layout) {
        AdView adView = new AdView(context, context.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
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

        };
        adView.buildLoadAdConfig()
                .withAdListener(adListener);
        layout.addView(adView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tool);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null) {
            myToolbar.setTitle("Edit Tools");
            setSupportActionBar(myToolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        loadBannerAd(EditToolActivity.this, findViewById(R.id.banner_container));
        // Registered here and unregistered in onDestroy, so refresh broadcasts reach the activity
        // only while it exists.
        registerReceiver(refreshReceiver, new IntentFilter("refresh"));
        // The initial load also fills controlNames, which the add dialog relies on.
        controls = getControls();
        gridControl = findViewById(R.id.grid_control);
        mainLayout = findViewById(R.id.lyout_main);
        blackoverLayout = findViewById(R.id.lyout_blackover);
        backImage = findViewById(R.id.img_back);
        // With a background image enabled, the saved file under the app's files directory is drawn
        // as a circle into backImage, the main layout's gradient background is made transparent
        // and the dark overlay is shown; any exception on this path falls back to a fixed dark
        // color with no overlay.
        if (AppSettings.isUseBackgroundImage(getApplicationContext())){
            try {
                ImageRequest<Drawable> drawableImageRequest = ImageLoader.with(getApplicationContext())
                        .load(new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg"));
                drawableImageRequest.apply(ImageOptions.noAnimation(true));
                drawableImageRequest.apply(ImageOptions.transform(ImageTransform.CIRCLE));
                drawableImageRequest.into(backImage);
                GradientDrawable gd = (GradientDrawable) mainLayout.getBackground();
                gd.setColor(Color.parseColor("#00ffffff"));
                blackoverLayout.setVisibility(View.VISIBLE);
                // setImageAlpha exists only from API 16, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    backImage.setImageAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
            } catch (Exception e) {
                GradientDrawable gd = (GradientDrawable) mainLayout.getBackground();
                gd.setColor(Color.parseColor("#28323b"));
                blackoverLayout.setVisibility(View.GONE);
                mainLayout.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
            }
        }else {
            // Without an image, the saved color string fills the background and the saved alpha
            // applies to the background drawable.
            GradientDrawable gd = (GradientDrawable) mainLayout.getBackground();
            gd.setColor(Color.parseColor(AppSettings.getBackgroundColor(getApplicationContext())));
            blackoverLayout.setVisibility(View.GONE);
            mainLayout.getBackground().setAlpha(AppSettings.getBackgroundAlpha(getApplicationContext()));
        }
        gridControl.setAdapter(new ControlAdapter(
                getApplicationContext()));
        // Taps on grid cells open the add dialog for that slot.
        gridControl.setOnItemClickListener(new AddControlClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the reset action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.layouts, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes the screen and the reset action rewrites the table to defaults; both
        // still fall through to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.action_reset) {
            resetControls();
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
