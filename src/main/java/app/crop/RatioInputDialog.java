/*
 * Asks the user for a custom crop ratio as two numbers, prefilled from the RatioEntity that
 * newInstance stores in the arguments bundle. Confirm parses both as floats and accepts them only
 * when each lies between 0.5 and 2.0. Otherwise the error line appears and the dialog stays open;
 * accepted values go to the listener before the dialog closes. Tapping a field moves the cursor to
 * the end of its text and opens the keyboard, which also opens for the width field 300 ms after
 * the view is built.
 */
package app.crop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import app.resources.LayoutRes;
import app.resources.ResourceIds;

import ui.DrawableFactory;
import util.DensityUtil;
import common.EditTextUtils;

public class RatioInputDialog extends BaseDialogFragment<BaseActivity> implements View.OnClickListener {

    private AppCompatEditText widthEdit;
    private AppCompatEditText heightEdit;
    private OnRatioSetListener listener;
    private RatioEntity ratio;
    private AppCompatTextView errorText;

    @Override
    protected void adjustWindowAttributes(WindowManager.LayoutParams attributes) {
        super.adjustWindowAttributes(attributes);
        // Same upward offset as ActionDialog: 32 dp converted to pixels, then negated.
        attributes.y = -DensityUtil.dp2px(activity, 32.0f);
    }

    private boolean isValidRatio(float width, float height) {
        // Each value must lie within 0.5 to 2.0 inclusive: 1.5 and 0.75 pass, while 3 and 1 fail
        // because 3 is above 2. On failure the error line stays visible until the view is rebuilt.
        if (width > 2.0f || width < 0.5f || height > 2.0f || height < 0.5f) {
            errorText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    public static RatioInputDialog newInstance(RatioEntity entity) {
        Bundle bundle = new Bundle();
        // The entity is stored as a Parcelable in the arguments, which the fragment keeps when it
        // is recreated; onCreateView reads it back under the same key.
        bundle.putParcelable("key_ratio_entity", entity);
        RatioInputDialog dialog = new RatioInputDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        // Soft input mode 16, the adjust-resize value, as in CropSizeDialog.
        return 16;
    }

    public void setOnRatioSetListener(OnRatioSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        EditTextUtils.hideSoftInput(widthEdit, activity);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_confirm) {
            // A field that fails to parse is left at 0, which is below 0.5, so the range check
            // rejects it and shows the error.
            float width = 0;
            float height = 0;
            try {
                width = Float.parseFloat(widthEdit.getText().toString());
                height = Float.parseFloat(heightEdit.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!isValidRatio(width, height)) {
                return;
            }
            // Reached only with both values in range.
            listener.onRatioSet(width, height);
            dismiss();
        } else if (id == ResourceIds.btn_cancel) {
            dismiss();
        } else {
            if (id == ResourceIds.edit_width) {
                widthEdit.setSelection(widthEdit.getText().length());
                EditTextUtils.showSoftInput(widthEdit, activity);
            } else if (id == ResourceIds.edit_height) {
                heightEdit.setSelection(heightEdit.getText().length());
                EditTextUtils.showSoftInput(heightEdit, activity);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            ratio = getArguments().getParcelable("key_ratio_entity");
        }

        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_ratio_input, null);
        inflate.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        inflate.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        widthEdit = (AppCompatEditText) inflate.findViewById(ResourceIds.edit_width);
        heightEdit = (AppCompatEditText) inflate.findViewById(ResourceIds.edit_height);
        widthEdit.setOnClickListener(this);
        heightEdit.setOnClickListener(this);
        errorText = (AppCompatTextView) inflate.findViewById(ResourceIds.tv_ratio_error);
        widthEdit.setText(String.valueOf(ratio.getWidth()));
        heightEdit.setText(String.valueOf(ratio.getHeight()));
        // The error line stays hidden until a check fails.
        errorText.setVisibility(View.GONE);
        inflate.postDelayed(new Runnable() {
            @Override
            public void run() {
                widthEdit.setSelection(widthEdit.getText().length());
                EditTextUtils.showSoftInput(widthEdit, activity);
            }
        }, 300);
        return inflate;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Corner radius is 4 dp converted to pixels.
        return DrawableFactory.createRoundRect(-1, DensityUtil.dp2px(activity, 4.0f));
    }

    public interface OnRatioSetListener {
        /**
         * Receives the accepted width and height values, each between 0.5 and 2.0.
         */
        void onRatioSet(float f, float f2);
    }
}
