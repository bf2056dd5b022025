/*
 * Shows and hides a Lottie loading animation centred in a ConstraintLayout. The view is created on
 * the first show and found again through a view tag keyed by ResourceIds.loading_view.
 */
package app.loading;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.overlay.LoadingIndicator;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import android.view.ViewGroup;

public class LoadingOverlay
    implements LoadingIndicator
{
    public LoadingOverlay()
    {
    }

    @Override
    public void hide(Activity activity, ConstraintLayout constraintLayout)
    {
        // Before any show there is no tagged view, so hide does nothing.
        LottieAnimationView animationView = (LottieAnimationView)constraintLayout.getTag(ResourceIds.loading_view);
        if (animationView != null)
        {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(Activity activity, ConstraintLayout constraintLayout)
    {
        LottieAnimationView animationView = (LottieAnimationView)constraintLayout.getTag(ResourceIds.loading_view);
        if (animationView == null)
        {
            // Inflated once and kept as a tag on the layout for later calls
            animationView = (LottieAnimationView)activity.getLayoutInflater().inflate(LayoutRes.layout_loading_view, constraintLayout, false);
            ConstraintLayout.LayoutParams constraintparams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero is ConstraintLayout's parent id, so constraining all four sides to it centres
            // the wrap-content view.
            constraintparams.startToStart = 0;
            constraintparams.endToEnd = 0;
            constraintparams.topToTop = 0;
            constraintparams.bottomToBottom = 0;
            constraintLayout.addView( animationView , constraintparams);
            // Storing the view under the tag lets later show and hide calls reuse it instead of
            // adding another one.
            constraintLayout.setTag(ResourceIds.loading_view, animationView);
        }
        // Visibility is restored before playing because hide sets it to GONE.
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }
}
