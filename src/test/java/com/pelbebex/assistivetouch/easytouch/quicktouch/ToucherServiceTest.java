/*
 * Tests the chat head that ToucherService shows. A long press hides it behind a notification whose
 * tap brings it back, and a tap starts ExpandToucherService. An icon-change broadcast swaps its
 * image, using a default when the path is unreadable, and a stop broadcast ends the service and
 * its foreground notification. Each test starts the service through Host.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToucherServiceTest {

    @After
    public void release() {
        ToucherService.instance = null;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void longPressHidesTheChatHeadAndItsNotificationBringsItBack() throws Exception {
        ToucherService toucher = Host.startToucher();
        assertTrue(toucher.chatHead.isShown());
        assertEquals("Go to application", shadowOf(toucher).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));

        // performLongClick runs the long-click handling directly, without touch events.
        toucher.chatHead.performLongClick();
        Host.idle();
        assertFalse(toucher.chatHead.isShown());
        // The service's actionNotificationId is the id under which this hide notification is
        // posted.
        Notification notification = shadowOf(notifications()).getNotification(toucher.actionNotificationId);
        assertEquals("Click here to show toucher", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the notification's PendingIntent stands for the user's tap, and idling delivers
        // it.
        notification.contentIntent.send();
        Host.idle();
        assertTrue(toucher.chatHead.isShown());
        // Bringing the chat head back also cancels that notification.
        assertNull(shadowOf(notifications()).getNotification(toucher.actionNotificationId));
    }

    @Test
    public void releasingALongPressOpensNoPanel() {
        ToucherService toucher = Host.startToucher();
        long down = SystemClock.uptimeMillis();
        toucher.chatHead.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The looper is advanced 100 ms past the long-press timeout, so the view's long press
        // fires while the finger is still down at (5, 5).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        toucher.chatHead.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle();
        // The notification proves that the long press happened, and the absence of a started
        // service proves that the release did not count as a tap.
        assertNotNull(shadowOf(notifications()).getNotification(toucher.actionNotificationId));
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }

    @Test
    public void tapOpensThePanelAndHidesTheChatHead() {
        ToucherService toucher = Host.startToucher();
        toucher.chatHead.performClick();
        Host.idle();
        assertEquals(ExpandToucherService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertFalse(toucher.chatHead.isShown());
    }

    @Test
    public void chosenIconIsShownAndAnUnreadableOneFallsBackToTheDefault() {
        ToucherService toucher = Host.startToucher();
        // toucher7 matches one of the bundled toucher drawable names rather than a file path.
        Host.app().sendBroadcast(new Intent("change_finger_toucher").putExtra("path", "toucher7"));
        Host.idle();
        // One pixel at (24, 24) serves to tell the two icons apart.
        int toucher7 = ((BitmapDrawable) toucher.chatHead.getDrawable()).getBitmap().getPixel(24, 24);

        Host.app().sendBroadcast(new Intent("change_finger_toucher").putExtra("path", "/missing/icon.jpg"));
        Host.idle();
        assertEquals("Image Will Not Found", ShadowToast.getTextOfLatestToast());
        int fallback = ((BitmapDrawable) toucher.chatHead.getDrawable()).getBitmap().getPixel(24, 24);
        assertTrue(toucher7 != fallback);
        // The fallback is the ic_floater_iphone drawable, compared at the same pixel.
        assertEquals(BitmapFactory.decodeResource(Host.app().getResources(), R.drawable.ic_floater_iphone).getPixel(24, 24), fallback);
        // The unreadable path is still stored in MyPrefs under temp_path.
        assertEquals("/missing/icon.jpg", toucher.getSharedPreferences("MyPrefs", 0).getString("temp_path", null));
        assertTrue(toucher.chatHead.isShown());
    }

    @Test
    public void stopRemovesTheForegroundNotification() {
        ToucherService toucher = Host.startToucher();
        assertNotNull(shadowOf(toucher).getLastForegroundNotification());
        Host.app().sendBroadcast(new Intent("stopservice"));
        Host.idle();
        assertTrue(shadowOf(toucher).isStoppedBySelf());
        // The stop both ends the service and takes it out of the foreground.
        assertTrue(shadowOf(toucher).isForegroundStopped());

        // Once the stopped service is destroyed, a size change finds no receiver left.
        toucher.onDestroy();
        Host.app().sendBroadcast(new Intent("change_finger_toucher_size").putExtra("size", 60));
        Host.idle();
        // The instance stays null after destroy, so the size broadcast found no live service to
        // act on.
        assertNull(ToucherService.getInstance());
    }
}
