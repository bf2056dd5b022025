package app.security;

/**
 * Receives progress of a lock operation: error codes, messages, a status value and completion.
 */
public interface LockCallback {

    void onErrorCode(int code);

    void onMessage(String msg);

    void onStatus(int enable);

    void onFinish();

}
