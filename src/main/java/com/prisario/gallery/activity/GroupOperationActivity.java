/*
 * Lets the user move items into a group, in one of two modes set by the operation_type extra. In
 * mode 1, opened with one group, a list or grid view shows that group's media, and the confirm
 * button moves the selected media into that group. In mode 2, the groups to move arrive through
 * MemoryStore. The user walks a folder tree from a root group, with selectedItems acting as a
 * stack of visited GroupDirectory entries, and the move-here button moves the groups into the
 * current folder. Moves run on a worker pool, then post DataChangeEvent3 and finish on the UI
 * thread.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import common.ToastUtil;
import app.gallery.data.MediaDatabase;
import app.gallery.event.DataChangeEvent3;
import event.EventPoster;
import app.gallery.util.MemoryStore;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import message.ToastMessage;
import app.ids2.DrawableIds;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.threading.ThreadPools;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import gallery.glide.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import app.album.GridGroupView;
import app.album.ListGroupView;

public class GroupOperationActivity extends BaseGroupActivity implements View.OnClickListener {

    /**
     * Target group in mode 1, read from the group_entity extra; it stays null in mode 2 because
     * startForGroups never sets that extra.
     */
    private GroupEntity groupEntity;

    private TextView titleView;

    private ImageView confirmButton;

    private TextView chooseFolderView;
    private TextView submitView;

    /**
     * 1 moves the adapter's selected media into groupEntity, and 2 moves selectedGroups into the
     * browsed folder; it defaults to 2 when the extra is absent.
     */
    private int operationType;

    /**
     * Groups to move in mode 2, read in onViewCreated under the same MemoryStore key that
     * startForGroups writes; in mode 2 a null or empty list makes showSelectionHeader finish the
     * activity.
     */
    private List selectedGroups;

    /**
     * Refreshes the toolbar for the current state. Mode 1 shows the group name until the adapter
     * has a selection, then the count; for example, 3 selected items give selected_count formatted
     * with 3. The null check on mediaAdapter lets this run before createAdapter.
     */
    private void updateTitle() {
        if (operationType == 1) {
            if (mediaAdapter == null || mediaAdapter.getSelectedList2().size() <= 0) {
                titleView.setText(getString(StringRes.group_title, groupEntity.getBucketName()));
            } else {
                titleView.setText(getString(StringRes.selected_count, mediaAdapter.getSelectedList2().size()));
            }
        } else if (operationType == 2) {
            // The new-folder button hides once the stack holds 5 directories: the root alone (size
            // 1) shows it, while the root plus four nested folders (size 5) hides it.
            chooseFolderView.setVisibility(selectedItems.size() < 5 ? View.VISIBLE : View.GONE);
            // Only the first selected group's parent id is compared; with no groups, parentId
            // stays 0.
            int parentId = 0;
            if (selectedGroups != null && selectedGroups.size() > 0) {
                parentId = ((GroupEntity) selectedGroups.get(0)).getParentId();
            }
            // When the browsed folder is that parent, the title shows the current-location hint,
            // and the submit button is disabled and dimmed to 0.4 alpha until another folder is
            // entered.
            if (directory.getGroup().getGroupId() == parentId) {
                titleView.setText(StringRes.current_location_hint);
                submitView.setEnabled(false);
                submitView.setAlpha(0.4f);
            } else {
                titleView.setText(getString(StringRes.move_to_group, directory.getGroup().getBucketName()));
                submitView.setEnabled(true);
                submitView.setAlpha(1f);
            }
        }
    }

    /**
     * Mode 2 only: shows a header with a cover image and the number of groups being moved, and
     * wires its done button. With no groups to move, the activity finishes at once.
     */
    private void showSelectionHeader() {
        if (operationType == 2) {
            findViewById(ResourceIds.selection_header).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.selection_header_done).setOnClickListener(this);
            if (selectedGroups != null && !selectedGroups.isEmpty()) {
                ImageView imageView = (ImageView) findViewById(ResourceIds.selection_header_cover);
                // The first album, or else the first cover album with a path, gives the header image.
                GroupEntity coverGroup = null;
                search:
                for (GroupEntity groupEntity : (List<GroupEntity>) selectedGroups) {
                    if (groupEntity.isAlbum()) {
                        coverGroup = groupEntity;
                        break;
                    } else {
                        for (GroupEntity albumEntity : groupEntity.getCoverAlbumList()) {
                            if (!TextUtils.isEmpty(albumEntity.getPath())) {
                                coverGroup = albumEntity;
                                break search;
                            }
                        }
                    }
                }
                // Falls back to the default drawable both when no cover was found and when the
                // chosen album has no path.
                if (coverGroup != null && !TextUtils.isEmpty(coverGroup.getPath())) {
                    ImageLoader.loadCover(GroupOperationActivity.this, coverGroup, imageView);
                } else {
                    imageView.setImageResource(DrawableIds.default_group_cover);
                }
                TextView countView = (TextView) findViewById(ResourceIds.selection_header_count);
                int count = selectedGroups.size();
                // Picks the plural wording above one group: 1 gives selected_group_count and 3
                // gives selected_groups_count, each formatted with the count.
                countView.setText(getString(count > 1 ? StringRes.selected_groups_count : StringRes.selected_group_count, count));
            } else {
                finish();
            }
        }
    }

    /**
     * Runs on a worker thread from onClick. A positive return from moveToGroup counts as success:
     * listeners get DataChangeEvent3 and the activity finishes on the UI thread. A return of zero
     * or less keeps it open with a failure toast.
     */
    private void moveImagesToGroup() {
        List list = mediaAdapter.getSelectedList2();
        if (MediaDatabase.getInstance().moveToGroup(list, groupEntity) > 0) {
            EventPoster.getInstance().post(new DataChangeEvent3());
            ToastUtil.show(GroupOperationActivity.this, ToastMessage.SUCCESS);
            runOnUiThread(GroupOperationActivity.this::finish);
        } else {
            ToastUtil.show(GroupOperationActivity.this, ToastMessage.FAILURE);
        }
    }

    /**
     * RESULT_OK tells the caller that used request code 8, MainActivity, to leave select mode.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Moves selectedGroups into the current folder's group on a worker thread, with the same
     * success rule as moveImagesToGroup. It finishes through finishWithResult because mode 2 is
     * started for a result.
     */
    private void moveSelectedGroups() {
        if (MediaDatabase.getInstance().moveToGroup(selectedGroups, directory.getGroup()) > 0) {
            ToastUtil.show(GroupOperationActivity.this, ToastMessage.SUCCESS);
            EventPoster.getInstance().post(new DataChangeEvent3());
            runOnUiThread(GroupOperationActivity.this::finishWithResult);
        } else {
            ToastUtil.show(GroupOperationActivity.this, ToastMessage.FAILURE);
        }
    }

    /**
     * Same as startForGroup.
     */
    public static void start(BaseActivity baseActivity, GroupEntity groupEntity, int position) {
        startForGroup(baseActivity, groupEntity, position);
    }

    /**
     * Same as startForGroups.
     */
    public static void open(BaseActivity baseActivity, List list) {
        startForGroups(baseActivity, list);
    }

    public static void startWithSelection(BaseActivity baseActivity, List list) {
        startForGroups(baseActivity, list);
    }

    /**
     * Mode 1 launch: the group travels as a parcelable extra and position as data_type, and the
     * activity starts without a result.
     */
    public static void startForGroup(BaseActivity baseActivity, GroupEntity groupEntity, int position) {
        Intent intent = new Intent(baseActivity, GroupOperationActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("data_type", position);
        intent.putExtra("operation_type", 1);
        baseActivity.startActivity(intent);
    }

    /**
     * Mode 2 launch; MainActivity's onActivityResult checks request code 8 together with
     * RESULT_OK.
     */
    public static void startForGroups(BaseActivity baseActivity, List list) {
        Intent intent = new Intent(baseActivity, GroupOperationActivity.class);
        intent.putExtra("operation_type", 2);
        // The group list is handed over through the in-memory store, not the intent.
        MemoryStore.put("operation_type", list);
        baseActivity.startActivityForResult(intent, 8);
    }

    /**
     * A count of 0 shows the group name and hides the confirm button, so an empty selection cannot
     * be submitted. Any other count shows the button; for example, 2 gives selected_count
     * formatted with 2.
     */
    public void updateSelectionCount(int count) {
        if (count == 0) {
            titleView.setText(getString(StringRes.group_title, groupEntity.getBucketName()));
            confirmButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(StringRes.selected_count, count));
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateTitleForChecked(boolean checkedAll) {
        titleView.setText(getString(StringRes.group_title, groupEntity.getBucketName()));
    }

    /**
     * Same as enterGroup; a tapped group of the page opens here.
     */
    public void selectGroup(GroupEntity groupEntity) {
        enterGroup(groupEntity);
    }

    /**
     * Same as enterGroup.
     */
    public void onGroupSelected(GroupEntity groupEntity) {
        enterGroup(groupEntity);
    }

    /**
     * A group made with the folder button opens at once, so the move goes into it.
     */
    private void onResult(GroupEntity groupEntity) {
        enterGroup(groupEntity);
    }

    /**
     * Pushes a folder onto the stack and points the adapter at it. The equals check ignores the
     * folder already shown, so repeated taps never stack duplicates.
     */
    public void enterGroup(GroupEntity groupEntity) {
        GroupDirectory enter = new GroupDirectory(groupEntity);
        if (!directory.equals(enter)) {
            // Only a type 1 page is in select mode; it stays in it with nothing selected.
            if (operationType == 1) {
                mediaAdapter.updateSelection(false);
            }
            directory = enter;
            selectedItems.add(directory);
            mediaAdapter.setDirectory(directory);
            updateTitle();
        }
    }

    /**
     * Pops the top folder and shows the one beneath it. It needs at least two entries, since with
     * one the root would be removed and get(-1) would throw; onBackPressed checks the size first.
     */
    public void goBackGroup() {
        selectedItems.remove(selectedItems.size() - 1);
        directory = (GroupDirectory) selectedItems.get(selectedItems.size() - 1);
        mediaAdapter.setDirectory(directory);
        updateTitle();
    }

    /**
     * Replaces the media view. Any previous adapter is detached first, then a list or grid view is
     * built from the saved list-mode setting and given the current directory, mode and position.
     * Mode 1 gets a one-element list holding groupEntity; mode 2 gets the groups being moved.
     */
    public void createAdapter() {
        if (mediaAdapter != null) {
            mediaAdapter.detach();
        }

        mediaAdapter = SettingsStore.getInstance().isListMode() ?
                new ListGroupView(this, directory, operationType, position) :
                new GridGroupView(this, directory, operationType, position);

        if (operationType == 1) {
            List groups = new ArrayList();
            groups.add(groupEntity);
            mediaAdapter.setItems(groups);
        } else if (operationType == 2) {
            mediaAdapter.setItems(selectedGroups);
        }
        mediaAdapter.setListener(listener);
        mediaAdapter.attachTo(contentLayout);
    }

    /**
     * Reads the launch extras, then either restores the folder stack from saved state or starts a
     * new one at a root group with id 1. Order matters here: directory and selectedItems must
     * exist before updateTitle and createAdapter use them, and showSelectionHeader may finish the
     * activity when mode 2 has no groups.
     */
    @Override
    protected void onViewCreated(View contentView, Bundle state) {
        super.onViewCreated(contentView, state);
        groupEntity = getIntent().getParcelableExtra("group_entity");
        position = getIntent().getIntExtra("data_type", Settings2.viewMode);
        operationType = getIntent().getIntExtra("operation_type", 2);
        selectedGroups = (List) MemoryStore.get("operation_type", false);
        if (state == null) {
            GroupEntity rootGroup = new GroupEntity(1);
            rootGroup.setBucketName(getString(StringRes.root_group_name));
            directory = new GroupDirectory(rootGroup);
            selectedItems.clear();
            selectedItems.add(directory);
        } else {
            // These keys match the ones onSaveInstanceState writes.
            directory = state.getParcelable("save_data_current_group");
            selectedItems = state.getParcelableArrayList("save_data_group_list");
        }
        View toolbarView = getLayoutInflater().inflate(LayoutIds.group_operation_toolbar, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        toolbarContainer.addView(toolbarView, layoutParams);
        titleView = toolbarView.findViewById(ResourceIds.toolbar_title);
        confirmButton = toolbarView.findViewById(ResourceIds.operation_submit);
        confirmButton.setOnClickListener(this);
        chooseFolderView = toolbarView.findViewById(ResourceIds.operation_group);
        chooseFolderView.setOnClickListener(this);
        submitView = findViewById(ResourceIds.move_here_button);
        submitView.setOnClickListener(this);
        showSelectionHeader();
        updateTitle();
        createAdapter();
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.activity_group_operation;
    }

    @Override
    public void onBackPressed() {
        // Back walks up the folder stack while it holds more than the root; only at the root does
        // it leave the activity.
        if (!selectedItems.isEmpty() && selectedItems.size() > 1) {
            goBackGroup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.operation_submit) {
            ThreadPools.getFiveThreadPool().execute(GroupOperationActivity.this::moveImagesToGroup);
        } else if (v.getId() == ResourceIds.operation_group) {
            // The new group is created inside the current folder, and onResult then enters it.
            showCreateGroupDialog(directory.getGroup(), null, GroupOperationActivity.this::onResult);
        } else if (v.getId() == ResourceIds.selection_header_done) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == ResourceIds.move_here_button) {
            // With no groups from MemoryStore there is nothing to move.
            if (selectedGroups == null) return;
            ThreadPools.getFiveThreadPool().execute(GroupOperationActivity.this::moveSelectedGroups);
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaAdapter != null) {
            mediaAdapter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("save_data_group_list", selectedItems);
        outState.putParcelable("save_data_current_group", directory);
        super.onSaveInstanceState(outState);
    }

}
