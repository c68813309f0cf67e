/*
 * Asks the user to grant device admin rights to DeviceAdmin by opening the system activation
 * screen with an explanation, then closes itself when that screen returns.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LockActivaterActivity extends AppCompatActivity {
    private ComponentName adminComponent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the admin request, so this screen finishes whether the user granted or
        // declined; other codes go to the superclass.
        switch (requestCode) {
            case 1:
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adminComponent =new ComponentName(getApplicationContext(), DeviceAdmin.class);
        Intent intent = new Intent(
                DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                "This will helps to lock the screen.");
        startActivityForResult(intent, 1);
        super.onCreate(savedInstanceState);

    }

}
