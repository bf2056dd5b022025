/*
 * Binds shop rows for downloadable resource groups, one row per group from setItems. Each row
 * shows the group's name, item count and preview, and works out the group's local folder from the
 * adapter's type. It then asks AppUpdater for the download state that drives the download button
 * and the new tag. refreshChecks rebinds every row with a "check" payload, which only reruns
 * updateNewTag. Clicks either hand a downloaded group to ShopActivity or open ShopDetailsActivity.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.view.NewTagView;

import java.util.ArrayList;
import java.util.List;

import ads.request.Callback;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import gallery.glide.ImageLoader;
import app.theme.LabelLocalizer;

public class ShopAdapter
    extends RecyclerView.Adapter
{
    private Fragment fragment;
    private ShopActivity activity;
    /**
     * Picks the count text and the folder under AppPaths.rootDir: 0 for backgrounds, 1 and 2 for
     * stickers.
     */
    private int type;
    private List items;

    public ShopAdapter(ShopActivity activity, Fragment fragment, int type)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    public void refreshChecks()
    {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(ShopAdapter.GroupViewHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ShopAdapter.GroupViewHolder) holder, position);
    }

    /**
     * An empty payload list falls back to the base class, which runs the full
     * onBindViewHolder(holder, position). Any payload, such as "check", only refreshes the
     * download state and the tag.
     */
    public void bindItemWithPayloads(ShopAdapter.GroupViewHolder holder, int position, List payloads)
    {
        if (payloads.isEmpty())
        {
            super.onBindViewHolder(holder, position, payloads);
        }
        else
        {
            holder.updateNewTag();
        }
    }

    @Override
    public ShopAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ShopAdapter.GroupViewHolder( LayoutInflater.from(activity).inflate(LayoutRes.layout_shop_item, parent, false) );
    }

    public void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindItemWithPayloads((ShopAdapter.GroupViewHolder)holder, position, payloads);
    }

    class GroupViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, Callback
    {
        private String path;
        private ResourceBean.GroupBean group;
        private ImageView thumbnail;
        private NewTagView tagView;
        private TextView titleView;
        private TextView countView;
        private ButtonProgressView downloadButton;

        @Override
        public void onProgress(String sourceUrl, long downloadedBytes, long totalBytes)
        {
        }

        @Override
        public void onComplete(String downloadUrl)
        {
        }

        /**
         * Types 1 and 2 reset the button to state 0. Type 0 moves it to state 2, the same state
         * updateNewTag uses when checkVersions returns 3, and hides the tag. Other types are
         * ignored.
         */
        @Override
        public void onError(String downloadUrl, int errorType)
        {
            if (errorType == 2 || errorType == 1)
            {
                downloadButton.setState(0);
            }
            else
            {
                if (errorType == 0)
                {
                    downloadButton.setState(2);
                    tagView.setVisibility(View.GONE);
                }
            }
        }

        public GroupViewHolder(View view)
        {
            super(view);
            tagView = (NewTagView)view.findViewById(ResourceIds.shop_item_new_tag);
            thumbnail = (ImageView)view.findViewById(ResourceIds.shop_item_preview);
            titleView = (TextView)view.findViewById(ResourceIds.shop_item_title);
            countView = (TextView)view.findViewById(ResourceIds.shop_item_count);
            downloadButton = (ButtonProgressView)view.findViewById(ResourceIds.shop_item_download);
            view.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
        }

        /**
         * Reads the group at index from the adapter's items and keeps it and its folder path in
         * the holder, since updateNewTag and onClick use both. With any type other than 0, 1 or 2,
         * no count text is shown.
         */
        public void bind(int index)
        {
            String countText = null;
            group = (ResourceBean.GroupBean)items.get(index);
            switch (type)
            {
                case 0:
                    countText = String.format(activity.getString(StringRes.background_count), group.getDataList().size());
                    path = AppPaths.rootDir + "/Background/" + group.getGroup_name();
                    break;
                case 1:
                case 2:
                    countText = String.format(activity.getString(StringRes.sticker_count), group.getDataList().size());
                    path = AppPaths.rootDir + "/Sticker/" + group.getGroup_name();
                    break;
                default:
                    break;
            }
            titleView.setText(LabelLocalizer.getLocalizedLabel(activity, group.getGroup_name()));
            countView.setText(countText);
            // The preview URL is relative and is joined to AppPaths.EDIT_BASE, as are the item
            // URLs in updateNewTag.
            ImageLoader.load(activity, AppPaths.EDIT_BASE + group.getPreview_bg_url(), thumbnail);
            updateNewTag();
        }

        public void updateNewTag()
        {
            List downloadList = new ArrayList();
            for (ResourceBean.GroupBean.DataListBean item : group.getDataList())
            {
                downloadList.add(AppPaths.EDIT_BASE + item.getUrl());
            }
            // State 3 shows the button in state 2; states 0 and 2 make this row the listener of
            // a running download for this group first.
            int downloadState = AppUpdater.checkVersions(group.getGroup_name(), path, downloadList);
            switch (downloadState)
            {
                case 0:
                case 2:
                    // Registering this holder as the callback routes the group's onError reports
                    // back to this row's button.
                    AppUpdater.registerCallback(group.getGroup_name(), this);
                    downloadButton.setState(0);
                    break;
                case 3:
                    downloadButton.setState(2);
                    break;
                default:
                    downloadButton.setState(0);
                    break;
            }
            // Groups uploaded within the last 30 days are tagged as new
            boolean showNewTag = System.currentTimeMillis() - group.getUploadTime() < 2592000000L;
            // A group in state 3 never shows the tag, even if it is recent.
            if (downloadState == 3)
            {
                showNewTag = false;
            }
            tagView.setVisibility(showNewTag ? View.VISIBLE : View.GONE);
        }

        /**
         * On the download button, state 0 falls through to the details screen, state 2 passes the
         * type and group name to ShopActivity.onGroupSelected, and any other state ignores the
         * click. Clicks elsewhere on the row always open ShopDetailsActivity from the fragment
         * with request code 37.
         */
        @Override
        public void onClick(View view)
        {
            if (view.getId() == ResourceIds.shop_item_download && downloadButton.getState() != 0)
            {
                if (downloadButton.getState() == 2)
                {
                    String groupName = group.getGroup_name();
                    activity.onGroupSelected(type, groupName);
                }
            }
            else
            {
                ShopDetailsActivity.startFromFragment(fragment, type, group, 37);
            }
        }
    }
}
