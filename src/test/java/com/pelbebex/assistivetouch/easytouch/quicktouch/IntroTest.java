/*
 * Tests the intro and permission-check screens by walking through their slides. The helpers find
 * views by position: the content frame's first child is the root, the root's child 0 holds the
 * current slide fragment, and its child 1 is the control that moves on. The last child of a
 * slide's own view is the button that asks for a permission. Each test sets the missing grants
 * through shadows before building the activity, because those grants decide which slides are
 * shown.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.pelbebex.assistivetouch.easytouch.quicktouch.appintro.AppIntroActivity;
import com.pelbebex.assistivetouch.easytouch.quicktouch.appintro.PermissionCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import unnamed.IntroSlide;
import unnamed.MediaPermissionSlide;
import unnamed.OverlayPermissionSlide;
import unnamed.WriteSettingsSlide;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Fragment slide(Activity activity) {
        // The fragment is found by the id of the root's first child, so reordering the root's
        // children breaks every helper here.
        return activity.getFragmentManager().findFragmentById(root(activity).getChildAt(0).getId());
    }

    private static void next(Activity activity) {
        root(activity).getChildAt(1).performClick();
        // Idling lets the fragment change run before the next slide is checked.
        Host.idle();
    }

    /** Taps the slide's button and returns what it started. */
    private static Intent ask(Activity activity) {
        ViewGroup page = (ViewGroup) slide(activity).getView();
        page.getChildAt(page.getChildCount() - 1).performClick();
        // getNextStartedActivity also removes the intent it returns, and it gives null when
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void introShowsEachMissingPermissionAndAsksForIt() {
        AppOpsManager appOps = (AppOpsManager) Host.app().getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings is denied and the media and overlay grants are not given, so all three
        // permission slides follow the first one.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), Host.app().getPackageName(), AppOpsManager.MODE_ERRORED);
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        assertTrue(slide(intro) instanceof IntroSlide);

        next(intro);
        assertTrue(slide(intro) instanceof MediaPermissionSlide);
        // The return is ignored, because this request is read back through
        // getLastRequestedPermission instead of a started activity.
        ask(intro);
        // containsAll still passes if the request carries more permissions than these two.
        assertTrue(Arrays.asList(shadowOf(intro).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        next(intro);
        assertTrue(slide(intro) instanceof WriteSettingsSlide);
        Intent writeSettings = ask(intro);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());
        // The package: data makes the settings screen open for this app.
        assertEquals("package:" + Host.app().getPackageName(), writeSettings.getDataString());

        next(intro);
        assertTrue(slide(intro) instanceof OverlayPermissionSlide);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask(intro).getAction());

        // With a default of true, the flag reads true until the intro writes false after the last
        // slide.
        assertTrue(Host.app().getSharedPreferences("MY_PREFS", 0).getBoolean("AppIntro", true));
        next(intro);
        assertFalse(Host.app().getSharedPreferences("MY_PREFS", 0).getBoolean("AppIntro", true));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void permissionCheckClosesAtOnceWhenAllIsGranted() {
        // Media and overlay are granted and write-settings is left at its default, so nothing is
        // missing and the check finishes during setup without writing the AppIntro flag.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        assertTrue(check.isFinishing());
        assertFalse(Host.app().getSharedPreferences("MY_PREFS", 0).contains("AppIntro"));
    }

    @Test
    public void permissionCheckShowsOnlyWhatIsMissing() {
        // Only the overlay grant is missing here, so its slide is the only one shown, and moving
        // past it ends the activity.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        assertTrue(slide(check) instanceof OverlayPermissionSlide);
        next(check);
        assertTrue(check.isFinishing());
    }
}
