/*
 * Builds a bottom sheet with confirm, cancel and close buttons and reports the choice to an
 * OptionCallback. A factory stores two flags in the fragment arguments, createContentView reads
 * them back and wires the buttons, and onClick forwards confirm or cancel to the callback before
 * dismissing. The callback has to be set with setOptionCallback before a button is pressed, or
 * clicks only dismiss.
 */
package app.crop;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.base.BaseActivity;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.ui.fragment.BottomSheetFragment;

public class AdOptionDialog extends BottomSheetFragment<BaseActivity> implements View.OnClickListener {
    private static final String KEY_DRAFT_OPTION = "key_draft_option";
    private static final String KEY_NATIVE_AD = "key_native_ad";
    private boolean hasNativeAd;
    private boolean hasDraftOption;
    private OptionCallback optionListener;

    public static AdOptionDialog newInstance() {
        return createInstance(false, false);
    }

    public static AdOptionDialog newInstanceWithDraftOption(boolean showDraft) {
        return createInstance(true, showDraft);
    }

    /**
     * Both public factories come through here: newInstance stores false under both keys, and
     * newInstanceWithDraftOption stores true under KEY_NATIVE_AD and the caller's flag under
     * KEY_DRAFT_OPTION.
     */
    private static AdOptionDialog createInstance(boolean forceFullScreen, boolean showDraft) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_NATIVE_AD, forceFullScreen);
        bundle.putBoolean(KEY_DRAFT_OPTION, showDraft);
        AdOptionDialog dialog = new AdOptionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getWindowGravity() {
        return -1;
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    protected android.view.View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read when the view is built rather than in a constructor, because
        // setArguments attaches them only after construction.
        if (getArguments() != null) {
            hasNativeAd = getArguments().getBoolean(KEY_NATIVE_AD);
            hasDraftOption = getArguments().getBoolean(KEY_DRAFT_OPTION);
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsMain.dialog_option, null);
        view.findViewById(ResourceIds.option_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.option_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.option_close).setOnClickListener(this);
        // The cancel button gets a listener and is then hidden, so only confirm and close can be
        // pressed.
        view.findViewById(ResourceIds.option_cancel).setVisibility(View.GONE);
        return view;
    }

    public void setOptionCallback(OptionCallback callback) {
        this.optionListener = callback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.option_confirm) {
            if (optionListener != null) {
                optionListener.onConfirm();
            }
        } else if (view.getId() == ResourceIds.option_cancel) {
            if (optionListener != null) {
                optionListener.onCancel();
            }
        }
        // Every click dismisses, including close, which calls no callback method.
        dismiss();
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(-1);
    }
}
