/*
 * Shows a small confirm dialog with cancel and positive buttons on a rounded background, offset
 * upward by 32 dp. Either button dismisses it, and only the positive button first calls the
 * listener set by setOnConfirmListener.
 */
package app.crop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.photoeditor.base.BaseActivity;

import app.resources.LayoutRes;
import app.resources.ResourceIds;

import util.DensityUtil;
import utils.ShapeUtil;

public class ActionDialog extends BaseDialogFragment<BaseActivity> implements View.OnClickListener {

    private OnConfirmListener listener;

    @Override
    protected void adjustWindowAttributes(WindowManager.LayoutParams attributes) {
        super.adjustWindowAttributes(attributes);
        // The offset is 32 dp converted to pixels for the current density, then negated.
        attributes.y = -DensityUtil.dp2px(activity, 32.0f);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        listener = onConfirmListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_positive) {
            // With no listener set, confirming still just dismisses.
            if (listener != null) {
                listener.onConfirm();
            }
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_action, null);
        inflate.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        inflate.findViewById(ResourceIds.btn_positive).setOnClickListener(this);
        return inflate;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Corner radius is 14 dp converted to pixels.
        return ShapeUtil.createRoundRect(DensityUtil.dp2px(activity, 14.0f), -1);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
