/*
 * Shows a custom-colour swatch at row 0 followed by the ColorRepository palette, palette item i at
 * row i + 1, and outlines the selected row. The listener decides the selection: while
 * isCustomColor is true only row 0 is outlined and shows getSelectedColor, otherwise the palette
 * rows equal to that colour are. The shorter constructors default initialColor, and also style, to
 * 0, and every holder passes both to its ColorButton.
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

public class SizedColorAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private List colors;
    private final GradientDrawable selectedDrawable;
    private SizedColorListener listener;
    private int initialColor;
    private int style;

    public SizedColorAdapter(
            AppCompatActivity activity,
            int style,
            SizedColorListener listener
    ) {
        // initialColor defaults to 0.
        this(activity, 0, style, listener);
    }

    public SizedColorAdapter(
            AppCompatActivity activity,
            SizedColorListener listener
    ) {
        // Both initialColor and style default to 0, so the outline corner is 4dp.
        this(activity, 0, 0, listener);
    }

    public SizedColorAdapter(
            AppCompatActivity activity,
            int initialColor,
            int style,
            SizedColorListener listener
    ) {
        this.activity = activity;
        this.initialColor = initialColor;
        this.style = style;
        this.listener = listener;
        colors = ColorRepository.getInstance(activity).getColors();
        selectedDrawable = new GradientDrawable();
        // Style 1 gives a 20dp outline corner, any other style 4dp.
        int radius = DensityUtil.dp2px(activity, style == 1 ? 20.0F : 4.0F);
        selectedDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorRes.highlight));
        selectedDrawable.setCornerRadius(radius);
    }

    @Override
    public int getItemCount() {
        // One extra row for the custom swatch: 8 colours give 9 rows.
        return colors.size() + 1;
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(SizedColorViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SizedColorViewHolder) holder, position);
    }

    public void bindPartial(SizedColorViewHolder holder, int position, List payloads) {
        // Empty payloads mean a full bind via the base class; the "check" payload only reruns
        // updateSelection.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
        else holder.updateSelection(position);
    }

    @Override
    public SizedColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SizedColorViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.colorItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((SizedColorViewHolder) holder, position, payloads);
    }

    public interface SizedColorListener {
        void onColorSelected(int position, int selectedColor);

        int getSelectedColor();

        boolean isCustomColor();
    }

    class SizedColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton button;

        public SizedColorViewHolder(View view) {
            super(view);
            button = view.findViewById(ResourceIds.colorButton);
            // Set once per holder at creation, so recycled holders keep the adapter's initialColor
            // and style.
            button.setInitialColor(initialColor);
            button.setStyle(style);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // Row 0 uses ColorButton mode 1 and gets its colour from updateSelection; palette rows
            // use mode 3 with item position - 1, e.g. row 3 shows item 2.
            if (position == 0) button.setMode(1);
            else {
                button.setMode(3);
                button.setColor(((ColorValue) colors.get(position - 1)).getColor(), false);
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            if (position == 0) {
                if (listener.isCustomColor()) {
                    // The custom swatch takes the listener's current colour and the outline; when
                    // no custom colour is active it is reset to 0 and left plain.
                    button.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) itemView).setForeground(selectedDrawable);
                } else {
                    button.setColor(0, false);
                    ((FrameLayout) itemView).setForeground(null);
                }
            } else {
                // A custom selection suppresses every palette outline, even for a palette entry of
                // equal value.
                boolean isChecked = !listener.isCustomColor() && listener.getSelectedColor() == button.getColor();
                ((FrameLayout) itemView).setForeground(isChecked ? selectedDrawable : null);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Row 0 reports colour 0; palette rows report the colour of item position - 1 together
            // with the row.
            listener.onColorSelected(position, position == 0 ? 0 : ((ColorValue) colors.get(position - 1)).getColor());
        }
    }
}
