/*
 * Starts the intro on a first run, or the permission check otherwise, each time the activity is
 * created, then wires the launcher's controls. The switch starts ToucherService directly but stops
 * it with a "stopservice" broadcast. The size and opacity seek bars restore stored values from
 * "MyPrefs" and broadcast each new value as an int extra. The four buttons each open one settings
 * screen.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.pelbebex.assistivetouch.easytouch.quicktouch.appintro.AppIntroActivity;
import com.pelbebex.assistivetouch.easytouch.quicktouch.appintro.PermissionCheckActivity;

/**
 * The launcher: the intro on a first run, the permission check after; switches the toucher on and
 * off, sends its size and opacity, and opens the settings screens.
 */
public class MainActivity extends Activity {
    /** The size seek bar starts at this many dp. */
    private static final int MIN_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reads the intro flag from "MY_PREFS", a different file from the "MyPrefs" read below; a
        // missing flag counts as a first run.
        boolean firstRun = getSharedPreferences("MY_PREFS", MODE_PRIVATE).getBoolean("AppIntro", true);
        startActivity(new Intent(this, firstRun ? AppIntroActivity.class : PermissionCheckActivity.class));

        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Switch toucher = findViewById(R.id.switch_toucher);
        // The switch's state is set before its listener is attached, so restoring the state starts
        // or stops nothing.
        toucher.setChecked(ToucherService.getInstance() != null);
        toucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (on) {
                    startService(new Intent(MainActivity.this, ToucherService.class));
                } else {
                    sendBroadcast(new Intent("stopservice"));
                }
            }
        });
        SeekBar size = findViewById(R.id.seek_size);
        // Progress is the stored size minus MIN_SIZE: the default 50 dp shows as 30, and
        // SeekListener adds the 20 back. The progress is set before the listener is attached, so
        // the restore itself sends no broadcast.
        size.setProgress(prefs.getInt("size", 50) - MIN_SIZE);
        size.setOnSeekBarChangeListener(new SeekListener("change_finger_toucher_size", "size", MIN_SIZE));
        SeekBar opacity = findViewById(R.id.seek_opacity);
        // Opacity uses progress as the value itself (offset 0), defaulting to 150.
        opacity.setProgress(prefs.getInt("op", 150));
        opacity.setOnSeekBarChangeListener(new SeekListener("hide_finger_toucher", "op", 0));

        opens(R.id.btn_edit_tools, EditToolActivity.class);
        opens(R.id.btn_animations, AnimationActivity.class);
        opens(R.id.btn_toucher_icon, ChangeToucherIconActivity.class);
        opens(R.id.btn_background, ChangeToucherBackgroundActivity.class);
    }

    private void opens(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /** Sends the seek bar's value, plus an offset, as an int extra of a broadcast. */
    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private final String action;
        private final String extra;
        private final int offset;

        SeekListener(String action, String extra, int offset) {
            this.action = action;
            this.extra = extra;
            this.offset = offset;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for every change, from the user or not, since fromUser is ignored; e.g. size
            // progress 45 sends size=65.
            sendBroadcast(new Intent(action).putExtra(extra, progress + offset));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
