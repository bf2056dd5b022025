/*
 * Detects one vendor's system build through a system property. The property is read once by
 * reflection, and the result is cached.
 */
package app.common;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Checks for vendor system builds.
 */
public abstract class RomUtils {

    /**
     * null until the first check, then fixed for the life of the process.
     */
    private static Boolean miui;

    /**
     * True on Xiaomi's MIUI, which sets the ro.miui.ui.version.name system property.
     */
    public static synchronized boolean isMiui() {
        if (miui == null) {
            miui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // If reflection fails, the manufacturer check gives a non-empty value on that vendor's
            // devices, so isMiui is still true there, and null everywhere else.
            return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? "unknown" : null;
        }
    }
}
