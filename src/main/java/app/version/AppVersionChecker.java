/*
 * Fetches the published version once through HttpUtil and AppVersionParser, compares it with the
 * caller's, and caches the outcome in state: 0 means not yet known, 1 means the caller is current
 * or newer, 2 means it is older. For example, local 5 against remote 7 gives 2. A null url returns
 * 1 without fetching or caching anything.
 */
package app.version;

import http.HttpUtil;

public abstract class AppVersionChecker {
    private static final Object lock = new Object();
    private static int state = 0;

    public static int compareVersion(int version, String url) {
        if (url == null)
            return 1;
        if (state == 0) {
            synchronized (lock) {
                if (state == 0) {
                    AppVersion appVersion = HttpUtil.request(url, 10000, 10000, new AppVersionParser());
                    // A failed fetch or a version of 0 leaves state at 0, so the next call fetches
                    // again.
                    if (appVersion != null && appVersion.getVersion() > 0) {
                        if (version >= appVersion.getVersion()) {
                            state = 1;
                        } else {
                            state = 2;
                        }
                    }
                }
            }
        }
        return state;
    }

    public static boolean isLoaded() {
        return state != 0;
    }
}
