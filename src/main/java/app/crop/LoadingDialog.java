/*
 * Shows a loading spinner that cannot be cancelled by touch or back, registers itself with
 * SaveTaskManager, and closes when onFinished is called.
 */
package app.crop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.view.loadingview.LoadingView;

import app.graphics.ShapeFactory;
import app.photoeditor.save.SaveCallback;
import app.photoeditor.save.SaveTaskManager;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

public class LoadingDialog extends com.prisario.base.activity.BaseDialogFragment<BActivity> implements SaveCallback {
    @Override
    protected int getStyleCode() {
        return 16;
    }

    /**
     * Progress is ignored; only onFinished changes the dialog.
     */
    @Override
    public void onProgress(int progress) {
    }

    @Override
    protected boolean isDismissOnBackEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsMain.dialog_loading, null);
        ((LoadingView) view.findViewById(ResourceIds.loading_view)).setColor(getResources().getColor(ColorRes.loading_color));
        setCancelable(false);
        // The dialog becomes the save manager's callback only once its view has been created.
        SaveTaskManager.getInstance().setCallback(this);
        return view;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // Rounded background filled with -1, opaque white, with 8.0 passed as the radius.
        return ShapeFactory.roundRect(-1, 8.0f);
    }

    @Override
    public void onFinished() {
        // Uses dismissAllowingStateLoss, so a call after state is saved still closes the dialog.
        dismissAllowingStateLoss();
    }
}
