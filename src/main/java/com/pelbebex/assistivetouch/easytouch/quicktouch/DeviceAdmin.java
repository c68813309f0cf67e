package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that the Lock control needs for DevicePolicyManager.lockNow; its policy
 * (force-lock) is in res/xml/device_admin.xml.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
