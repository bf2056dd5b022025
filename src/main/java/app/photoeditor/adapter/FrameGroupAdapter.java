/*
 * Shows the frame groups built from a FrameBean as clickable tiles and outlines the tile whose
 * resources index matches the host's selected index. setBean rebuilds the group list: up to two
 * fixed groups with local icons come first, then one group per type that has frames. Clicking a
 * tile hands its FrameGroup to the FrameGroupHost. refreshSelection repaints only the outline
 * through the "check" payload.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.FrameGroup;

import util.DensityUtil;
import resources.Colors;
import resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.config2.AppPaths;
import gallery.glide.ImageLoader;
import app.theme.LabelLocalizer;
import app.editor.loading.AccountManager;
import frame.FilterUtil;

import java.util.ArrayList;
import java.util.List;

public class FrameGroupAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private FrameGroupHost callback;
    /**
     * Starts empty and is refilled in place by setBean, so nothing is shown until setBean runs.
     */
    private List groups;
    /**
     * 5 dp converted to pixels once and shared by both drawables, so the fill and the outline have
     * the same rounding.
     */
    private int cornerRadius;
    private GradientDrawable normalDrawable;
    private GradientDrawable selectedDrawable;

    public interface FrameGroupHost {
        void onGroupSelected(FrameGroup group);

        int getSelectedIndex();
    }

    public FrameGroupAdapter(AppCompatActivity activity, FrameGroupHost categoryHost) {
        this.groups = new ArrayList();
        this.activity = activity;
        this.callback = categoryHost;
        this.cornerRadius = DensityUtil.dp2px(activity, 5.0f);
        this.selectedDrawable = new GradientDrawable();
        // Fixed ARGB fill; bind uses this drawable as the background behind the icons of the
        // groups with index -2 and -1.
        this.selectedDrawable.setColor(-12895429);
        this.selectedDrawable.setCornerRadius((float) cornerRadius);
        this.normalDrawable = new GradientDrawable();
        // A 2 dp accent-coloured stroke with no fill colour set, so as a foreground it outlines
        // the tile without covering the icon.
        this.normalDrawable.setStroke(DensityUtil.dp2px(this.activity, 2.0f), ContextCompat.getColor(this.activity, Colors.accent));
        this.normalDrawable.setCornerRadius((float) cornerRadius);
    }

    class FrameGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameGroup group;
        private FrameLayout frameView;
        private ImageView iconView;
        private TextView nameView;

        public FrameGroupHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(ResourceIds.itemBackground);
            iconView = itemView.findViewById(ResourceIds.groupIcon);
            nameView = itemView.findViewById(ResourceIds.groupName);
            itemView.setOnClickListener(this);
        }

        public void bind(int index) {
            this.group = (FrameGroup) groups.get(index);
            // the two fixed groups (-2 and -1) show a local icon instead of a preview
            if (this.group.getResourcesIndex() == -2 || this.group.getResourcesIndex() == -1) {
                this.frameView.setBackground(selectedDrawable);
                // Clearing the loader on this view keeps a preview still loading for a recycled
                // holder from replacing the local icon.
                ImageLoader.clear(activity, this.iconView);
                this.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.iconView.setImageResource(this.group.getIconId());
            } else {
                // Clears the background a recycled holder may still carry from a fixed group.
                this.frameView.setBackground(null);
                this.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadRounded(activity, this.group.getIconPath(), this.iconView, 5);
            }
            this.nameView.setText(this.group.getName());
            updateSelection();
        }

        public void updateSelection() {
            // Matches by resources index, not list position. For a type group this index is the
            // type's position in bean.getTypes(), so once a type is skipped the two differ.
            this.frameView.setForeground(callback.getSelectedIndex() == this.group.getResourcesIndex() ? normalDrawable : null);
        }

        public void onClick(View view) {
            callback.onGroupSelected(this.group);
        }
    }

    public int getItemCount() {
        return groups.size();
    }


    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(@NonNull FrameGroupHolder viewHolder, int i) {
        viewHolder.bind(i);
    }

    public void bindItemPayload(@NonNull FrameGroupHolder viewHolder, int i, @NonNull List list) {
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list);
        } else {
            viewHolder.updateSelection();
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((FrameGroupHolder) viewHolder, i);
    }

    public FrameGroupHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FrameGroupHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemFrameGroup, viewGroup, false));
    }

    /**
     * Order is the -2 group for a VIP user only, then the -1 group, then type groups in bean
     * order. With a VIP user and three types where the second has no frames, the indexes are -2,
     * -1, 0, 2.
     */
    public void setBean(FrameBean bean) {
        groups.clear();
        // AccountManager must already hold a user here, since its VIP flag is read without a
        // check.
        if (AccountManager.getInstance().getUser().isVip()) {
            groups.add(new FrameGroup(-2, Drawables.optionalGroupIcon, null, activity.getString(StringRes.optionalGroupName)));
        }
        groups.add(new FrameGroup(-1, Drawables.defaultGroupIcon, null, activity.getString(StringRes.defaultGroupName)));
        for (int i = 0; i < bean.getTypes().size(); i++) {
            String type = ((FrameBean.Type) bean.getTypes().get(i)).getType();
            // The preview is the first frame of the type, so a type with no frames is skipped.
            List frames = FilterUtil.getFramesOfType(bean, type);
            if (frames.isEmpty()) {
                continue;
            }
            // The loop index i becomes the group's resources index, and the type name is passed
            // through LabelLocalizer for the label.
            groups.add(new FrameGroup(i, 0, AppPaths.EDIT_BASE + ((FrameBean.Frame) frames.get(0)).getPreview(), LabelLocalizer.getLocalizedLabel(activity, type)));
        }
        // A full notify because the number of groups changes with the VIP flag and with how many
        // types have frames.
        notifyDataSetChanged();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List list) {
        bindItemPayload((FrameGroupHolder) viewHolder, i, list);
    }
}
