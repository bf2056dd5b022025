/*
 * Lays the groups out as sections, each made of one header and its images. SectionedAdapter maps
 * each flat position through getPositionInfo, whose first element is the section. getSectionCount
 * and getSectionSize give it the shape, the bind methods look rows up by section and index, and
 * getMovementFlags returns a pixel size for each row type. A tap opens the image, or on
 * SetCoverActivity sets it as the cover. setGroups swaps the data and clears the cached mapping,
 * so the two always change together.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;

import java.util.ArrayList;
import java.util.List;

import gallery.glide.ImageLoader;
import res.R;
import app.gallery.util.ActionDialogs;
import app.gallery.util.DateUtil;
import util.GallerySettings;


/**
 * Date-grouped image grid of the cover picker and the picture pickers; the section headers come
 * from groups and the cells from each group's images.
 */
public class GroupedImageAdapter3 extends SectionedAdapter implements SectionNameProvider {
    /**
     * Holds the caller's list itself, not a copy, so the caller's later changes reach this
     * adapter.
     */
    private List<ImageGroupEntity> groups = new ArrayList<>();
    private final BaseActivity activity;

    public GroupedImageAdapter3(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, int viewType) {
        // Header rows report the section dimension plus the vertical decoration of the first
        // visible child, or just the dimension when nothing is laid out.
        if (isHeaderViewType(viewType)) {
            int sectionHeight = 0;
            // Decoration sizes are measured on the first attached child, whatever its row type.
            if (recyclerView.getChildCount() > 0) {
                View child = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (child != null && layoutManager != null) {
                    sectionHeight = layoutManager.getTopDecorationHeight(child) + layoutManager.getBottomDecorationHeight(child);
                }
            }
            // getDimension gives pixels as a float and the sum is cast down; for example, 40.5 px
            // plus 8 px of decoration gives 48.
            return (int) (activity.getResources().getDimension(R.dimen.item_grouped_section_with) + sectionHeight);
        }
        // Image cells use an equal share of the list width, e.g. 1080 px over 4 columns gives 270.
        return recyclerView.getWidth() / GallerySettings.columnCountLarge;
    }

    @Override
    public String getSectionName(int position) {
        // Returns an empty name when the position has no section info or its section is beyond the
        // current groups.
        if (getPositionInfo(position).length > 0) {
            // Element 0 of the position info is the section index.
            int section = getPositionInfo(position)[0];
            if (section < groups.size()) {
                return groups.get(section).getTitle();
            }
        }
        return "";
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getSectionSize(int section) {
        // The size is the group's image count, so an empty group contributes no image cells.
        return groups.get(section).getImages().size();
    }

    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        // Payload binds leave headers alone; only a full bind rewrites the title.
        if (payloads == null || payloads.isEmpty()) {
            headerHolder.bindGroup(groups.get(section), section);
        }
    }

    @Override
    public void bindImageHolder(RecyclerView.ViewHolder holder, int section, int index, List payloads) {
        ImageHolder imageHolder = (ImageHolder) holder;
        // Payloads are not checked here, so every bind of a cell, unlike a header, reloads its
        // thumbnail. The element is cast to ImageEntity.
        imageHolder.bindImage((ImageEntity) groups.get(section).getImages().get(index));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.adapter_grouped_header_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.adapter_grouped_image_item, parent, false));
    }

    public void setGroups(List<ImageGroupEntity> groups) {
        this.groups = groups;
        // The cached position mapping is rebuilt after groups change; no change notification is
        // sent here.
        invalidateCache();
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ClickAnimImageView thumbnail;
        LinearLayout infoLayout;
        TextView durationText;
        ImageView typeIcon;
        /**
         * Image last bound to this holder; a tap acts on it.
         */
        ImageEntity entity;

        ImageHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.item_grouped_image);
            infoLayout = view.findViewById(R.id.item_holder_top);
            typeIcon = view.findViewById(R.id.item_holder_icon);
            durationText = view.findViewById(R.id.item_holder_duration);
            itemView.setOnClickListener(this);
        }

        void bindImage(ImageEntity entity) {
            this.entity = entity;
            // The thumbnail loads for images and other media alike.
            ImageLoader.loadThumbnail(getActivity(GroupedImageAdapter3.this), entity, thumbnail);
            // Non-images show the info bar with their duration and images hide it, so a recycled
            // cell does not keep another item's bar.
            if (!entity.isImage()) {
                durationText.setText(DateUtil.formatDuration(entity.getDuration()));
                // The type icon is hidden at 5 or more columns, where cells are too narrow for it.
                typeIcon.setVisibility(GallerySettings.columnCountLarge < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The click animation plays before either action.
            thumbnail.playClickAnim();
            // On the cover picker a tap sets the cover rather than opening the image.
            if (getActivity(GroupedImageAdapter3.this) instanceof SetCoverActivity) {
                ((SetCoverActivity) getActivity(GroupedImageAdapter3.this)).setCover(entity);
            } else {
                ActionDialogs.openImage(getActivity(GroupedImageAdapter3.this), entity);
            }
        }
    }

    /**
     * Static, so it holds no reference to the adapter; it keeps the group and section it was last
     * bound to.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        int sectionIndex;
        ImageGroupEntity group;

        HeaderHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.item_grouped_date);
        }

        void bindGroup(ImageGroupEntity group, int section) {
            this.group = group;
            this.sectionIndex = section;
            titleText.setText(group.getTitle());
        }
    }

    /**
     * Package-visible static accessor for the activity, which ImageHolder calls with the adapter
     * instance.
     */
    static BaseActivity getActivity(GroupedImageAdapter3 adapter) {
        return adapter.activity;
    }
}
