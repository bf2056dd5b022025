/*
 * A static facade over AppVersionChecker. check may block on the network, while isPreCheckEnabled
 * only reports whether the feed is already loaded.
 */
package check;

import app.version.AppVersionChecker;

/**
 * Decides whether a resource may be downloaded by comparing a version with the app update feed
 * at a URL: 1 go ahead, 2 the app must be updated first, 0 not known (feed not read).
 */
public abstract class ResourceChecker {

    /**
     * True once the feed has been read, so the answer is known before any download starts.
     */
    public static boolean isPreCheckEnabled() {
        return AppVersionChecker.isLoaded();
    }

    /**
     * Reads the feed at url on first use (network, blocking); a null url always answers 1.
     */
    public static int check(int version, String url) {
        // The answer codes come straight from AppVersionChecker.compareVersion.
        return AppVersionChecker.compareVersion(version, url);
    }
}
