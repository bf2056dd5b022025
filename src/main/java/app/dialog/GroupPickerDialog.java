/*
 * A dialog lists one "add" row followed by the given groups and lets the user mark at most one
 * group. On confirm it closes and hands the marked group to the callback, or null if none is
 * marked. createView wires the buttons, attaches a GroupAdapter and sizes the list once.
 * selectedGroup is shared by the dialog and every row holder. A row tap toggles selectedGroup,
 * then rebinds all rows with a "check" payload so only the check marks refresh. Tapping the add
 * row closes the dialog and calls onAddClick instead.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.adapter.HeaderRecyclerAdapter;

import app.base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import app.gallery.util.Settings2;

import util.DensityUtil;
import util.ScreenUtil;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import resources.Ids;
import res.Layouts;
import androidx.recyclerview.widget.RecyclerView;

public class GroupPickerDialog extends BaseDialog {
    /**
     * Copy taken at construction. Adapter position 0 is the add row, so group i sits at adapter
     * position i + 1.
     */
    private final List groups;
    private final GroupPickerCallback callback;
    /**
     * Null means nothing is marked. Rows compare against it by reference, not equals.
     */
    private GroupEntity selectedGroup;
    private GalleryRecyclerView groupList;

    public GroupPickerDialog(BaseActivity activity, List groups, GroupPickerCallback callback) {
        super(activity);
        this.groups = new ArrayList<>(groups);
        this.callback = callback;
    }

    public interface GroupPickerCallback {
        void onAddClick();

        void onGroupPicked(GroupEntity group);
    }

    // Shows at most 2.5 rows in landscape and 4.5 rows in portrait, capped by the screen limit.
    private void updateHeight(boolean isLandscape) {
        float heightDp = isLandscape ? 2.5f : 4.5f;
        if (groups != null) {
            // The +1 counts the add row, so the list never asks for fewer rows than it has items.
            int count = groups.size() + 1;
            if (count < heightDp) {
                heightDp = count;
            }
            // Needs groupList to be set already and its layout params to belong to a
            // RelativeLayout parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupList.getLayoutParams();
            // Each row is taken as 80 dp. In portrait with 3 groups, count is 4, which is below
            // 4.5, so the list gets 4 * 80 = 320 dp converted to pixels, then is clipped to the
            // screen limit.
            params.height = Math.min(
                    DensityUtil.dpToPx(context, heightDp * 80.0f),
                    isLandscape ? ScreenUtil.getLandscapeMaxHeight(context) : ScreenUtil.getPortraitMaxHeight(context)
            );
            groupList.setLayoutParams(params);
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_group_picker, null);
        TextView cancel = view.findViewById(Ids.group_picker_cancel);
        TextView confirm = view.findViewById(Ids.group_picker_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before notifying, and selectedGroup may still be null if the user never
                // tapped a group.
                dismiss();
                callback.onGroupPicked(selectedGroup);
            }
        });

        groupList = view.findViewById(Ids.group_list);
        GroupAdapter adapter = new GroupAdapter();
        groupList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        groupList.setFastScrollEnabled(false);
        groupList.setAdapter(adapter);
        // Must follow the lookup of groupList above. The height is computed once, for the
        // orientation at creation time.
        updateHeight(ScreenUtil.isLandscape(context));
        return view;
    }

    public class GroupAdapter extends HeaderRecyclerAdapter {

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the add row and type 1 is a group row; createItemViewHolder inflates by
            // the same numbers.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getDataCount() {
            // The count includes the add row.
            return groups != null ? groups.size() + 1 : 0;
        }

        @Override
        public void bindItem(HeaderViewHolder holder, int position, List list) {
            if (holder instanceof GroupHolder) {
                // Subtracts 1 to skip the add row at position 0.
                GroupEntity groupEntity = (GroupEntity) groups.get(position - 1);
                GroupHolder groupHolder = (GroupHolder) holder;
                // A non-empty payload comes from the "check" rebind in GroupHolder.onClick. It
                // only refreshes the check mark and skips reloading the name and cover.
                if (list != null && !list.isEmpty()) {
                    groupHolder.checkView.setSelected(selectedGroup == groupEntity);
                } else {
                    groupHolder.nameView.setText(groupEntity.getBucketName());
                    // The cover image is loaded only when Settings2.showNames is true.
                    if (Settings2.showNames) {
                        ImageLoader.loadGroupCover(GroupPickerDialog.this.context, groupEntity, groupHolder.coverView);
                    }
                    groupHolder.checkView.setSelected(selectedGroup == groupEntity);
                }
            }
        }

        class GroupHolder extends HeaderViewHolder implements View.OnClickListener {
            ImageView coverView;
            TextView nameView;
            ImageView checkView;

            public GroupHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(Ids.group_cover);
                this.nameView = itemView.findViewById(Ids.group_name);
                this.checkView = itemView.findViewById(Ids.group_check);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                GroupEntity groupEntity = (GroupEntity) groups.get(getAdapterPosition() - 1);
                // Tapping the marked group clears it; tapping another replaces it, so at most one
                // group is marked at a time.
                if (groupEntity == selectedGroup) {
                    selectedGroup = null;
                } else {
                    selectedGroup = groupEntity;
                }
                // Rebinds every row so the old and the new check marks both update. The "check"
                // payload sends bindItem down its light path.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }

        @Override
        public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new AddGroupHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(Layouts.item_group_add, parent, false));
            }
            return new GroupHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(Layouts.item_group, parent, false));
        }

        class AddGroupHolder extends HeaderViewHolder implements View.OnClickListener {
            public AddGroupHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Closes first, then lets the caller start creating a group.
                dismiss();
                callback.onAddClick();
            }
        }
    }
}
