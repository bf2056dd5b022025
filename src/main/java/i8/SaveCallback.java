/*
 * Implemented by the caller of a draft save to learn which outcome happened.
 */
package i8;

/**
 * Result of saving a collage draft: onFailed when it could not be saved (low storage), onSuccess
 * on the UI thread once the draft is stored.
 */
public interface SaveCallback {

    void onFailed();

    void onSuccess();
}
