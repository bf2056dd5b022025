/*
 * Times template version fetches and orders template version records. A fetch is due once the time
 * since the stored template request time exceeds the record's interval, and onRequested records a
 * new time in EditorPrefs.
 */
package app.onlineconfig;

import app.configloader.VersionChecker;
import app.theme.EditorPrefs;

public class TemplateVersionChecker extends Object implements VersionChecker<VersionInfo> {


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
        EditorPrefs.getInstance().setTemplateLastRequestTime();

    }

    public int compareVersions(VersionInfo versionInfo, VersionInfo otherVersionInfo) {
        // Positive when the first record's code is higher, and zero when the two codes are equal.
        return versionInfo.getVersionCode() - otherVersionInfo.getVersionCode();
    }

    public boolean isExpired(VersionInfo versionInfo) {
        long lastRequestTime = EditorPrefs.getInstance().getTemplateLastRequestTime();
        long currentTimeMillis = System.currentTimeMillis();
        // Elapsed must be greater than the interval: last request 100 ms, now 4,100, interval
        // 4,000 means no request yet.
        return currentTimeMillis - lastRequestTime > versionInfo.getIntervalTime();
    }
}
