/*
 * Shows only the permission slides that are still needed, using the same three API 23 checks and
 * slide order as AppIntroActivity but with no intro slide and no saved flag. Below API 23, or with
 * every permission granted, no slide is added.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch.appintro;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import unnamed.MediaPermissionSlide;
import unnamed.OverlayPermissionSlide;
import unnamed.PermissionHelper;
import unnamed.WriteSettingsSlide;

public class PermissionCheckActivity extends MaterialIntroActivity {
    @Override
    public void onFinish() {
        // Finishing only closes the activity; no preference is written.
        finish();
    }

    @Override
    public void onBackPressed() {
        // As in AppIntroActivity, back goes to the home screen instead of an earlier slide.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Camera and storage share one slide, which is added if either one is not granted.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (PermissionHelper.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || PermissionHelper.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                addSlide(new MediaPermissionSlide());
        }

        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this))
                addSlide(new WriteSettingsSlide());
        }

        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext()))
                addSlide(new OverlayPermissionSlide());
        }
    }
}
