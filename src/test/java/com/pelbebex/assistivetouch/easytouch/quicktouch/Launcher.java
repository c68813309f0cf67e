/*
 * Runs the app's start-up path once and prints what it sees instead of asserting anything. It
 * prints the activity that MainActivity opens, whether the chat head reached an overlay window and
 * was shown, and the size of the drawn screen.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the plain test run): Robolectric, the app's host here,
 * launches MainActivity as the launcher would, the toucher is switched on, and the main screen is
 * written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity must have started an activity by now; if it started none,
        // getNextStartedActivity returns null and this line throws.
        System.out.println("Launched MainActivity; it opened " + shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());

        ((Switch) main.findViewById(R.id.switch_toucher)).setChecked(true);
        // Checking the switch only records a start request, so the service is built from that
        // recorded intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ToucherService toucher = Robolectric.buildService(ToucherService.class, service).create().startCommand(0, 1).get();
        // Idling runs the posted work, after which the chat head's window state is reported.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Switched the toucher on: chat head added to an overlay window: "
                + toucher.chatHead.isAttachedToWindow() + ", shown: " + toucher.chatHead.isShown());

        View screen = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view needs a laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote the main screen (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ") to " + png.getAbsolutePath());
    }
}
