/*
 * Tests MainActivity: the screen it opens on the first and on later launches, the switch that
 * starts and stops ToucherService, the seek bars that resize and fade the chat head, and the
 * buttons that open the other screens. Started services and activities do not run by themselves
 * here. Each test takes the recorded intent and builds the component from it.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;


import com.pelbebex.assistivetouch.easytouch.quicktouch.appintro.AppIntroActivity;
import com.pelbebex.assistivetouch.easytouch.quicktouch.appintro.PermissionCheckActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void releaseToucher() {
        ToucherService.instance = null;
    }

    private MainActivity launch() {
        // setup takes the activity through create, start and resume, so any redirect made at
        // start-up is already recorded.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunOpensIntroAndLaterRunsThePermissionCheck() {
        MainActivity first = launch();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());

        AppIntroActivity introActivity = Robolectric.buildActivity(AppIntroActivity.class, intro).setup().get();
        // The intro writes its flag once the user has moved past its last slide.
        ViewGroup root = (ViewGroup) ((ViewGroup) introActivity.findViewById(android.R.id.content)).getChildAt(0);
        // The cap of ten clicks ends the loop if the intro never finishes, and the loop stops as
        // soon as the activity is finishing.
        for (int i = 0; i < 10 && !introActivity.isFinishing(); i++) {
            root.getChildAt(1).performClick();
            idle();
        }
        // Once the flag is written, a fresh launch goes to the permission check instead of the
        // intro.
        MainActivity later = launch();
        assertEquals(PermissionCheckActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchStartsAndStopsTheToucherAndSeekBarsReachTheChatHead() {
        MainActivity main = launch();
        // Drops the intro or permission screen that the launch started, so the queue holds only
        // what follows.
        shadowOf(main).getNextStartedActivity();
        Switch toucher = main.findViewById(R.id.switch_toucher);
        toucher.setChecked(true);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ToucherService.class.getName(), start.getComponent().getClassName());
        ServiceController<ToucherService> controller = Robolectric.buildService(ToucherService.class, start).create().startCommand(0, 1);
        idle();
        ToucherService service = controller.get();
        assertNotNull(ToucherService.getInstance());

        ((SeekBar) main.findViewById(R.id.seek_size)).setProgress(60);
        ((SeekBar) main.findViewById(R.id.seek_opacity)).setProgress(200);
        idle();
        ImageView chatHead = service.chatHead;
        // Size progress 60 gives a chat head 80 dp wide, converted to pixels by the display
        // density; at density 1.0 that is 80 pixels.
        int expected = (int) (80 * app.getResources().getDisplayMetrics().density);
        assertEquals(expected, chatHead.getLayoutParams().width);
        // Opacity progress 200 reaches the chat head unchanged, as an image alpha of 200 out of
        // 255.
        assertEquals(200, chatHead.getImageAlpha());

        toucher.setChecked(false);
        idle();
        // Turning the switch off makes the service stop itself rather than be stopped from
        // outside.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = launch();
        shadowOf(main).getNextStartedActivity();
        // The two arrays pair by index, so they must keep the same length and order.
        int[] buttons = {R.id.btn_edit_tools, R.id.btn_animations, R.id.btn_toucher_icon, R.id.btn_background};
        Class<?>[] screens = {EditToolActivity.class, AnimationActivity.class, ChangeToucherIconActivity.class,
                ChangeToucherBackgroundActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            // Each screen has to show an action bar, which depends on the theme it runs with.
            assertNotNull(screen.getActionBar());
        }
    }
}
