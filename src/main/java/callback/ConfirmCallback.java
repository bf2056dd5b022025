/*
 * A single-method listener that runs whatever follows the user's confirmation.
 */
package callback;

/**
 * Told when the user confirms a question dialog (for example leaving with unsaved changes).
 */
public interface ConfirmCallback {
    void onConfirm();
}
