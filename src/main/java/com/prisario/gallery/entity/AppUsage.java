/*
 * A plain mutable holder with no logic of its own: every field is set and read through its
 * accessor pair, and nothing here checks or derives a value.
 */
package com.prisario.gallery.entity;

import android.graphics.drawable.Drawable;

/**
 * A share target (one activity of an app) and how often and how lately the user shared to its
 * package; the counts are kept per package in the app table.
 */
public class AppUsage {

    private String appName;
    private String packageName;
    private String className;
    /**
     * Kept in memory only, as this class is neither Parcelable nor Serializable.
     */
    private Drawable icon;
    /**
     * Starts at 0; this class never increments it, so counting is up to the caller.
     */
    private int useCount;
    private long lastUsedTime;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }
}
