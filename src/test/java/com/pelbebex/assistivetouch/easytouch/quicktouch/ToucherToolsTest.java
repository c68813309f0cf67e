/*
 * Tests each control in the panel's grid against the system state it reads and changes. The tests
 * rely on the default stored rows by cell: 0 Wifi, 2 Bluetooth, 3 brightness, 5 flashlight, 6
 * ringer, 7 Home and 8 lock. place rewrites a row to put another control in a cell. System state
 * is set through shadows before openPanel, because each cell reads it when the grid binds. label
 * and click take 0-based cells, while place takes 1-based positions, so position 1 is cell 0.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ControlDatabase;

@RunWith(RobolectricTestRunner.class)
public class ToucherToolsTest {
    /**
     * Set by openPanel; label and click read cells from it.
     */
    private GridView grid;

    @After
    public void release() {
        ToucherService.instance = null;
        // ToucherTools.camera is static and holds the flashlight's camera while the light is on,
        // so it is cleared between tests.
        ToucherTools.camera = null;
    }

    /** Puts a control in a cell (1-based) before the panel opens. */
    private static void place(int position, String name, String icon) {
        ControlDatabase db = new ControlDatabase(Host.app()).open();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("icon_name", icon);
        // The where clause matches the row by its position column. The update must run before the
        // panel opens, because the grid reads the rows when it binds.
        db.update("tblcontrolls", values, "position = " + position);
        db.close();
    }

    private void openPanel() {
        grid = Host.layOutGrid(Host.openPanel(Host.startToucher()));
    }

    private String label(int cell) {
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.txt_name)).getText().toString();
    }

    private void click(int cell) {
        grid.getChildAt(cell).performClick();
        // Idling lets the click's posted work run and the cell's label refresh before the test
        // reads it.
        Host.idle();
    }

    private static Intent nextActivity() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void wifiAndBluetoothShowTheirStateAndToggle() {
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // Both radios start off before the panel binds, so the labels read off at first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openPanel();
        assertEquals("Wifi off", label(0));
        assertEquals("Bluetooth off", label(2));

        click(0);
        click(2);
        assertTrue(wifi.isWifiEnabled());
        assertEquals("Wifi on", label(0));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("Bluetooth on", label(2));
    }

    @Test
    public void brightnessCyclesThroughItsFourSteps() throws Exception {
        openPanel();
        assertEquals("Low", label(3));
        // Bound with no brightness stored, the cell counts as Low, so the first click gives Medium.
        int[] levels = {110, 255, 255, 10};
        // Traced step by step: Medium sets 110 in manual mode 0, High sets 255 in manual mode,
        // Auto switches to mode 1 and leaves brightness at 255, and the fourth click returns to
        // Low at 10 in manual mode.
        int[] modes = {0, 0, 1, 0};
        for (int i = 0; i < levels.length; i++) {
            click(3);
            assertEquals(levels[i], Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(modes[i], Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        }
    }

    @Test
    public void brightnessWithoutTheWriteGrantAsksForIt() {
        AppOpsManager appOps = (AppOpsManager) Host.app().getSystemService(Context.APP_OPS_SERVICE);
        // Denying write-settings makes the brightness cell ask for the grant instead of writing a
        // value.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), Host.app().getPackageName(), AppOpsManager.MODE_ERRORED);
        openPanel();
        click(3);
        // The -1 default shows that no brightness value was written.
        assertEquals(-1, Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button leads to the system write-settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void ringerModeIsShownOnBindAndCycles() {
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        openPanel();
        // The label shows the ringer mode read at bind. Each click moves the mode on: vibrate to
        // silent, shown as Mute, then silent to normal.
        assertEquals("Vibrate", label(6));
        click(6);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("Mute", label(6));
        click(6);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void screenRotationToggles() throws Exception {
        // Position 1 is cell 0, which now holds the rotation control.
        place(1, "Screen rotation", "ic_rotate");
        openPanel();
        assertEquals("Portrait", label(0));
        click(0);
        assertEquals(1, Settings.System.getInt(Host.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Auto-rotate", label(0));
    }

    @Test
    public void flashlightTurnsOnAndOff() {
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        openPanel();
        click(5);
        assertEquals("Flashlight on", label(5));
        // A non-null camera shows that the light holds an open camera, and turning the light off
        // sets the field back to null.
        assertNotNull(ToucherTools.camera);
        click(5);
        assertEquals("Flashlight off", label(5));
        assertNull(ToucherTools.camera);
    }

    @Test
    public void flashlightLeftOnByAnEndedProcessShowsOffAndTurnsOn() {
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The stored isLighOn flag says on, but no camera is held in this process, so the cell
        // shows off and a click turns the light on.
        Host.app().getSharedPreferences("MyPrefs", 0).edit().putBoolean("isLighOn", true).commit();
        openPanel();
        assertEquals("Flashlight off", label(5));
        click(5);
        assertEquals("Flashlight on", label(5));
        assertNotNull(ToucherTools.camera);
    }

    @Test
    public void flashlightWithoutAFlashSaysSo() {
        // Without the flash feature, the click shows a toast.
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        openPanel();
        click(5);
        assertEquals("Your device doesnt support this.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeUpAndDownMoveTheMusicStream() {
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        place(1, "Volume up", "ic_vol_up");
        place(2, "Volume down", "ic_vol_down");
        openPanel();
        click(0);
        // From 5, one step up gives 6, and two steps down give 4.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(1);
        click(1);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void homeGoesHomeAndClosesThePanel() {
        openPanel();
        click(7);
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
        // Home also sends close_doemon, the broadcast that closes the panel.
        assertTrue(Host.broadcastSent("close_doemon"));
    }

    @Test
    public void lockWithoutTheAdminOpensTheActivater() {
        openPanel();
        // Cell 8 is lock; with no active device admin it opens LockActivaterActivity to get one.
        click(8);
        assertEquals(LockActivaterActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(Host.broadcastSent("close_doemon"));
    }

    @Test
    public void lockWithTheAdminActiveLocksAtOnce() {
        DevicePolicyManager dpm = (DevicePolicyManager) Host.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(Host.app(), DeviceAdmin.class));
        openPanel();
        click(8);
        assertTrue(((KeyguardManager) Host.app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        // With the admin active, the lock acts at once and starts no activity.
        assertNull(nextActivity());
    }

    @Test
    public void emptyCellDoesNothing() {
        // A row named None with the ic_add icon is an empty cell, so clicking it neither closes
        // the panel nor starts anything.
        place(1, "None", "ic_add");
        openPanel();
        click(0);
        assertFalse(Host.broadcastSent("close_doemon"));
        assertNull(nextActivity());
    }

    @Test
    public void lockActivaterAsksForTheAdminAndClosesOnTheAnswer() {
        LockActivaterActivity activity = org.robolectric.Robolectric.buildActivity(LockActivaterActivity.class).setup().get();
        // The admin request is started for a result and names DeviceAdmin as the component to
        // enable.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(new ComponentName(Host.app(), DeviceAdmin.class), ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Feeding back RESULT_OK finishes the activity.
        shadowOf(activity).receiveResult(ask, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
