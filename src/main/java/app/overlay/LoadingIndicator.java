/*
 * A contract for showing and hiding a loading overlay; each call is given the activity and the
 * root layout the overlay belongs to.
 */
package app.overlay;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A loading overlay shown over a screen's root layout while the editor loads.
 */
public interface LoadingIndicator {

    void show(Activity activity, ConstraintLayout root);

    void hide(Activity activity, ConstraintLayout root);
}
