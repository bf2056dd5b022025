package app.security;

/**
 * Reports only whether a lock check succeeded or failed.
 */
public interface LockStateListener {

    void onSuccess();

    void onFailure();

}
