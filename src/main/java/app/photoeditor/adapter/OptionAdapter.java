/*
 * Shows a row of filter options, each with an icon, a title and a check mark on the item the
 * callback reports as selected. Position 0 draws a fixed none icon and title, yet its check still
 * compares the FilterItem stored at index 0, so the list needs an entry there too. A click on
 * another item calls select with its position and item, then refreshSelection. Its "check" payload
 * makes each row redraw only its check mark, not its icon or title.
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

import filter.FilterItem;
import resources.Colors;
import resources.Drawables;
import resources.Ids;
import res.Layouts;
import app.res.Strings;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private List<FilterItem> items;
    private SelectionCallback listener;

    public OptionAdapter(AppCompatActivity activity, List<FilterItem> list, SelectionCallback callback) {
        this.activity = activity;
        this.items = list;
        this.listener = callback;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((IconViewHolder) viewHolder, i);
    }

    public void bindItem(IconViewHolder iconViewHolder, int i) {
        iconViewHolder.bind(i);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new IconViewHolder(LayoutInflater.from(activity).inflate(Layouts.itemOption, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        bindPartial((IconViewHolder) viewHolder, i, list);
    }

    public void bindPartial(IconViewHolder iconViewHolder, int i, List<Object> list) {
        // An empty payload list rebinds icon, title and check. Any payload only updates the check
        // mark.
        if (list.isEmpty()) super.onBindViewHolder(iconViewHolder, i, list);
        else iconViewHolder.updateCheck(i);
    }

    public interface SelectionCallback {
        void select(int i, FilterItem filterItem);

        FilterItem getSelected();
    }

    class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView label;
        private ImageView checkMark;

        public IconViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(Ids.optionIcon);
            label = (TextView) view.findViewById(Ids.optionTitle);
            checkMark = (ImageView) view.findViewById(Ids.optionCheck);
            view.setOnClickListener(this);
        }

        public void bind(int i) {
            // Position 0 is the fixed "none" entry with its own icon and title.
            if (i == 0) {
                icon.setImageResource(Drawables.optionNoneIcon);
                label.setText(Strings.optionNone);
            } else {
                FilterItem mFilterItem = items.get(i);
                icon.setImageResource(mFilterItem.getIcon());
                label.setText(mFilterItem.getTitle());
            }
            updateCheck(i);
        }

        public void updateCheck(int i) {
            // getSelected must not return null, because equals is called on its result.
            if (listener.getSelected().equals(items.get(i))) {
                if (i == 0) {
                    // The none entry uses a transparent background (color 0) and its own check
                    // image. Other entries use the theme check background and the standard check.
                    checkMark.setBackgroundColor(0);
                    checkMark.setImageResource(Drawables.optionNoneCheck);
                } else {
                    checkMark.setBackgroundColor(ContextCompat.getColor(activity, Colors.optionCheckBackground));
                    checkMark.setImageResource(Drawables.optionChecked);
                }
                checkMark.setVisibility(View.VISIBLE);
            } else {
                // GONE also removes the mark from layout, so a reused row does not keep a check
                // from an earlier item.
                checkMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The position is read when the click happens, so it matches the current data rather
            // than the position at bind time.
            int adapterPosition = getAdapterPosition();
            FilterItem selected = listener.getSelected();
            FilterItem item = items.get(adapterPosition);
            // Tapping the item that is already selected does nothing, so select only runs on a
            // real change.
            if (selected.equals(item)) return;
            listener.select(adapterPosition, item);
            // All rows are refreshed, because the row that was checked before must hide its mark.
            refreshSelection();
        }
    }
}
