/*
 * Times frame version fetches and orders frame version records. A fetch is due when the time since
 * the stored frame request time exceeds the record's interval, and onRequested stamps a fresh time
 * in EditorPrefs.
 */
package app.onlineconfig;

import app.configloader.VersionChecker;
import app.theme.EditorPrefs;

public class FrameVersionChecker extends Object implements VersionChecker<VersionInfo> {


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
        EditorPrefs.getInstance().setFrameLastRequestTime();

    }

    public int compareVersions(VersionInfo versionInfo, VersionInfo otherVersionInfo) {
        // The result is positive when the first record has the higher code, and zero when both are
        // equal.
        return versionInfo.getVersionCode() - otherVersionInfo.getVersionCode();
    }

    public boolean isExpired(VersionInfo versionInfo) {
        long lastRequestTime = EditorPrefs.getInstance().getFrameLastRequestTime();
        long currentTimeMillis = System.currentTimeMillis();
        // The test is strict: last request 500 ms, now 3,500, interval 3,000 leaves elapsed equal
        // to the interval, so no fetch.
        return currentTimeMillis - lastRequestTime > versionInfo.getIntervalTime();
    }
}
