/*
 * Checks the panel window that ExpandToucherService adds once the chat head is tapped: what the
 * panel shows and which inputs close it. Each test starts ToucherService through Host and opens
 * the panel, either by tapping the chat head or by building ExpandToucherService directly. It then
 * drives the panel with broadcasts, key events or clicks. A close is judged by assertClosed, which
 * needs all three of its signs together.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ExpandToucherServiceTest {

    @After
    public void release() {
        // ToucherService.instance is static, so without this a service started in one test would
        // still be the instance when the next test begins.
        ToucherService.instance = null;
    }

    private static void assertClosed(ToucherService toucher, View panel) {
        // Pending main-looper work runs first, because the window is removed only after posted
        // work such as the close animation ends; chosenAnimationsPlayOnOpenAndClose shows the
        // window still attached right after the click.
        Host.idle();
        assertFalse(panel.isAttachedToWindow());
        // broadcastSent scans every broadcast of the test so far, so this only shows that the
        // action was sent at some point.
        assertTrue(Host.broadcastSent("enable_finger_tocher"));
        assertTrue(toucher.chatHead.isShown());
    }

    @Test
    public void panelShowsTheNineStoredControls() {
        View panel = Host.openPanel(Host.startToucher());
        // GridView has no child cells until it has laid out, so getChildAt needs the idle that
        // layOutGrid runs first.
        GridView grid = Host.layOutGrid(panel);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("Settings", ((TextView) grid.getChildAt(4).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Home", ((TextView) grid.getChildAt(7).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void homeKeyClosesThePanel() {
        ToucherService toucher = Host.startToucher();
        View panel = Host.openPanel(toucher);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertClosed(toucher, panel);
    }

    @Test
    public void recentAppsLeavesThePanelOpen() {
        View panel = Host.openPanel(Host.startToucher());
        Host.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        Host.idle();
        assertTrue(panel.isAttachedToWindow());
    }

    @Test
    public void backKeyClosesThePanel() {
        ToucherService toucher = Host.startToucher();
        View panel = Host.openPanel(toucher);
        // The window takes focus, so on a device the back key reaches the panel.
        assertEquals(0, ((WindowManager.LayoutParams) panel.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Only ACTION_DOWN is dispatched, so the panel has to close on the back key's down event,
        // not on its release.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed(toucher, panel);
    }

    @Test
    public void outsideTapClosesThePanel() {
        ToucherService toucher = Host.startToucher();
        View panel = Host.openPanel(toucher);
        // A click on R.id.lyout stands for the tap outside the panel's content in lyout_main.
        panel.findViewById(R.id.lyout).performClick();
        assertClosed(toucher, panel);
    }

    @Test
    public void aClosedAndDestroyedPanelIgnoresLaterHomeAndCloseBroadcasts() {
        ToucherService toucher = Host.startToucher();
        // The service is built from a default intent instead of the chat head's tap, and the
        // controller is kept so the service can be destroyed later.
        ServiceController<ExpandToucherService> service = Robolectric.buildService(ExpandToucherService.class).create().startCommand(0, 1);
        View panel = Host.lastWindow();
        panel.findViewById(R.id.lyout).performClick();
        assertClosed(toucher, panel);
        // After destroy, neither broadcast below may change the chat head, which has to stay
        // shown.
        service.destroy();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Host.app().sendBroadcast(new Intent("close_doemon"));
        Host.idle();
        assertTrue(toucher.chatHead.isShown());
    }

    @Test
    public void closeBroadcastClosesThePanel() {
        ToucherService toucher = Host.startToucher();
        View panel = Host.openPanel(toucher);
        Host.app().sendBroadcast(new Intent("close_doemon"));
        assertClosed(toucher, panel);
    }

    @Test
    public void chosenAnimationsPlayOnOpenAndClose() {
        AppSettings.setOpenAnimation(Host.app(), R.anim.zoom_in);
        AppSettings.setCloseAnimation(Host.app(), R.anim.fade_out);
        ToucherService toucher = Host.startToucher();
        // Started by hand, so that no idle step runs the open animation to its end.
        Robolectric.buildService(ExpandToucherService.class).create().get().onStartCommand(null, 0, 1);
        View panel = Host.lastWindow();
        // The zoom_in animation has not run yet, so it is still set on lyout_main, and it is a
        // ScaleAnimation.
        assertTrue(panel.findViewById(R.id.lyout_main).getAnimation() instanceof ScaleAnimation);

        Host.idle();
        panel.findViewById(R.id.lyout).performClick();
        // Straight after the click, the fade_out AlphaAnimation is on the view and the window is
        // still attached; assertClosed then idles until the removal.
        assertTrue(panel.findViewById(R.id.lyout_main).getAnimation() instanceof AlphaAnimation);
        assertTrue(panel.isAttachedToWindow());
        assertClosed(toucher, panel);
    }

    @Test
    public void backgroundImageIsCroppedToACircle() throws Exception {
        File folder = new File(Host.app().getFilesDir(), Host.app().getString(R.string.foldername));
        folder.mkdirs();
        // The bytes are PNG although the name ends in .jpg; BitmapFactory decodes by content, so
        // the suffix does not affect the decode.
        Host.writeImage(new File(folder, "toucherBackground.jpg"), 40, 40, Color.RED, Bitmap.CompressFormat.PNG);
        AppSettings.setUseBackgroundImage(Host.app(), true);

        View panel = Host.openPanel(Host.startToucher());
        Bitmap shown = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.img_back)).getDrawable()).getBitmap();
        // For the 40 by 40 image the circle has radius 20 about (20, 20). The centre pixel stays
        // red, while the corner (0, 0) lies about 28 pixels from the centre, outside the circle,
        // and so is transparent.
        assertEquals(Color.RED, shown.getPixel(20, 20));
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.lyout_blackover).getVisibility());
    }
}
