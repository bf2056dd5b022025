// Stands in for the consent library's ConsentDialogBuilder: keeps the settings of the consent dialog.
package consent;

/**
 * Settings of the ad consent dialog.
 */
public class ConsentDialogBuilder {

    /** Told the outcome: 0 the app may go on (and load ads), 1 the user chose to leave. */
    public interface ResultListener {
        void onResult(int result);
    }

    private boolean cancelable;
    private ResultListener listener;

    public ConsentDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public ConsentDialogBuilder setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    public ResultListener getListener() {
        return listener;
    }
}
