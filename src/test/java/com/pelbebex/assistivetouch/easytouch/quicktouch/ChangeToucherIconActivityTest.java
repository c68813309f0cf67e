/*
 * Checks ChangeToucherIconActivity against a running ToucherService. A built-in icon or an
 * imported gallery image ends up in "temp_path" and on the service's chat head. A long click
 * removes an imported icon, and picks that cannot be read import nothing. Gallery picks are faked
 * by giving the shadow content resolver a cursor for a URI and returning that URI as the gallery's
 * result.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.util.Collections;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ChangeToucherIconActivityTest {

    @After
    public void release() {
        // The service is reached through a static field, and static fields outlive a test under
        // Robolectric, so the field is cleared after each test to keep the next test from seeing a
        // stale service.
        ToucherService.instance = null;
    }

    private static SharedPreferences prefs() {
        return Host.app().getSharedPreferences("MyPrefs", 0);
    }

    private static int centre(ToucherService toucher) {
        Bitmap shown = ((BitmapDrawable) toucher.chatHead.getDrawable()).getBitmap();
        // Samples the pixel at the centre of the bitmap that the chat head shows, which is enough
        // to tell icons apart.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void pickingABuiltInIconChangesTheChatHead() {
        ToucherService toucher = Host.startToucher();
        ChangeToucherIconActivity activity = Robolectric.buildActivity(ChangeToucherIconActivity.class).setup().get();
        // The adapter holds 60 items, and a child with a height shows that the grid was laid out.
        assertEquals(60, activity.iconGrid.getAdapter().getCount());
        assertTrue(activity.iconGrid.getChildCount() > 0);
        assertTrue(activity.iconGrid.getChildAt(0).getHeight() > 0);
        // Item 0 opens the gallery, so item 3 is a built-in icon, which is stored by its name.
        activity.iconGrid.performItemClick(null, 3, 3);
        Host.idle();
        assertEquals("toucher3", prefs().getString("temp_path", null));
        Bitmap toucher3 = BitmapFactory.decodeResource(Host.app().getResources(), R.drawable.toucher3);
        // Compares the chat head's centre with a pixel of toucher3 decoded straight from
        // resources.
        assertEquals(toucher3.getPixel(24, 24), centre(toucher));
    }

    @Test
    public void importedJpegBecomesTheIconAndCanBeDeleted() throws Exception {
        // JPEG is lossy, so the colour check below allows a range rather than exact blue.
        File picked = Host.writeImage(new File(Host.app().getCacheDir(), "picked.jpg"), 60, 40, Color.BLUE, Bitmap.CompressFormat.JPEG);
        RoboCursor cursor = dataRows(new Object[][]{{picked.getAbsolutePath()}});
        ToucherService toucher = Host.startToucher();

        ChangeToucherIconActivity activity = Robolectric.buildActivity(ChangeToucherIconActivity.class).setup().get();
        pick(activity, Uri.parse("content://gallery.test/images/7"), cursor);

        String imported = prefs().getString("temp_path", null);
        assertTrue(new File(imported).length() > 0);
        // The import is appended after the 60 existing paths, at index 60.
        assertEquals(imported, activity.iconPaths.get(60));
        assertFalse(AppSettings.isDefaultIcon(Host.app()));
        int shown = centre(toucher);
        assertTrue(Color.blue(shown) > 200 && Color.red(shown) < 50);

        // Long-clicking the imported entry deletes its file, drops it from the list and falls back
        // to the built-in toucher59.
        activity.iconGrid.getOnItemLongClickListener().onItemLongClick(activity.iconGrid, null, 60, 60);
        Host.idle();
        assertFalse(new File(imported).exists());
        assertEquals(60, activity.iconPaths.size());
        assertEquals("toucher59", prefs().getString("temp_path", null));
    }

    /** A MediaStore query result with these rows of the DATA column. */
    private static RoboCursor dataRows(Object[][] rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(rows);
        return cursor;
    }

    /** Picks from the gallery an item whose query gives the cursor. */
    private static void pick(ChangeToucherIconActivity activity, Uri uri, RoboCursor cursor) {
        shadowOf(Host.app().getContentResolver()).setCursor(uri, cursor);
        // Item 0 is the entry that starts the gallery for a result.
        activity.iconGrid.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        Host.idle();
    }

    @Test
    public void aPickThatCannotBeReadImportsNothing() {
        ChangeToucherIconActivity activity = Robolectric.buildActivity(ChangeToucherIconActivity.class).setup().get();
        // One pick points at a path with no file, and the next returns no rows at all.
        pick(activity, Uri.parse("content://gallery.test/images/8"), dataRows(new Object[][]{{"/missing/picked.jpg"}}));
        pick(activity, Uri.parse("content://gallery.test/images/9"), dataRows(new Object[0][]));

        assertEquals(60, activity.iconPaths.size());
        assertNull(prefs().getString("temp_path", null));
        // Neither pick sends the "change_finger_toucher" broadcast.
        assertFalse(Host.broadcastSent("change_finger_toucher"));
    }
}
