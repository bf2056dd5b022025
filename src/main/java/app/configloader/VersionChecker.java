package app.configloader;

/**
 * Policy of an online config's version file.
 */
public interface VersionChecker<V> {

    /** Whether the server should be asked for a newer version than the local one. */
    boolean shouldRequest(V localVersion);

    /** Positive when version is newer than otherVersion. */
    int compare(V version, V otherVersion);

    /** The server was asked at time (ms). */
    void onRequested(long time);
}
