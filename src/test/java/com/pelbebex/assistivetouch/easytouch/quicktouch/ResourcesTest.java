/*
 * Uses reflection to check that every layout in R.layout inflates. It also checks that each listed
 * drawable name, and each of toucher1 to toucher59, resolves to a resource that decodes as a
 * bitmap.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The themed context gives the layouts theme attributes to resolve while they inflate.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(Host.app(), android.R.style.Theme_Material_Light_NoActionBar));
        for (Field layout : R.layout.class.getFields()) {
            // A parent with attachToRoot false lets the root's layout params be built without
            // adding the view, and a failure reports the layout's name.
            assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), new FrameLayout(Host.app()), false));
        }
    }

    @Test
    public void everyDrawableNameTheCodeAndStoredRowsUseResolvesToAnImage() {
        String[] names = {"ic_wifi_on", "ic_wifi_off", "ic_bt_on", "ic_bt_off", "ic_brightness_auto", "ic_brightness_low",
                "ic_brightness_medium", "ic_brightness_high", "ic_flash_on", "ic_flash_off", "ic_ringer_normal",
                "ic_ringer_vibrate", "ic_ringer_mute", "ic_rotate", "ic_rotate_of", "ic_location", "ic_location_off",
                "ic_aeroplane", "ic_aeroplane_off", "ic_mobiledata", "ic_mobiledata_off", "ic_home", "ic_recent",
                "ic_notification", "ic_lock", "ic_vol_up", "ic_vol_down", "ic_camera", "ic_setting", "ic_add", "ic_avtar",
                "ic_floater_iphone", "ic_stat_ic_notify_small"};
        Resources res = Host.app().getResources();
        // With the full package:drawable/name form, getIdentifier needs no separate type or
        // package, and it returns 0 for an unknown name.
        String prefix = Host.app().getPackageName() + ":drawable/";
        for (String name : names) {
            int id = res.getIdentifier(prefix + name, null, null);
            assertTrue(name, id != 0);
            // decodeResource returns null for a resource that is not a bitmap image.
            assertNotNull(name, BitmapFactory.decodeResource(res, id));
        }
        // Runs from 1 to 59 inclusive, 59 icons in all.
        for (int i = 1; i <= 59; i++) {
            assertNotNull("toucher" + i, BitmapFactory.decodeResource(res, res.getIdentifier(prefix + "toucher" + i, null, null)));
        }
    }
}
