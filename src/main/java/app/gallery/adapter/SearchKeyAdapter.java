/*
 * Lists search keywords as tappable rows and hands the tapped keyword to a SearchKeyListener.
 * setEnabled dims all rows to 0.2 alpha and makes taps do nothing until it is turned back on.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.SearchKeyEntity;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import java.util.List;

public class SearchKeyAdapter extends HeaderRecyclerAdapter {

    /**
     * Null until setKeys runs, and getDataCount then reports 0.
     */
    private List keys;
    private final BaseActivity activity;
    private boolean enabled = true;
    private final SearchKeyListener listener;

    public interface SearchKeyListener {
        void onKeyClick(SearchKeyEntity entity);
    }

    public SearchKeyAdapter(BaseActivity activity, SearchKeyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected int getDataCount() {
        List list = this.keys;
        return list == null ? 0 : list.size();
    }

    @Override
    public void bindItem(HeaderViewHolder viewHolder, int i, List list) {
        SearchKeyViewHolder searchKeyViewHolder = (SearchKeyViewHolder) viewHolder;
        SearchKeyEntity entity = (SearchKeyEntity) this.keys.get(i);
        searchKeyViewHolder.keyView.setText(entity.getKeyword());
        searchKeyViewHolder.itemView.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row gets no layout params from the list.
        return new SearchKeyViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsMain.search_key_item, null));
    }

    /**
     * Kept by reference, and every row rebinds.
     */
    public void setKeys(List list) {
        this.keys = list;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
        notifyDataSetChanged();
    }

    class SearchKeyViewHolder extends HeaderViewHolder implements View.OnClickListener {
        TextView keyView;

        SearchKeyViewHolder(View view) {
            super(view);
            this.keyView = (TextView) view.findViewById(ResourceIds.search_key_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // Taps are dropped when the adapter is disabled, when there is no listener, or when
            // the holder has no adapter position.
            if (SearchKeyAdapter.this.enabled && SearchKeyAdapter.this.listener != null && adapterPosition >= 0) {
                SearchKeyAdapter.this.listener.onKeyClick((SearchKeyEntity) SearchKeyAdapter.this.keys.get(adapterPosition));
            }
        }
    }
}
