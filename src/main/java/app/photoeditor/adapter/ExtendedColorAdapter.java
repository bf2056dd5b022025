/*
 * Shows the ColorRepository palette behind two fixed rows, row 0 a "none" swatch and row 1 a
 * custom-colour swatch, with palette item i at row i + 2. The listener owns the selection:
 * isNoneSelected, isCustomColor and getSelectedColor decide which row gets the shared outline, and
 * clicks go back to it with the row and its colour. Selection redraws use the "check" payload, so
 * only outlines and the custom swatch colour are refreshed.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.ColorButton;

import color.ColorRepository;
import color.ColorValue;
import util.DensityUtil;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import java.util.List;

public class ExtendedColorAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private List colors;
    private final GradientDrawable selectedDrawable;
    private ExtendedColorListener listener;
    private int initialColor;
    private int style;

    public ExtendedColorAdapter(AppCompatActivity activity, ExtendedColorListener listener) {
        this.activity = activity;
        // self-assignments: initialColor and style keep their default value 0
        this.initialColor = initialColor;
        this.style = style;
        this.listener = listener;
        colors = ColorRepository.getInstance(activity).getColors();
        selectedDrawable = new GradientDrawable();
        // Style 1 gives a 20dp corner and any other style 4dp; the stroke is 2dp in the highlight
        // colour either way.
        int radius = DensityUtil.dp2px(activity, style == 1 ? 20.0F : 4.0F);
        selectedDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorRes.highlight));
        selectedDrawable.setCornerRadius(radius);
    }

    @Override
    public int getItemCount() {
        // Palette size plus the none and custom rows: 10 colours give 12 rows.
        return colors.size() + 2;
    }

    /**
     * Returns the row for a selection: 1 when isCustom is true, i + 2 for a palette match, and 0
     * when nothing matches. For example, a match at list index 3 gives row 5.
     */
    public int positionOf(int selectedColor, boolean isCustom) {
        if (isCustom) return 1;
        else {
            // Returns on the first match, so a colour listed twice maps to its earlier row.
            for (int i = 0; i < colors.size(); i++)
                if (((ColorValue) colors.get(i)).getColor() == selectedColor) return i + 2;
        }
        return 0;
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(ExtendedColorViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ExtendedColorViewHolder) holder, position);
    }

    public void bindPartial(ExtendedColorViewHolder holder, int position, List payloads) {
        // Empty payloads run a full bind through the base class; a payload only reruns
        // updateSelection.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
        else holder.updateSelection(position);
    }

    @Override
    public ExtendedColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExtendedColorViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.colorItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((ExtendedColorViewHolder) holder, position, payloads);
    }

    public interface ExtendedColorListener {
        void onColorSelected(int index, int selectedColor);

        int getSelectedColor();

        boolean isCustomColor();

        boolean isNoneSelected();
    }

    class ExtendedColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton button;

        public ExtendedColorViewHolder(View view) {
            super(view);
            button = view.findViewById(ResourceIds.colorButton);
            // Each holder gets initialColor and style once at creation, so they apply to every row
            // the holder later shows.
            button.setInitialColor(initialColor);
            button.setStyle(style);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            if (position == 0) button.setMode(0);
            else if (position == 1) button.setMode(1);
            else {
                button.setMode(3);
                button.setColor(((ColorValue) colors.get(position - 2)).getColor(), false);
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            if (position == 0)
                ((FrameLayout) itemView).setForeground(listener.isNoneSelected() ? selectedDrawable : null);
            else if (position == 1) {
                // The custom row shows the selected colour only while the listener reports a
                // custom colour; otherwise it is set back to colour 0 and loses its outline.
                if (!listener.isCustomColor()) {
                    button.setColor(0, false);
                    ((FrameLayout) itemView).setForeground(null);
                } else {
                    button.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) itemView).setForeground(selectedDrawable);
                }
            } else {
                // Palette rows are never outlined while a custom colour is active, even if that
                // colour equals a palette entry.
                boolean isChecked = !listener.isCustomColor() && listener.getSelectedColor() == button.getColor();
                ((FrameLayout) itemView).setForeground(isChecked ? selectedDrawable : null);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Skips clicks on a row that has no adapter position, such as one being removed.
            if (position == RecyclerView.NO_POSITION) return;
            // Both fixed rows report colour 0; the listener tells them apart by the row index.
            if (position == 0 || position == 1) listener.onColorSelected(position, 0);
            else
                listener.onColorSelected(position, ((ColorValue) colors.get(position - 2)).getColor());
        }
    }
}
