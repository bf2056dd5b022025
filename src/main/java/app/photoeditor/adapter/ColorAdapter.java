/*
 * Feeds a RecyclerView of colour swatches, optionally preceded by a "none" row, and marks the
 * selected swatch with a rounded highlight outline set as the row's foreground. The three public
 * constructors that take a list wrap the caller's listener type in a ColorAdapterListener, so the
 * view holder only ever asks that one interface what is selected and reports clicks through it.
 * Selection changes are redrawn with a "check" payload, which leads to a light outline re-check
 * instead of a full rebind. The offset field shifts every row index: row r shows list item r -
 * offset.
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

public class ColorAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    /**
     * Untyped list; each element is cast to ColorValue when bound or clicked, so an element of
     * another type fails with ClassCastException.
     */
    private List colors;
    /**
     * One outline drawable, built once in the constructor, is set as the foreground of every row
     * that counts as selected.
     */
    private final GradientDrawable selectedDrawable;
    private ColorAdapterListener listener;
    /** 1 when row 0 is the "none" entry (the repository list), 0 for a list given by the caller. */
    private int offset = 1;

    public ColorAdapter(AppCompatActivity activity, ColorAdapterListener listener) {
        // Uses the repository palette with offset 1, so row 0 is the "none" swatch and row 1 shows
        // the palette's first colour.
        this(activity, ColorRepository.getInstance(activity).getColors(), 1, listener);
    }

    /** Rows of colors (ColorValue) only, no "none" row; the selection is compared by position. */
    public ColorAdapter(AppCompatActivity activity, List colors, final OnColorSelectListener listener) {
        this(activity, colors, 0, new ColorAdapterListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The wrapped interface takes colour first and position second, so the arguments
                // are swapped here.
                listener.onColorSelected(color, position);
            }

            @Override
            public int getSelectedColor() {
                // Turns the stored index back into a colour so rows can be compared by colour; an
                // index outside the list, such as -1, yields 0.
                int index = listener.getSelectedIndex();
                return index >= 0 && index < colors.size() ? ((ColorValue) colors.get(index)).getColor() : 0;
            }

            @Override
            public boolean isNoneSelected() {
                // These lists use offset 0, so updateSelection never reaches the "none" branch
                // that would ask this.
                return false;
            }
        });
    }

    /** Rows of colors (ColorValue) only, no "none" row; the selection is compared by colour. */
    public ColorAdapter(AppCompatActivity activity, List colors, final ColorCallback listener) {
        this(activity, colors, 0, new ColorAdapterListener() {
            @Override
            public void onColorSelected(int position, int color) {
                listener.onColorSelected(position, color);
            }

            @Override
            public int getSelectedColor() {
                return listener.getSelectedColor();
            }

            @Override
            public boolean isNoneSelected() {
                return false;
            }
        });
    }

    /** Rows of colors (ColorValue) only, no "none" row; the selection is compared by colour. */
    public ColorAdapter(AppCompatActivity activity, List colors, final OnSelectListener listener) {
        this(activity, colors, 0, new ColorAdapterListener() {
            @Override
            public void onColorSelected(int position, int color) {
                listener.onSelect(position, color);
            }

            @Override
            public int getSelectedColor() {
                return listener.getSelected();
            }

            @Override
            public boolean isNoneSelected() {
                return false;
            }
        });
    }

    private ColorAdapter(AppCompatActivity activity, List colors, int offset, ColorAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.colors = colors;
        this.offset = offset;
        selectedDrawable = new GradientDrawable();
        // Corner radius 4dp and stroke 2dp are converted with DensityUtil.dp2px for the activity
        // before being applied.
        int radius = DensityUtil.dp2px(activity, 4.0F);
        selectedDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorRes.highlight));
        selectedDrawable.setCornerRadius(radius);
    }

    @Override
    public int getItemCount() {
        // Palette size plus the optional "none" row: 12 colours with offset 1 give 13 rows.
        return colors.size() + offset;
    }

    /** Shows colors (ColorValue) instead. */
    public void setData(List colors) {
        this.colors = colors;
        // Full rebind of every row; the offset is kept, so a "none" row stays in front of the new
        // list when there was one.
        notifyDataSetChanged();
    }

    /** Same as {@link #refreshSelection()}. */
    public void refreshChecked() {
        refreshSelection();
    }

    /** Same as {@link #refreshSelection()}. */
    public void notifyDataChanged() {
        refreshSelection();
    }

    public void refreshSelection() {
        // The "check" payload makes RecyclerView call the three-argument onBindViewHolder with a
        // non-empty payload list, so only outlines are recomputed and swatch colours are not
        // reset.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(ColorViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

    public void bindPartial(ColorViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind: the base method forwards to the two-argument
        // onBindViewHolder and so to bind; any payload only refreshes the outline.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
        else holder.updateSelection(position);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.colorItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((ColorViewHolder) holder, position, payloads);
    }

    public interface ColorAdapterListener {
        void onColorSelected(int position, int color);

        int getSelectedColor();

        boolean isNoneSelected();
    }

    /** Listener of a list without "none" row whose selection is kept as a position. */
    public interface OnColorSelectListener {
        void onColorSelected(int color, int position);

        int getSelectedIndex();
    }

    /** Listener of a list without "none" row whose selection is kept as a colour. */
    public interface ColorCallback {
        void onColorSelected(int position, int color);

        int getSelectedColor();
    }

    /** Listener of a list without "none" row whose selection is kept as a colour (0 for none). */
    public interface OnSelectListener {
        void onSelect(int position, int color);

        int getSelected();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton button;

        public ColorViewHolder(View view) {
            super(view);
            button = view.findViewById(ResourceIds.colorButton);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // Rows before offset get ColorButton mode 0 and no colour; the others get mode 3 and
            // the colour of item position - offset, e.g. row 4 with offset 1 shows item 3.
            if (position < offset) button.setMode(0);
            else {
                button.setMode(3);
                button.setColor(((ColorValue) colors.get(position - offset)).getColor(), false);
            }
            // bind ends with the same check a "check" payload runs, so full and partial binds draw
            // the outline the same way.
            updateSelection(position);
        }

        public void updateSelection(int position) {
            if (position < offset)
                ((FrameLayout) itemView).setForeground(listener.isNoneSelected() ? selectedDrawable : null);
            else {
                // Compared by value, so two list entries with the same colour are both outlined
                // when that colour is selected.
                boolean isChecked = listener.getSelectedColor() == button.getColor();
                ((FrameLayout) itemView).setForeground(isChecked ? selectedDrawable : null);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The "none" row reports colour 0; other rows report their list colour together with
            // the adapter position, which still includes the offset.
            listener.onColorSelected(position, position < offset ? 0 : ((ColorValue) colors.get(position - offset)).getColor());
        }
    }
}
