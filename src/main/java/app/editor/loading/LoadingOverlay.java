/*
 * Shows a 60dp loading animation centred in a ConstraintLayout. The first show inflates a view
 * tagged loading_view with the shared LoadingDrawable as its background. Later calls find that
 * view by tag to toggle its visibility and to start or stop the drawable.
 */
package app.editor.loading;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIdsMain;

import drawable.LoadingDrawable;

import util.DensityUtil;

/** 加载动画 */
public class LoadingOverlay implements LoadingHandler {

    /**
     * One drawable per overlay, so start and stop act on the background of the view this overlay
     * created.
     */
    private final LoadingDrawable loadingAnimation = new LoadingDrawable();

    @Override
    public void hideLoading(Activity activity, ConstraintLayout parent) {
        // Stops the animation and hides the view; the view stays in the parent and is reused.
        this.loadingAnimation.stop();
        View waitingView = parent.findViewWithTag("loading_view");
        if (waitingView != null) {
            waitingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(Activity activity, ConstraintLayout parent) {
        // Looking the view up by tag keeps repeated shows from adding a second view.
        View waitingView = parent.findViewWithTag("loading_view");
        if (waitingView == null) {
            createWaitingView(activity, parent);
        } else {
            waitingView.setVisibility(View.VISIBLE);
        }
        this.loadingAnimation.start();
    }

    private void createWaitingView(Activity activity, ConstraintLayout parent) {
        View waitingView = activity.getLayoutInflater().inflate(ResourceIdsMain.loadingLayout, null);
        waitingView.setBackground(this.loadingAnimation);
        waitingView.setTag("loading_view");
        int size = DensityUtil.dp2px(activity, 60.0f);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
        // Constraint value 0 is the parent id, so pinning all four edges to it centres the square
        // in the parent.
        params.startToStart = 0;
        params.topToTop = 0;
        params.endToEnd = 0;
        params.bottomToBottom = 0;
        parent.addView(waitingView, params);
    }
}
