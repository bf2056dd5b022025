/*
 * Lets the user type an exact output width and height for a crop, starting from the crop view's
 * current output size. While the crop has a fixed aspect ratio, the two fields are linked: editing
 * one rewrites the other, and two flags stop that rewrite from echoing back. Confirm parses both
 * values and checks each against the crop view's minimum and the rotated image size. A value out
 * of range shows a message; otherwise the pair goes to the listener and the dialog closes. The
 * keyboard opens for the width field shortly after the view is built and is hidden on dismiss.
 */
package app.crop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.photoeditor.base.BaseActivity;
import com.welmerix.crop.CropView;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;

import ui.DrawableFactory;
import ui.FloatUtil;
import common.EditTextUtils;
import common.ToastUtil;

public class CropSizeDialog extends BaseDialogFragment implements View.OnClickListener {

    private AppCompatEditText widthEdit;
    private AppCompatEditText heightEdit;
    private OnSizeChangedListener listener;
    private CropView cropView;
    /**
     * Upper bounds come from the image size after rotation and are read once in the constructor.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Initial field values, taken from the crop view's output size when the dialog is made.
     */
    private int width;
    private int height;
    /**
     * Set while one watcher rewrites the other field, so that field's watcher does not write back.
     */
    private boolean syncingWidth;
    private boolean syncingHeight;

    /** Used when the system recreates the dialog; it has no crop view then and closes at once. */
    public CropSizeDialog() {
    }

    public CropSizeDialog(CropView cropView) {
        this.cropView = cropView;
        // All four sizes are copied into int fields here, so later changes on the crop view do not
        // reach this dialog.
        maxWidth = cropView.getRotatedImageWidth();
        maxHeight = cropView.getRotatedImageHeight();
        width = cropView.getOutputWidth();
        height = cropView.getOutputHeight();
    }

    @Override
    protected int getSoftInputMode() {
        // 16 is the adjust-resize soft input mode of WindowManager.LayoutParams.
        return 16;
    }

    @Override
    public void dismiss() {
        EditTextUtils.hideSoftInput(widthEdit, activity);
        super.dismiss();
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.listener = onSizeChangedListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.edit_width) {
            widthEdit.setSelection(widthEdit.getText().length());
            EditTextUtils.showSoftInput(widthEdit, activity);
        } else if (view.getId() == ResourceIds.edit_height) {
            heightEdit.setSelection(heightEdit.getText().length());
            EditTextUtils.showSoftInput(heightEdit, activity);
        } else if (view.getId() == ResourceIds.btn_size_cancel) {
            dismiss();
        } else if (view.getId() == ResourceIds.btn_size_confirm) {
            // Both values stay 0 if the width does not parse; if only the height fails, the width
            // keeps its parsed value.
            int i2 = 0;
            int i3 = 0;
            try {
                i2 = Integer.parseInt(widthEdit.getText().toString());
                i3 = Integer.parseInt(heightEdit.getText().toString());
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }

            // minSize holds the smallest allowed width and height. The width is checked first, so
            // only one message shows at a time: with minimum 50 and max width 1080, an empty width
            // field gives 0 and shows "50~1080".
            int[] minSize = cropView.getMinCropSize();
            if (i2 > maxWidth || i2 < minSize[0]) {
                ToastUtil.show(activity, ((BaseActivity) activity).getString(StringRes.crop_width_range, new Object[]{minSize[0] + "~" + maxWidth}));
            } else if (i3 > maxHeight || i3 < minSize[1]) {
                ToastUtil.show(activity, ((BaseActivity) activity).getString(StringRes.crop_height_range, new Object[]{minSize[1] + "~" + maxHeight}));
            } else {
                // The listener is reached only when both values lie inside their ranges.
                if (listener != null) {
                    listener.onSizeChanged(i2, i3);
                }

                dismiss();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (cropView == null) {
            // dismissAllowingStateLoss does not throw if the state has already been saved;
            // returning null builds no content.
            dismissAllowingStateLoss();
            return null;
        }
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_crop_size, null);
        widthEdit = (AppCompatEditText) inflate.findViewById(ResourceIds.edit_width);
        heightEdit = (AppCompatEditText) inflate.findViewById(ResourceIds.edit_height);
        // The text is set before the watchers are attached, so these first values do not set off
        // any syncing.
        widthEdit.setText(String.valueOf(width));
        heightEdit.setText(String.valueOf(height));
        widthEdit.setOnClickListener(this);
        heightEdit.setOnClickListener(this);
        // Keeps the height in step with the width while the crop has a fixed aspect ratio.
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                // The flag is raised before the possible heightEdit.setText, so the height watcher
                // sees it and leaves the width alone.
                syncingWidth = true;
                String str = charSequence.toString().trim();
                // An empty field counts as 0, so clearing the width under a fixed ratio sets the
                // height to 0.
                if (str.length() == 0) {
                    str = "0";
                }

                // With an aspect ratio of 0 the fields are not linked. With ratio 1.5 and width
                // 300, the height becomes (int)(300 / 1.5 + 0.5) = 200; the added 0.5 rounds to
                // the nearest integer.
                if (!FloatUtil.isEqual(cropView.getAspectRatio(), 0.0f) && !syncingHeight) {
                    heightEdit.setText(String.valueOf((int) (((float) Integer.parseInt(str)) / cropView.getAspectRatio() + 0.5f)));
                }

                syncingWidth = false;
            }
        });
        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                syncingHeight = true;
                String str = charSequence.toString().trim();
                if (str.length() == 0) {
                    str = "0";
                }

                if (!FloatUtil.isEqual(cropView.getAspectRatio(), 0.0f) && !syncingWidth) {
                    // Inverse of the width rule: with height 200 at ratio 1.5, the width becomes
                    // (int)(200 × 1.5 + 0.5) = (int)300.5 = 300.
                    widthEdit.setText(String.valueOf((int) (((float) Integer.parseInt(str)) * cropView.getAspectRatio() + 0.5f)));
                }

                syncingHeight = false;
            }
        });
        inflate.findViewById(ResourceIds.btn_size_cancel).setOnClickListener(this);
        inflate.findViewById(ResourceIds.btn_size_confirm).setOnClickListener(this);
        // Puts the cursor at the end of the width text and opens the keyboard 300 ms after the
        // view is created.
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
        return DrawableFactory.createRoundRect(-1, 8.0f);
    }

    public interface OnSizeChangedListener {
        /**
         * Receives the width and height that passed both range checks.
         */
        void onSizeChanged(int i2, int i3);
    }
}
