/*
 * Lists the filter items of one category, marks the selected one and downloads items that need it
 * before selecting them. Selection lives in the MaterialHost. An item counts as selected only when
 * it is the host's selected item and the host's current index equals its selected index. Each
 * MaterialHolder is also the download Callback for its item's path. A code-0 callback that
 * PathCache marks as the latest request selects the item on the main thread.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.config2.AppUpdater;
import app.config2.PathCache;
import resources.Colors;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.model3.ThumbnailInfo;
import ads.request.Callback;
import util.NetworkUtil;
import common.ToastUtil;
import manager.FilterManager;
import item.DownloadableFilterItem;
import filter.FilterItem;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private MaterialHost callback;
    /**
     * Null until setItems; getItemCount then returns 0. Row positions index this list and are
     * compared against items.indexOf of the selected item.
     */
    private List items;
    /**
     * Supplies the category thumbnails, whose getHeight value colours the selection background,
     * and the item names.
     */
    private FilterManager model;

    public MaterialAdapter(AppCompatActivity activity, FilterManager filterManager, MaterialHost materialHost) {
        this.activity = activity;
        this.model = filterManager;
        this.callback = materialHost;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public interface MaterialHost {
        FilterItem getSelectedItem();

        void setSelectedItem(FilterItem filterItem);

        int getCurrentIndex();

        int getSelectedIndex();

        void setCurrentIndex(int index);

        void onSelectedClick();
    }

    class MaterialHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {
        private ImageView imageView;
        private ImageView stateView;
        /**
         * Download path of the bound item, or null when it has none; callbacks match against it so
         * a recycled holder ignores events for its earlier item.
         */
        private String path;
        private DownloadProgressView progressView;
        private TextView textView;

        MaterialHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds.itemIcon);
            stateView = itemView.findViewById(ResourceIds.itemBackground);
            textView = itemView.findViewById(ResourceIds.itemName);
            progressView = itemView.findViewById(ResourceIds.downloadProgress);
            itemView.setOnClickListener(this);
        }

        private void updateState(int position) {
            TextView view;
            AppCompatActivity activity2;
            int i;

            // indexOf returns the first equal item, so with duplicates only the first row is
            // marked; a selected item absent from this list gives -1 and marks no row.
            if (items.indexOf(callback.getSelectedItem()) == position && callback.getCurrentIndex() == callback.getSelectedIndex()) {
                stateView.setVisibility(View.VISIBLE);
                view = textView;
                activity2 = activity;
                i = Colors.accent;
            } else {
                stateView.setVisibility(View.GONE);
                view = textView;
                activity2 = activity;
                i = Colors.normalText;
            }
            view.setTextColor(ContextCompat.getColor(activity2, i));
        }

        @Override
        public void onProgress(String path2, long j, long j2) {
            String str = path;
            if (str != null && str.equals(path2)) {
                progressView.setState(2);
                // The fraction is j over j2, e.g. 300 of 1200 gives 0.25.
                progressView.setProgress((((float) j) * 1.0f) / ((float) j2));
            }
        }

        @Override
        public void onComplete(String path2) {
            String str = path;
            if (str != null && str.equals(path2)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onError(String str2, int i) {
            String str3 = path;
            if (str3 != null && str3.equals(str2)) {
                // Code 2 resets the view and shows the update dialog, code 0 selects the item if
                // PathCache still matches the path, and other codes reset the view.
                if (i == 2) {
                    progressView.setState(0);
                    AppUpdater.showUpdateDialog(activity);
                } else if (i == 0) {
                    progressView.setState(3);
                    if (PathCache.getInstance().matchesLast(str2)) {
                        // Host and adapter updates are run through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Making the current index equal the selected index lets the
                                // two-index test in updateState pass for the newly selected item.
                                if (callback.getCurrentIndex() != callback.getSelectedIndex()) {
                                    callback.setCurrentIndex(callback.getSelectedIndex());
                                }
                                int adapterPosition = getAdapterPosition();
                                // A holder removed before the download finished reports -1
                                // (NO_POSITION), so no item is selected but the rows are still
                                // repainted.
                                if (adapterPosition >= 0) {
                                    callback.setSelectedItem((FilterItem) items.get(adapterPosition));
                                }
                                MaterialAdapter.this.refreshSelection();
                            }
                        });
                    }
                } else {
                    progressView.setState(0);
                }
            }
        }

        public void updateBinding(int position) {
            // getSelectedIndex indexes the category thumbnails; that thumbnail's getHeight value
            // fills the selection background.
            stateView.setBackgroundColor(((ThumbnailInfo) model.getThumbnails().get(callback.getSelectedIndex())).getHeight());
            updateState(position);
            FilterItem item = (FilterItem) items.get(position);
            // items without a download are shown as ready
            int n = 3;
            if (item instanceof DownloadableFilterItem) {
                path = ((DownloadableFilterItem) item).getDownloadPath();
                // hashOf supplies the progress state; only a non-null path registers the holder
                // for callbacks.
                n = AppUpdater.hashOf(path);
                if (path != null) {
                    AppUpdater.registerCallback(path, this);
                }
            } else {
                path = null;
            }
            progressView.setState(n);
            int iconId = item.getIconId();
            imageView.setImageResource(iconId);
            // The icon id is also the key that FilterManager uses to look up the item name.
            textView.setText(model.getNameById(iconId));
        }

        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition >= 0) {
                FilterItem item = (FilterItem) items.get(adapterPosition);
                // Clicking the item already marked calls onSelectedClick instead of reselecting;
                // equals is called on getSelectedItem, so it must not be null.
                if (callback.getSelectedItem().equals(item) && callback.getCurrentIndex() == callback.getSelectedIndex()) {
                    callback.onSelectedClick();
                } else {
                    if (item instanceof DownloadableFilterItem) {
                        DownloadableFilterItem materialItem = (DownloadableFilterItem) item;
                        int isEquals = AppUpdater.hashOf(materialItem.getDownloadPath());
                        // Statuses 2 and 1 ignore the click, status 0 starts a download, and any
                        // other status falls through to selection below.
                        if (isEquals == 2) {
                            return;
                        }
                        if (isEquals == 1) {
                            return;
                        }
                        if (isEquals == 0) {
                            if (!NetworkUtil.isNetworkAvailable(activity)) {
                                ToastUtil.showToast(activity, StringRes.networkUnavailable, 500);
                                return;
                            }
                            progressView.setState(1);
                            // Selection waits for the download and happens in onError when the
                            // code is 0.
                            AppUpdater.startFileDownload(materialItem.getDownloadPath(), this);
                            return;
                        }
                    }
                    if (callback.getCurrentIndex() != callback.getSelectedIndex()) {
                        callback.setCurrentIndex(callback.getSelectedIndex());
                    }
                    callback.setSelectedItem(item);
                    // The "check" payload makes every row re-run updateState, which moves the mark
                    // without re-registering callbacks.
                    MaterialAdapter.this.refreshSelection();
                }
            }
        }
    }

    public void bindItem(@NonNull MaterialHolder viewHolder, int i) {
        viewHolder.updateBinding(i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((MaterialHolder) viewHolder, i);
    }

    public void bindItemPayload(@NonNull MaterialHolder viewHolder, int i, @NonNull List list) {
        // An empty payload means a full bind through the base class; any payload only refreshes
        // the selection mark.
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list);
        } else {
            viewHolder.updateState(i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List list) {
        bindItemPayload((MaterialHolder) viewHolder, i, list);
    }

    public MaterialHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MaterialHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemMaterial, viewGroup, false));
    }

    public void setItems(List list) {
        // The list is stored as given and fully redrawn; positions and indexOf checks then refer
        // to it.
        items = list;
        notifyDataSetChanged();
    }
}
