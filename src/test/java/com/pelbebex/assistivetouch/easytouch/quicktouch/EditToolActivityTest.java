/*
 * Checks the control grid kept in ControlDatabase: a new database holds the nine defaults, a pick
 * from a cell's dialog rewrites that cell's row, and the reset menu item writes the defaults back.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ControlDatabase;

@RunWith(RobolectricTestRunner.class)
public class EditToolActivityTest {

    /**
     * Lists rows as "position:name" in the order the unordered query returns them, opening and
     * closing its own connection.
     */
    private static List<String> storedNames() {
        ControlDatabase db = new ControlDatabase(Host.app()).open();
        Cursor cursor = db.getAllRows("tblcontrolls");
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getInt(cursor.getColumnIndex("position")) + ":" + cursor.getString(cursor.getColumnIndex("name")));
        }
        db.close();
        return names;
    }

    /**
     * cell is a position in the screen's grid and choice a position in the grid_controlls grid of
     * the dialog that the cell click opened.
     */
    private static void pick(GridView cells, int cell, int choice) {
        cells.performItemClick(null, cell, cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.grid_controlls)).performItemClick(null, choice, choice);
        Host.idle();
    }

    @Test
    public void newInstallHoldsTheNineDefaults() {
        // Robolectric gives each test fresh app data, so these rows come from the seeding in
        // ControlDatabase's onCreate.
        assertEquals(Arrays.asList("1:Wifi", "2:Camera", "3:Bluetooth", "4:Brightness", "5:Settings",
                "6:Flashlight", "7:Mode", "8:Home", "9:Lock"), storedNames());
    }

    @Test
    public void pickingAControlRewritesItsCellAndResetRestoresTheDefaults() {
        EditToolActivity activity = Robolectric.buildActivity(EditToolActivity.class).setup().get();
        GridView cells = activity.findViewById(R.id.grid_control);
        // The picker offers "None" first, then the controls not yet placed: "Recent" leads them.
        pick(cells, 0, 1);
        // Choice 0 is "None", so the ninth cell gets that name.
        pick(cells, 8, 0);
        List<String> names = storedNames();
        assertEquals("1:Recent", names.get(0));
        assertEquals("9:None", names.get(8));
        // The grid still has nine cells after the edits.
        assertEquals(9, cells.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("1:Wifi", storedNames().get(0));
        assertEquals("9:Lock", storedNames().get(8));
        assertEquals("Control reset complite", ShadowToast.getTextOfLatestToast());
    }
}
