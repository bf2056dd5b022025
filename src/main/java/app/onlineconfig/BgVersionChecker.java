/*
 * Decides when the background version should be fetched again, and orders two version records. A
 * fetch is due once the time since the last stored request exceeds the record's interval, and each
 * request stamps a new time in EditorPrefs.
 */
package app.onlineconfig;

import app.configloader.VersionChecker;
import app.theme.EditorPrefs;

public class BgVersionChecker extends Object implements VersionChecker<VersionInfo> {


    @Override
    public boolean shouldRequest(VersionInfo versionInfo) {
        return isExpired(versionInfo);
    }

    @Override
    public int compare(VersionInfo versionInfo, VersionInfo otherVersionInfo) {
        return compareVersions(versionInfo, otherVersionInfo);
    }

    @Override
    public void onRequested(long time) {
        EditorPrefs.getInstance().setBackgroundLastRequestTime();

    }

    public int compareVersions(VersionInfo versionInfo, VersionInfo otherVersionInfo) {
        // Positive when the first record's code is higher, zero when the codes are equal.
        return versionInfo.getVersionCode() - otherVersionInfo.getVersionCode();
    }

    public boolean isExpired(VersionInfo versionInfo) {
        long lastRequestTime = EditorPrefs.getInstance().getBackgroundLastRequestTime();
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict. With the last request at 1,000,000 ms, now at 1,005,000 and an
        // interval of 5,000, elapsed equals the interval, so no request is made.
        return currentTimeMillis - lastRequestTime > versionInfo.getIntervalTime();
    }
}
