/*
 * Lists groups so the user can pick one, and hands the tapped group to the hosting activity.
 * setGroups swaps in both lists and redraws. Only the first list is bound to rows; the second is
 * only stored and returned by getExtraGroups. Each row shows a cover, pin markers, a count, a name
 * and an optional badge, and only taps on the cover are handled.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.core.AlbumManager;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import app.gallery.util.FileUtils;

import gallery.glide.ImageLoader;

import java.util.List;

public class SelectGroupAdapter extends HeaderRecyclerAdapter {
    private final BaseActivity activity;
    /**
     * Null until setGroups is called; getDataCount reports 0 rows while it is null.
     */
    private List groups;
    private final int mode;
    private List extraGroups;

    public SelectGroupAdapter(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDataCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void bindItem(HeaderRecyclerAdapter.HeaderViewHolder holder, int position, List payloads) {
        // Holders of view type 0 are left unbound, and payload-only updates are ignored, so only
        // full binds change a row.
        if (holder.getItemViewType() == 0) {
            return;
        }
        SelectGroupViewHolder groupViewHolder = (SelectGroupViewHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            groupViewHolder.bind((GroupEntity) groups.get(position));
        }
    }

    @Override
    public HeaderRecyclerAdapter.HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, inflated without a parent.
        return new SelectGroupViewHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.selectGroupItem, null));
    }

    public List getExtraGroups() {
        return extraGroups;
    }

    public void setGroups(List groups, List extraGroups) {
        this.groups = groups;
        this.extraGroups = extraGroups;
        this.notifyDataSetChanged();
    }

    private class SelectGroupViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        ImageView coverView;
        TextView nameText;
        GroupEntity group;
        ImageView pinIcon;
        TextView countText;
        ImageView badgeIcon;
        ColorImageView checkIcon;

        SelectGroupViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ResourceIds.itemCover);
            pinIcon = itemView.findViewById(ResourceIds.itemPin);
            // checkIcon is bound to the pin badge view and is shown together with pinIcon for
            // pinned groups.
            checkIcon = itemView.findViewById(ResourceIds.itemPinBadge);
            nameText = itemView.findViewById(ResourceIds.itemName);
            countText = itemView.findViewById(ResourceIds.itemCount);
            badgeIcon = itemView.findViewById(ResourceIds.itemBadge);
            // Only the cover listens for clicks; taps elsewhere on the row are not handled here.
            coverView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            ImageLoader.loadGroupCover(activity, group, coverView);
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            checkIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The badge needs tips enabled, a non-system folder, and FileUtils.checkPathBadge on
            // the path, which is checked last and only when the first two hold.
            boolean containPrivacy = Settings2.showTips && !AlbumManager.isSystemFolder(group);
            containPrivacy = containPrivacy && FileUtils.checkPathBadge(activity, group.getPath());
            badgeIcon.setVisibility(containPrivacy ? View.VISIBLE : View.GONE);
            countText.setText(StringUtils.formatNumber(group.getCount()));
            nameText.setText(group.getBucketName());
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Ignores clicks on a row that has no adapter position, such as one being removed.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The entry is read from groups at the current position rather than from the bound
            // field. Any host other than AddPrivacyActivity is cast to AddSelectPictureActivity.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).applyGroup((GroupEntity) groups.get(position));
            } else {
                ((AddSelectPictureActivity) activity).applyGroup((GroupEntity) groups.get(position));
            }
        }
    }
}
