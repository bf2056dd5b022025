/*
 * Shows a list of ratio entries, each with an icon and a name, and colours the ones the
 * RatioListener reports as selected. A click passes the ratio to the listener and then redraws
 * every row with the "check" payload, which only recolours rows instead of rebinding them.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

//比例列表适配器
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

    private AppCompatActivity activity;
    /**
     * Raw list; each element is cast to RatioEntity when it is bound.
     */
    private List ratios;
    private RatioListener listener;
    private int selectedColor;
    private int normalColor;

    public RatioAdapter(AppCompatActivity activity, List ratios, RatioListener listener) {
        this.activity = activity;
        this.ratios = ratios;
        this.listener = listener;
        this.selectedColor = ContextCompat.getColor(activity, ColorRes.selected);
        // Fixed ARGB colour used for rows that are not selected.
        this.normalColor = 0xff8e8e8e;
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public void refreshChecked() {
        // The payload makes onBindViewHolder take the partial path that only recolours each row.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(LayoutRes.itemRatio, parent, false);
        return new RatioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind, which the base class sends on to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView label;
        private RatioEntity ratio;

        //实现点击监听器和回调
        public RatioViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.ratioIcon);
            label = itemView.findViewById(ResourceIds.ratioName);
            itemView.setOnClickListener(this);
        }

        //绑定比例
        public void bind(int position) {
            ratio = (RatioEntity)ratios.get(position);
            icon.setImageResource(ratio.getDrawableId());
            label.setText(ratio.getRatioName());
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // Uses the ratio stored by the last bind, so position is not read; a holder must be
            // bound before a payload update reaches it.
            if (listener.isSelected(ratio)) {
                icon.setColorFilter(selectedColor);
                label.setTextColor(selectedColor);
            } else {
                icon.setColorFilter(normalColor);
                label.setTextColor(normalColor);
            }
        }

        @Override
        public void onClick(View v) {
            // The listener is told first so that isSelected already reflects the new choice when
            // the rows are recoloured.
            listener.onRatioClick(ratio);
            refreshChecked();
        }
    }


    public interface RatioListener {

        void onRatioClick(RatioEntity ratio);

        boolean isSelected(RatioEntity ratio);
    }
}
