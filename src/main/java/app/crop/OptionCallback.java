/*
 * AdOptionDialog's callback: onConfirm is required, and onCancel does nothing unless overridden.
 */
package app.crop;

public abstract class OptionCallback {
    public void onCancel() {
    }

    public abstract void onConfirm();
}
