/*
 * Times font version fetches and orders font version records. A request is due once more
 * milliseconds have passed since the stored font request time than the record's interval, and
 * onRequested records a new time in EditorPrefs.
 */
package app.onlineconfig;

import app.configloader.VersionChecker;
import app.theme.EditorPrefs;

public class FontVersionChecker extends Object implements VersionChecker<VersionInfo> {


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
        EditorPrefs.getInstance().setFontLastRequestTime();

    }

    public int compareVersions(VersionInfo versionInfo, VersionInfo otherVersionInfo) {
        // A positive result means the first record's code is higher, and zero means the codes are
        // the same.
        return versionInfo.getVersionCode() - otherVersionInfo.getVersionCode();
    }

    public boolean isExpired(VersionInfo versionInfo) {
        long lastRequestTime = EditorPrefs.getInstance().getFontLastRequestTime();
        long currentTimeMillis = System.currentTimeMillis();
        // Elapsed must exceed the interval, not equal it: last request 2,000 ms, now 9,000,
        // interval 7,000 gives no request.
        return currentTimeMillis - lastRequestTime > versionInfo.getIntervalTime();
    }
}
