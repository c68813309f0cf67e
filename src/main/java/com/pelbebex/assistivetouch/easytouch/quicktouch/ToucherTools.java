/*
 * Builds a grid of quick-setting tiles from rows of a local database, where each tile shows the
 * live state of one device setting and changes it when tapped. The constructor loads the rows into
 * controls and then gives the grid an ItemAdapter. Each getView call reads the system state that
 * matches its row's name to pick an icon and label. It also attaches a click listener whose
 * performControlAction changes that setting and updates the same tile. Brightness and flashlight
 * keep their step in the MyPrefs preferences under the keys bri and isLighOn, which both getView
 * and the click handler read and write, while the torch camera stays in a static field between
 * clicks.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.ControlDatabase;
import unnamed.ControlItem;

/**
 * Only the two-argument constructor exists and it calls the one-argument super constructor, so
 * this layout cannot be inflated from XML. Its getResources call serves every drawable name lookup
 * in getView.
 */
@SuppressLint("ViewConstructor")
public class ToucherTools extends RelativeLayout implements View.OnClickListener {
    /**
     * Context used for system services, preferences, starting activities and sending broadcasts;
     * the adapter keeps its own field of the same name.
     */
    public Context context;
    /**
     * Rows in the order the database cursor returned them; getView and the click handler both
     * index this list by grid position, so the row at index n drives tile n.
     */
    public ArrayList<ControlItem> controls = new ArrayList<>();
    /**
     * Camera held while the torch is on; an "on" flashlight click opens it and the next "off"
     * click releases it and sets it back to null. Being static, it outlives a single ToucherTools
     * object, and a null value counts as "flash off" in both getView and the click handler.
     */
    public static Camera camera;
    /**
     * flashOn is recomputed from the preference and the camera before each use; mobileDataOn is
     * only written and read by the Mobile data branch of getView.
     */
    public Boolean flashOn, mobileDataOn;
    /**
     * These three fields are filled on each Lock click and are used only there.
     */
    public DevicePolicyManager devicePolicyManager;
    public ActivityManager activityManager;
    public ComponentName adminComponent;
    /**
     * Found in the view passed to the constructor; the click listener uses its getPositionForView
     * to map a tapped tile back to its row in controls.
     */
    public GridView grid;
    public ItemAdapter adapter;
    /**
     * Used by the Mode, Volume up and Volume down clicks; getView's Mode branch fetches its own
     * AudioManager instead.
     */
    public AudioManager audioManager;

    /**
     * Only the length of this array is read, as the tile count in getCount, so the grid always has
     * nine tiles; the drawables listed here are never shown from this array.
     */
    public int[] gridIcons = new int[]{R.drawable.ic_wifi_on, R.drawable.ic_camera, R.drawable.ic_bt_on,
            R.drawable.ic_brightness_auto, R.drawable.ic_setting, R.drawable.ic_flash_off, R.drawable.ic_ringer_normal,
            R.drawable.ic_home, R.drawable.ic_lock};

    /**
     * The view must contain a GridView with id grid_system. Rows are loaded before setAdapter, so
     * by the time the grid asks the adapter for tiles, controls already holds the database rows.
     */
    public ToucherTools(Context context, View view) {
        super(context);
        this.context = context;
        grid = view.findViewById(R.id.grid_system);
        controls = getdata();
        adapter = new ItemAdapter(this.context);
        grid.setAdapter(adapter);
        audioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * Reads every row of the tblcontrolls table into a new list in cursor order, building one
     * ControlItem from each row's position, name and icon_name text columns. A null or empty
     * cursor gives an empty list, and the database is opened and closed within this call.
     */
    private ArrayList<ControlItem> getdata() {
        ArrayList<ControlItem> dataList = new ArrayList<>();
        ControlDatabase controlDatabase = new ControlDatabase(context);
        controlDatabase.open();
        Cursor c = controlDatabase.getAllRows("tblcontrolls");
        // The cursor starts before the first row, so moveToNext both advances and ends the loop;
        // the count check skips the loop entirely for an empty table.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                dataList.add(new ControlItem(c.getString(c.getColumnIndex("position")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("icon_name"))));
            }
        }
        // The cursor is closed before the database that produced it, and on the empty path as well
        // as the filled one.
        if (c != null) {
            c.close();
        }
        controlDatabase.close();
        return dataList;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter for the nine tiles. Each tile's look comes from the current system state, and each
     * tile carries its own click listener that changes that state.
     */
    public class ItemAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater = null;

