/*
 * Times sticker version fetches and orders sticker version records. A fetch is due once the
 * milliseconds since the stored sticker request time exceed the record's interval, and onRequested
 * stores a new time in EditorPrefs.
 */
package app.onlineconfig;

import app.configloader.VersionChecker;
import app.theme.EditorPrefs;

public class StickerVersionChecker extends Object implements VersionChecker<VersionInfo> {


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
        EditorPrefs.getInstance().setStickerLastRequestTime();

    }


    public int compareVersions(VersionInfo versionInfo, VersionInfo otherVersionInfo) {
        // The difference is positive when the first record's code is larger, and zero when both
        // codes match.
        return versionInfo.getVersionCode() - otherVersionInfo.getVersionCode();
    }


    public boolean isExpired(VersionInfo versionInfo) {
        long stickerLastRequestTime = EditorPrefs.getInstance().getStickerLastRequestTime();
        long currentTimeMillis = System.currentTimeMillis();
        // The test uses strict greater-than: last request 10,000 ms, now 12,000, interval 2,000
        // gives elapsed equal to the interval, so no fetch yet.
        return currentTimeMillis - stickerLastRequestTime > versionInfo.getIntervalTime();
    }
}
