/*
 * Lists image groups, each with a thumbnail, name and count, and reports taps to a GroupCallback
 * with the position and the group. Rows are filled by bucket id. Bucket 14 takes its thumbnail and
 * count from the callback, bucket -1 uses a default drawable with no count, and every other id
 * uses the group's own path and count. The callback is read during binding as well as on click, so
 * its getSelectedIndex and getCover values must be ready before the list is shown.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResourceDrawables;
import gallery.glide.ImageLoader;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter
{
    /**
     * Null until setGroups; getItemCount reports zero rows until then.
     */
    private List groups;
    private AppCompatActivity activity;
    private GroupCallback callback;

    public GroupAdapter(AppCompatActivity activity, GroupCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new GroupViewHolder(LayoutInflater.from(activity).inflate(
                                       ResourceIdsMain.item_image_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((GroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Replaces every row. The list is stored by reference, so later changes to it show only after
     * another notify call.
     */
    public void setGroups(List groups)
    {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindItemWithPayload((GroupViewHolder) holder, position, payloads);
    }

    public void bindItem(GroupViewHolder holder, int position)
    {
        holder.bind((GroupEntity) groups.get(position));
    }

    public void bindItemWithPayload(GroupViewHolder holder, int position, List payloads)
    {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection();
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView thumb;
        private TextView nameView;
        private TextView countView;
        private View selectedView;
        /**
         * The group from the latest bind, passed back unchanged on click.
         */
        private GroupEntity group;

        public GroupViewHolder(View itemView)
        {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(ResourceIds.group_thumb);
            nameView = (TextView) itemView.findViewById(ResourceIds.group_name);
            countView = (TextView) itemView.findViewById(ResourceIds.group_count);
            selectedView = itemView.findViewById(ResourceIds.group_check);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group)
        {
            this.group = group;
            // For bucket 14 the count text is the callback's getSelectedIndex value, not the
            // group's count. When that value is 0 an empty placeholder is shown; otherwise
            // getCover supplies the thumbnail path. So getCover must be non-null whenever the
            // value is non-zero.
            if (group.getBucketId() == 14) {
                if (callback.getSelectedIndex() == 0) {
                    ImageLoader.loadResource(activity, ResourceDrawables.group_empty_thumb, thumb);
                } else {
                    ImageLoader.loadThumbnail(activity, callback.getCover().getImagePath(), thumb);
                }
                nameView.setText(group.getBucketName());
                countView.setText(String.valueOf(callback.getSelectedIndex()));
            } else if (group.getBucketId() == -1) {
                ImageLoader.loadResource(activity, ResourceDrawables.group_default_thumb, thumb);
                nameView.setText(group.getBucketName());
                countView.setText("");
            } else {
                // Other buckets take the thumbnail from the group path and the count from
                // getCount; a count of 37 shows as "37".
                ImageLoader.loadThumbnail(activity, group.getPath(), thumb);
                nameView.setText(group.getBucketName());
                countView.setText(String.valueOf(group.getCount()));
            }
            updateSelection();
        }

        public void updateSelection()
        {

        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition gives the current position, which can differ from the one used at
            // bind time if the list changed since.
            callback.onGroupClick(getAdapterPosition(), group);
        }
    }

    /**
     * getSelectedIndex and getCover are read only when a bucket-14 row binds, and onGroupClick
     * runs on every tap.
     */
    public interface GroupCallback
    {
        void onGroupClick(int position, GroupEntity group);

        int getSelectedIndex();

        ImageEntity getCover();
    }
}
