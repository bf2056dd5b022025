// Stands in for the consent library's ConsentDialog: no consent form is shown; the flow goes on as consented.
package consent;

import android.app.Activity;

/**
 * Ad consent dialog. There is no consent service in this build, so nothing is shown and the
 * listener hears result 0 at once.
 */
public abstract class ConsentDialog {

    public static void show(Activity activity, ConsentDialogBuilder builder) {
        if (builder.getListener() != null) {
            builder.getListener().onResult(0);
        }
    }
}
