/*
 * A two-method listener, so a caller can react to either outcome of a save.
 */
package callback;

/**
 * Result of saving a freestyle draft: onCancel when saving was refused (low storage), onSaved on
 * the UI thread once the draft is stored.
 */
public interface SaveCallback {

    void onCancel();

    void onSaved();
}
