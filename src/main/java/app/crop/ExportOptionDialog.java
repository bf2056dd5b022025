/*
 * Offers two export choices, passes 1 or 2 to an OptionListener and then closes.
 */
package app.crop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.graphics.ShapeFactory;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

public class ExportOptionDialog extends com.prisario.base.activity.BaseDialogFragment implements View.OnClickListener {
    /**
     * Set once by the constructor; the no-argument constructor leaves it null, and then clicks
     * only dismiss.
     */
    private final OptionListener listener;

    public interface OptionListener {
        void onOptionSelected(int i);
    }

    public ExportOptionDialog() {
        this(null);
    }

    public ExportOptionDialog(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getStyleCode() {
        return 16;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // Option two maps to 2 and option one to 1; an id matching neither sends nothing.
            if (v.getId() == ResourceIds.export_option_two) {
                this.listener.onOptionSelected(2);
            } else if (v.getId() == ResourceIds.export_option_one) {
                this.listener.onOptionSelected(1);
            }
        }
        // Dismiss runs even when no listener is set or the id matches neither option.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsMain.dialog_export_option, null);
        view.findViewById(ResourceIds.export_option_two).setOnClickListener(this);
        view.findViewById(ResourceIds.export_option_one).setOnClickListener(this);
        return view;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // The background is a rounded rectangle filled with -1, which is opaque white in ARGB,
        // with 8.0 passed as the radius.
        return ShapeFactory.roundRect(-1, 8.0f);
    }
}
