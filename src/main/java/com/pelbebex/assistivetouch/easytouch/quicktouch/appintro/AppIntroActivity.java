/*
 * Shows an onboarding flow that starts with an intro slide. On API 23 and later it adds one slide
 * for each permission group still missing: camera or storage, system settings write access, and
 * drawing over other apps. Groups that are already granted are left out, so a fully granted device
 * sees only the intro. Finishing stores a flag, and back leaves to the home screen.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch.appintro;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import unnamed.IntroSlide;
import unnamed.MediaPermissionSlide;
import unnamed.OverlayPermissionSlide;
import unnamed.PermissionHelper;
import unnamed.WriteSettingsSlide;

public class AppIntroActivity extends MaterialIntroActivity {

    @Override
    public void onFinish() {
        SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS", MODE_PRIVATE).edit();
        // Written to "MY_PREFS", a separate file from the "MyPrefs" used by ToucherService; the
        // stored value is false.
        editor.putBoolean("AppIntro", false);
        editor.apply();
        finish();

    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher with CLEAR_TOP and closes this activity; super is not called, so
        // it never steps back to an earlier slide.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(new IntroSlide());

        // Below API 23 only the intro slide is added, because all three permission checks below
        // apply from that level.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            // A single slide covers both camera and storage and is shown if either is missing.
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
