package com.prisario.gallery.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator component: while the user keeps it enabled (security settings), the app
 * cannot be uninstalled without first turning it off, which protects the privacy space.
 */
public class UninstallProtectionReceiver extends DeviceAdminReceiver {
}
