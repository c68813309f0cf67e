package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Starts the app's services as the app itself does, for the tests. */
final class Host {
    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ToucherService startToucher() {
        ToucherService.instance = null;
        ToucherService service = Robolectric.buildService(ToucherService.class).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** Taps the chat head and runs the panel service that the tap starts; returns the panel's root. */
    static View openPanel(ToucherService toucher) {
        toucher.chatHead.performClick();
        Intent start = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(ExpandToucherService.class, start).create().startCommand(0, 1);
        return lastWindow();
    }

    /** The window added last, such as a panel just opened. */
    static View lastWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The panel's grid, once its window has laid out its cells. */
    static GridView layOutGrid(View panel) {
        idle();
        return panel.findViewById(R.id.grid_system);
    }

    /** Writes a solid image of the given size and colour to the file. */
    static File writeImage(File file, int width, int height, int color, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
