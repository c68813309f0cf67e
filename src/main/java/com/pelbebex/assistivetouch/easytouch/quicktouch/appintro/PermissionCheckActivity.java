package com.pelbebex.assistivetouch.easytouch.quicktouch.appintro;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import unnamed.MediaPermissionSlide;
import unnamed.OverlayPermissionSlide;
import unnamed.PermissionHelper;
import unnamed.WriteSettingsSlide;

/**
 * Runs the same permission checks as AppIntroActivity, but with no intro slide and no preference
 * write.
 */
public class PermissionCheckActivity extends MaterialIntroActivity {
    /**
     * Closes without recording anything, so the checks run again the next time this activity is
     * started.
     */
    @Override
    public void f0() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of returning to the screen that opened this one.
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(setIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // 23 is API M, from which these permissions and settings are checked at runtime.
        if (currentapiVersion >= 23) {
            if (PermissionHelper.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != 0
                    || PermissionHelper.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
                X(new MediaPermissionSlide());
        }

        if (currentapiVersion >= 23) {
            if (!Settings.System.canWrite(this))
                X(new WriteSettingsSlide());
        }

        if (currentapiVersion >= 23) {
            if (!Settings.canDrawOverlays(getApplicationContext()))
                X(new OverlayPermissionSlide());
        }
    }
}