        /**
         * The inflater comes from the context's layout service and is reused by every getView
         * call.
         */
        public ItemAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A missing setting falls back to 0, which reads as off; any nonzero stored value reads as
         * airplane mode on.
         */
        public final boolean isAirplaneModeOn(Context context) {
            return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }

        @SuppressLint("WrongConstant")
        public boolean isGpsEnabled(Context context) {
            LocationManager myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        @Override
        public int getCount() {
            return gridIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled tile is reused as is; a new tile is inflated with no parent, so layout
            // params come from the grid.
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.item_toucher_grid, null);
            // A new holder is made on every call instead of being stored as the view's tag; the
            // click listener captures this holder, so its updates go to this tile's views.
            ViewHolder holder = new ViewHolder();
            holder.icon = vi.findViewById(R.id.img_doemon);
            holder.label = vi.findViewById(R.id.txt_name);
            // Same preference file the click handler uses, so the bri and isLighOn values written
            // here are what the next click starts from.
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // ic_add works as a "no known state" marker: branches that cannot read their state
            // leave it, or set it back, and the check after the switch then blanks the label.
            int res = R.drawable.ic_add;
            // Names are matched exactly and case-sensitively; any name not listed, including None,
            // takes the default branch and uses the row's stored name and icon_name.
            switch (controls.get(position).getName()) {
                case "Mode":
                    // A ringer mode outside the three cases sets nothing, so res stays ic_add and
                    // the label ends up blank.
                    AudioManager audioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            // getIdentifier resolves a "package:drawable/name" string to a
                            // resource id at runtime and returns 0 when no such drawable exists.
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_ringer_mute", null, null);
                            holder.label.setText("Mute");
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_ringer_vibrate", null, null);
                            holder.label.setText("Vibrate");
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_ringer_normal", null, null);
                            holder.label.setText("Normal");
                            break;
                    }
                    break;
                case "Brightness":
                    // If the mode setting is missing, the exception is logged and autoBrightness
                    // stays 0, so the tile is read as manual brightness.
                    int autoBrightness = 0;
                    try {
                        autoBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    // With no stored level, brightness defaults to -1.
                    int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                    // A mode value other than 0 or 1 leaves "bri" as it was and shows the stored
                    // name and icon name.
                    switch (autoBrightness) {
                        case 0:
                            // From 71 to 119 the level is Medium ("bri" 2), and from 120 up it is
                            // High (3). At 70 and below, or -1 when the setting is missing, it is
                            // Low (1). The click handler writes 10, 110 and 255, which land in Low,
                            // Medium and High, so the stored step matches the level shown.
                            if (brightness > 70) {
                                if (brightness >= 120) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("bri", 3);
                                    editor.apply();
                                    res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_brightness_high", null, null);
                                    holder.label.setText("High");
                                } else {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("bri", 2);
                                    editor.apply();
                                    res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_brightness_medium", null, null);
                                    holder.label.setText("Medium");
                                }
                            } else {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("bri", 1);
                                editor.apply();
                                res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_brightness_low", null, null);
                                holder.label.setText("Low");
                            }
                            break;
                        case 1:
                            // In automatic mode the step is stored as 0, so the next click moves
                            // to Low manual brightness.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("bri", 0);
                            editor.apply();
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_brightness_auto", null, null);
                            holder.label.setText("Auto");
                            break;
                        default:
                            holder.label.setText(controls.get(position).getName());
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/" + controls.get(position).getIconName(), null, null);
                    }
                    break;
                case "Bluetooth":
                    // A device without Bluetooth returns a null adapter and its tile is shown as
                    // off.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        if (!bluetoothAdapter.isEnabled()) {
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_bt_off", null, null);
                            // The label joins the row's name with the state; for a row named
                            // Bluetooth this gives "Bluetooth off".
                            holder.label.setText("" + controls.get(position).getName() + " off");
                        } else {
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_bt_on", null, null);
                            holder.label.setText("" + controls.get(position).getName() + " on");
                        }
                    } else {
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_bt_off", null, null);
                        holder.label.setText("" + controls.get(position).getName() + " off");
                    }
                    break;
                case "Mobile data":
                    try {
                        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // The hidden getMobileDataEnabled method is looked up on the runtime class
                        // of the ConnectivityManager and made accessible so it can be invoked. Any
                        // failure, such as a missing method, a denied call or a null result
                        // failing to unbox, lands in the catch below.
                        final Class connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
                        final Method getMobileDataEnabled = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
                        getMobileDataEnabled.setAccessible(true);
                        mobileDataOn = (Boolean) getMobileDataEnabled.invoke(connectivityManager);
                        if (!mobileDataOn) {
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_mobiledata_off", null, null);
                            holder.label.setText("" + controls.get(position).getName() + " off");
                        } else {
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_mobiledata", null, null);
                            holder.label.setText("" + controls.get(position).getName() + " on");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the sentinel is restored, so the tile keeps its old icon and
                        // shows no label.
                        res = R.drawable.ic_add;
                    }
                    break;
                case "Screen rotation":
                    // A stored value of 1 means auto-rotate; any other value, or a missing setting
                    // (default 0), is shown as Portrait.
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_rotate", null, null);
                        holder.label.setText("Auto-rotate");
                    } else {
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_rotate_of", null, null);
                        holder.label.setText("Portrait");
                    }
                    break;
                case "Gps":
                    if (!isGpsEnabled(context)) {
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_location_off", null, null);
                        holder.label.setText("" + controls.get(position).getName() + " off");
                    } else {
                        // When GPS is on, the icon comes from the row's icon_name; only the off
                        // state uses a fixed drawable.
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/" + controls.get(position).getIconName(), null, null);
                        holder.label.setText("" + controls.get(position).getName() + " on");
                    }
                    break;
                case "Flight":
                    if (!isAirplaneModeOn(context)) {
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_aeroplane_off", null, null);
                        holder.label.setText("" + controls.get(position).getName() + " off");
                    } else {
                        // Airplane mode on uses the row's icon_name; off uses a fixed drawable.
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/" + controls.get(position).getIconName(), null, null);
                        holder.label.setText("" + controls.get(position).getName() + " on");
                    }
                    break;
                case "Wifi":
                    // The label and icon follow isWifiEnabled only, so a radio that is still
                    // turning on or off reads as off.
                    final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_wifi_off", null, null);
                        holder.label.setText("" + controls.get(position).getName() + " off");
                    } else {
                        res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_wifi_on", null, null);
                        holder.label.setText("" + controls.get(position).getName() + " on");
                    }
                    break;
                case "Flashlight":
                    try {
                        // Flash state comes from the "isLighOn" preference, and counts as off while
                        // no torch camera is held, as after a process restart. The write below
                        // stores the result back.
                        flashOn = sharedPreferences.getBoolean("isLighOn", false) && camera != null;
                        if (!flashOn) {
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_flash_off", null, null);
                            holder.label.setText("" + controls.get(position).getName() + " off");
                            flashOn = false;
                        } else {
                            res = getResources().getIdentifier(context.getPackageName() + ":drawable/ic_flash_on", null, null);
                            holder.label.setText("" + controls.get(position).getName() + " on");
                            flashOn = true;
                        }
                        // Writing the computed value back clears a stale "on" flag left in the
                        // preferences while no camera is held.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("isLighOn", flashOn);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = R.drawable.ic_add;
                    }
                    break;
                // Rows with no live state, such as Home, Lock or Volume up, simply show their
                // stored name and the drawable named by icon_name.
                default:
                    holder.label.setText(controls.get(position).getName());
                    res = getResources().getIdentifier(context.getPackageName() + ":drawable/" + controls.get(position).getIconName(), null, null);
                    break;
            }
            // Only a resolved resource other than the sentinel replaces the icon; in the sentinel
            // case the tile shows no text.
            if (res != R.drawable.ic_add) {
                holder.icon.setImageResource(res);
            } else {
                holder.label.setText("");
            }
            // A new listener is attached on every bind. It captures this call's holder and looks
            // the row up again from the tapped view when clicked.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is found from the tapped view's position at click time, not from the
                    // position this view was bound with. Rows named None in any letter case do
                    // nothing when tapped.
                    if (!controls.get(grid.getPositionForView(v)).getName().equalsIgnoreCase("None")) {
                        performControlAction(controls.get(grid.getPositionForView(v)));
                    }
                }

                @SuppressLint("NewApi")
                public final void performControlAction(ControlItem control) {
                    SharedPreferences sharedPreferences;
                    sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    switch (control.getName()) {
                        // The toggle direction comes from the state read just before the request,
                        // and the tile is set to the requested state right after it.
                        case "Wifi":
                            try {
                                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                if (wifiManager.isWifiEnabled()) {
                                    wifiManager.setWifiEnabled(false);
                                    holder.icon.setImageResource(R.drawable.ic_wifi_off);
                                    holder.label.setText("Wifi off");
                                } else {
                                    wifiManager.setWifiEnabled(true);
                                    holder.icon.setImageResource(R.drawable.ic_wifi_on);
                                    holder.label.setText("Wifi on");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "Mobile data":
                            try {
                                // Opens a specific Settings activity by its explicit class name.
                                // If that activity does not exist, startActivity throws and a
                                // toast is shown. The broadcast after the try is sent in both
                                // cases.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case "Screen rotation":
                            try {
                                // From Android M on, writing Settings.System values needs the
                                // user-granted write-settings permission, so canWrite is checked
                                // first and a prompt is shown when it is missing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (Settings.System.canWrite(context)) {
                                        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                                            setAutoOrientationEnabled(context.getContentResolver(), false);
                                            holder.icon.setImageResource(R.drawable.ic_rotate_of);
                                            holder.label.setText("Portrait");
                                        } else {
                                            setAutoOrientationEnabled(context.getContentResolver(), true);
                                            holder.icon.setImageResource(R.drawable.ic_rotate);
                                            holder.label.setText("Auto-rotate");
                                        }
                                    } else {
                                        // The Allow button opens this app's page of the
                                        // write-settings permission screen and sends close_doemon.
                                        // The dialog has no other button.
                                        AlertDialog myDialog = new AlertDialog.Builder(context).setTitle("Write sytem settings").setMessage("Please allow WRITE_SETTINGS permission for access this controll.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                context.sendBroadcast(new Intent("close_doemon"));
                                            }
                                        }).create();
                                        // A dialog built from a non-Activity context has no window
                                        // token, so its window is given the system alert type
                                        // before show.
                                        myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                        myDialog.show();
                                    }
                                } else {
                                    // Below Android M no runtime check is made; the same toggle as
                                    // the canWrite branch is written directly.
                                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                                        setAutoOrientationEnabled(context.getContentResolver(), false);
                                        holder.icon.setImageResource(R.drawable.ic_rotate_of);
                                        holder.label.setText("Portrait");
                                    } else {
                                        setAutoOrientationEnabled(context.getContentResolver(), true);
                                        holder.icon.setImageResource(R.drawable.ic_rotate);
                                        holder.label.setText("Auto-rotate");
                                    }
                                }
                            } catch (Exception e) {
                                // Here close_doemon is sent only when the toggle failed; a
                                // successful toggle leaves the panel untouched.
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                                context.sendBroadcast(new Intent("close_doemon"));
                            }
                            break;
                        case "Bluetooth":
                            try {
                                // On a device without Bluetooth the adapter is null, and isEnabled
                                // throws a NullPointerException, which the catch turns into the
                                // "Not supported" toast.
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (bluetoothAdapter.isEnabled()) {
                                    bluetoothAdapter.disable();
                                    holder.icon.setImageResource(R.drawable.ic_bt_off);
                                    holder.label.setText("Bluetooth off");
                                } else {
                                    bluetoothAdapter.enable();
                                    holder.icon.setImageResource(R.drawable.ic_bt_on);
                                    holder.label.setText("Bluetooth on");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "Brightness":
                            try {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // The stored step cycles 0 to 1 to 2 to 3 and back to 0. For
                                    // example, bri 1 (Low) leads to manual mode at level 110 and
                                    // stores 2, which getView later shows as Medium, since 110
                                    // lies between 71 and 119. A stored value outside 0 to 3
                                    // matches no case and the click does nothing.
                                    int brightnessValue = sharedPreferences.getInt("bri", 0);
                                    switch (brightnessValue) {
                                        case 0:
                                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
                                            editor.putInt("bri", 1);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_low);
                                            holder.label.setText("Low");
                                            break;
                                        case 1:
                                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 110);
                                            editor.putInt("bri", 2);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_medium);
                                            holder.label.setText("Medium");
                                            break;
                                        case 2:
                                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                                            editor.putInt("bri", 3);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_high);
                                            holder.label.setText("High");
                                            break;
                                        case 3:
                                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                            editor.putInt("bri", 0);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_auto);
                                            holder.label.setText("Auto");
                                            break;
                                    }
                                } else {
                                    // From Android M on, the same four-step cycle runs only when
                                    // write-settings permission is granted; otherwise the same
                                    // permission prompt as for rotation is shown.
                                    if (Settings.System.canWrite(context)) {
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        int brightnessValue = sharedPreferences.getInt("bri", 0);
                                        switch (brightnessValue) {
                                            case 0:
                                                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
                                                editor.putInt("bri", 1);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_low);
                                                holder.label.setText("Low");
                                                break;
                                            case 1:
                                                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 110);
                                                editor.putInt("bri", 2);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_medium);
                                                holder.label.setText("Medium");
                                                break;
                                            case 2:
                                                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                                                editor.putInt("bri", 3);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_high);
                                                holder.label.setText("High");
                                                break;
                                            case 3:
                                                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                                editor.putInt("bri", 0);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_auto);
                                                holder.label.setText("Auto");
                                                break;
                                        }
                                    } else {
                                        AlertDialog myDialog = new AlertDialog.Builder(context).setTitle("Write sytem settings").setMessage("Please allow WRITE_SETTINGS permission for access this controll.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                context.sendBroadcast(new Intent("close_doemon"));
                                            }
                                        }).create();
                                        myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                        myDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "Flight":
                            try {
                                // Opens the airplane-mode settings screen instead of toggling the
                                // mode, then sends close_doemon whether or not the screen opened.
                                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case "Flashlight":
                            try {
                                // Devices that report no camera flash get a toast and keep their
                                // current state.
                                boolean hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                                if (hasFlash) {
                                    // The off branch uses the camera opened by an earlier "on"
                                    // click, so a preference that says on while no camera is held
                                    // counts as off, and the click turns the torch on.
                                    flashOn = sharedPreferences.getBoolean("isLighOn", false) && camera != null;
                                    if (flashOn) {
                                        // Turns the torch off, stops the preview, releases the
                                        // camera and clears the static field, so the next click
                                        // opens a new camera.
                                        Camera.Parameters parameters = camera.getParameters();
                                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                        camera.setParameters(parameters);
                                        camera.stopPreview();
                                        camera.release();
                                        camera = null;
                                        flashOn = false;
                                        holder.icon.setImageResource(R.drawable.ic_flash_off);
                                        holder.label.setText("Flashlight off");
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("isLighOn", flashOn);
                                        editor.apply();
                                    } else {
                                        // Both branches open the default camera and switch on
                                        // torch mode; from KITKAT_WATCH on, a SurfaceTexture is
                                        // also set as the preview target before the preview
                                        // starts.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                            camera = Camera.open();
                                            Camera.Parameters parameters = camera.getParameters();
                                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                            camera.setParameters(parameters);
                                            camera.startPreview();
                                        } else {
                                            camera = Camera.open();
                                            Camera.Parameters parameters = camera.getParameters();
                                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                            camera.setParameters(parameters);
                                            try {
                                                // A SurfaceTexture with texture name 0 serves as the
                                                // preview target. If setting it throws an
                                                // IOException, the error is logged and the preview
                                                // starts anyway.
                                                camera.setPreviewTexture(new SurfaceTexture(0));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            camera.startPreview();
                                        }
                                        // The "on" state is saved only after the preview has
                                        // started; an exception earlier jumps to the catch with
                                        // flashOn still false.
                                        flashOn = true;
                                        holder.icon.setImageResource(R.drawable.ic_flash_on);
                                        holder.label.setText("Flashlight on");
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("isLighOn", flashOn);
                                        editor.apply();
                                    }
                                } else {
                                    Toast.makeText(context, "Your device doesnt support this.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An "on" click that failed after Camera.open releases the camera,
                                // so a later click can open it again.
                                if (!flashOn && camera != null) {
                                    camera.release();
                                    camera = null;
                                }
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                                context.sendBroadcast(new Intent("close_doemon"));
                            }
                            break;
                        case "Mode":
                            try {
                                // Uses the field set in the constructor and cycles Normal to
                                // Vibrate to Silent and back to Normal; any other mode value
                                // changes nothing.
                                switch (audioManager.getRingerMode()) {
                                    case AudioManager.RINGER_MODE_NORMAL:
                                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                        holder.icon.setImageResource(R.drawable.ic_ringer_vibrate);
                                        holder.label.setText("Vibrate");
                                        break;
                                    case AudioManager.RINGER_MODE_SILENT:
                                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                        holder.icon.setImageResource(R.drawable.ic_ringer_normal);
                                        holder.label.setText("Normal");
                                        break;
                                    case AudioManager.RINGER_MODE_VIBRATE:
                                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                        holder.icon.setImageResource(R.drawable.ic_ringer_mute);
                                        holder.label.setText("Mute");
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                                context.sendBroadcast(new Intent("close_doemon"));
                            }
                            break;
                        case "Volume up":
                            try {
                                // Raises the music stream by one step; FLAG_SHOW_UI makes the
                                // system show its volume panel.
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "Volume down":
                            try {
                                // Lowers the music stream by one step and shows the system volume
                                // panel.
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "Notification":
                            try {
                                // The status bar service is fetched by its "statusbar" name and
                                // its hidden expand method is invoked by reflection. Any failure
                                // only shows a toast, and close_doemon is sent either way.
                                Object statusbarService = context.getSystemService("statusbar");
                                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                                Method expandPanel;
                                // The method is expandNotificationsPanel on JELLY_BEAN_MR1 and
                                // later, and expand on earlier versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    expandPanel = statusbarManager.getMethod("expandNotificationsPanel");
                                } else {
                                    expandPanel = statusbarManager.getMethod("expand");
                                }
                                expandPanel.invoke(statusbarService);
                            } catch (Exception e) {
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case "Lock":
                            try {
                                // Locks the screen at once only when DeviceAdmin is an active
                                // device admin; otherwise LockActivaterActivity is started in a
                                // new task. close_doemon is sent in both cases.
                                devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                adminComponent = new ComponentName(context, DeviceAdmin.class);
                                if (devicePolicyManager.isAdminActive(adminComponent)) {
                                    devicePolicyManager.lockNow();
                                } else {
                                    Intent intent = new Intent(context, LockActivaterActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case "Camera":
                            try {
                                // Resolves which activity handles ACTION_IMAGE_CAPTURE, then
                                // launches that same package and class as a launcher main
                                // activity. If nothing resolves, resolveInfo is null and the
                                // resulting exception is only logged, with no toast.
                                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(cam, 0);
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case "Settings":
                            try {
                                // Opens the main Settings screen in a new task and then sends
                                // close_doemon.
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case "Gps":
                            try {
                                // Opens the location settings screen instead of toggling GPS; a
                                // failure shows a toast without logging.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case "Home":
                            try {
                                // Starts the home screen through a CATEGORY_HOME main intent and
                                // then sends close_doemon.
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startMain);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            context.sendBroadcast(new Intent("close_doemon"));
                            break;
                    }
                }
            });
            return vi;
        }

        /**
         * Plain pair of the tile's icon and label views, created fresh for each bind and captured
         * by that bind's click listener.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }

    /**
     * Stores 1 to turn auto-rotate on and 0 to turn it off. Permission errors are not caught here,
     * so they reach the caller's catch block.
     */
    public static void setAutoOrientationEnabled(ContentResolver contentResolver, boolean enabled) {
        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
