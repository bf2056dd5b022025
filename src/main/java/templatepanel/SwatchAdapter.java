/*
 * Draws each item as a round swatch and reports taps to the owning panel. The item list belongs to
 * the panel and is read, not copied, so positions match the panel's own list. selected marks one
 * position with a thicker white ring, and both the panel's setSelected and a tap move it.
 */
package templatepanel;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row of round colour swatches for the template's background and overlay tabs: each item is an
 * Integer colour, an int[] gradient, or null for "none" (drawn hollow). The chosen swatch is
 * drawn with a thicker ring.
 */
class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.Holder> {

    /** Told which swatch was tapped. */
    interface OnSwatchClickListener {
        void onSwatchClick(int position, Object value);
    }

    /**
     * The panel's own list, which onSwatchClick indexes with the same positions.
     */
    private final List<Object> items;
    private final OnSwatchClickListener listener;
    /**
     * Side length of a swatch in pixels; the margins and ring widths are fractions of it.
     */
    private final int size;
    /**
     * -1 marks no swatch, so every ring is drawn thin.
     */
    private int selected = -1;

    SwatchAdapter(List<Object> items, int size, OnSwatchClickListener listener) {
        this.items = items;
        this.size = size;
        this.listener = listener;
    }

    void setSelected(int position) {
        selected = position;
        // Rebinds every item, so the previous swatch's ring turns thin again as well as the new
        // one turning thick.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // A margin of a sixth of the size on every side; for example, a 120px swatch gets 20px,
        // placing swatches 40px apart.
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Object value = items.get(position);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // A null item sets no fill, so only its ring shows and it appears hollow.
        if (value instanceof Integer) {
            drawable.setColor((Integer) value);
        } else if (value instanceof int[]) {
            drawable.setColors((int[]) value);
        }
        // The ring is an eighth of the size when selected and a twenty-fourth otherwise; for a
        // 120px swatch that is 15px against 5px.
        drawable.setStroke(position == selected ? size / 8 : size / 24, 0xFFFFFFFF);
        holder.itemView.setBackground(drawable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, because a holder can be rebound to another
                // position after this listener was set.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    // The ring moves before the listener is told, so the marking already shows the
                    // tap when the panel handles it.
                    setSelected(pos);
                    listener.onSwatchClick(pos, items.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so it reflects the panel's swatches as they
        // currently stand.
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
