/*
 * Lets the user move a list of images into private storage, either into an existing album or into
 * a new one named in a dialog. The caller's list goes through MemoryStore under "move_list" from
 * start into initView. initView then loads the device albums on a background thread and posts them
 * back to the UI thread into allGroups. GroupAdapter shows a fixed "new album" row at position 0
 * followed by one row per group, and a search bar in the toolbar filters those rows by keyword.
 * Either choice passes the whole list to ImageDataManager.moveToPrivacy; on success it reports the
 * count, delivers an event, sets the result and closes.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.search.SpannableEditText;

import app.dialog.InputDialog;
import app.dialog.SortCallback;

import common.EditTextUtils;
import common.ToastUtil;

import app.gallery.core.AlbumManager;

import eventbus.Subscribe;

import app.gallery.event.CancelLockEvent;
import app.gallery.event.EventBus;
import app.gallery.event.ExifReader;
import app.gallery.event.ImageChangedEvent;

import app.gallery.adapter.HeaderRecyclerAdapter;

import app.belnefen.ImageDataManager;

import gallery.glide.ImageLoader;

import app.gallery.util.FileUtils;
import app.gallery.util.MemoryStore;
import app.gallery.util.StringUtils;

import app.threading.ThreadPools;

import app.theme2.ThemeStyle;

import app.ids2.DrawableIds;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class MoveToPrivacyAlbumActivity extends BaseImageActivity implements Runnable {
    /**
     * Full album list from the last load. Search results are built from it, and clearing the
     * search puts it back in the adapter.
     */
    private final List allGroups = new ArrayList();
    /**
     * Items to move, replaced in initView by the list the caller put in MemoryStore. Every move
     * action passes all of it at once.
     */
    private List moveList = new ArrayList();
    private GroupAdapter groupAdapter;
    private ViewFlipper flipper;
    private SpannableEditText searchEditText;

    /**
     * The keyboard action only hides the keyboard and consumes the event, because filtering
     * already happens on each text change.
     */
    private final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        EditTextUtils.hideSoftInput(searchEditText, this);
        return true;
    };
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A group is kept when its bucket name contains any of the edit text's keywords,
            // ignoring case; e.g. keyword "cam" matches bucket "Camera". The break stops at the
            // first match, so a group is added only once. If getKeys returns no keys, no group is
            // kept.
            if (s.length() > 0) {
                ArrayList newList = new ArrayList();
                List keys = searchEditText.getKeys();
                for (GroupEntity groupEntity : (List<GroupEntity>) allGroups) {
                    for (SearchKeyEntity searchKeyEntity : (List<SearchKeyEntity>) keys) {
                        if (groupEntity.getBucketName().toLowerCase().contains(searchKeyEntity.getKeyword().toLowerCase())) {
                            newList.add(groupEntity);
                            break;
                        }
                    }
                }
                groupAdapter.setItems(newList);
            } else {
                // Empty text shows every group again, which is how closing the search restores the
                // full list.
                groupAdapter.setItems(allGroups);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same as start.
     */
    public static void open(BaseActivity baseActivity, List list) {
        start(baseActivity, list);
    }

    /**
     * The list is handed over through MemoryStore rather than the intent. The activity is started
     * for a result with request code 8 and sets -1 (Activity.RESULT_OK) after a successful move.
     */
    public static void start(BaseActivity baseActivity, List list) {
        Intent intent = new Intent(baseActivity, MoveToPrivacyAlbumActivity.class);
        MemoryStore.put("move_list", list);
        baseActivity.startActivityForResult(intent, 8);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Closes this screen whenever a CancelLockEvent is delivered to it.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    /**
     * On an ImageChangedEvent, defers to the inherited lockIfNeeded.
     */
    @Subscribe
    public void onLockPrivate(ImageChangedEvent imageChangedEvent) {
        lockIfNeeded();
    }

    @Override
    protected void initView(View view, Bundle savedState) {
        super.initView(view, savedState);
        View searchContainer = getLayoutInflater().inflate(LayoutIds.layout_title_search, null);
        // The search bar fills the toolbar.
        androidx.appcompat.widget.Toolbar.LayoutParams layoutParams =
                new androidx.appcompat.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar.addView(searchContainer, layoutParams);
        // toggleSearch treats flipper child 1 as the open search state, where the search field
        // takes focus.
        flipper = searchContainer.findViewById(ResourceIds.title_flipper);
        ((TextView) searchContainer.findViewById(ResourceIds.title_text)).setText(StringRes.move_to_privacy);
        searchEditText = searchContainer.findViewById(ResourceIds.search_edit);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchWatcher);
        ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getTheme();
        searchEditText.setHintTextColor(theme.isBaseLight() ? -3355444 : -855638017);
        searchEditText.setTextColor(theme.getTextColorPrimary());
        searchEditText.setHint(StringRes.search_hint);
        ImageView searchImage = findViewById(ResourceIds.search_toggle);
        searchImage.setOnClickListener(v -> toggleSearch(searchImage, v));
        RecyclerView recyclerView = view.findViewById(ResourceIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(groupAdapter = new GroupAdapter());
        // The adapter is set before this check, so it exists with no rows. A missing list shows an
        // error and finishes without starting the background load.
        moveList = (List) MemoryStore.takeValue("move_list", true);
        if (moveList == null) {
            ToastUtil.show(this, StringRes.data_error);
            finish();
            return;
        }
        // run executes on the pool and must not touch views, so its result comes back through
        // runOnUiThread.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_move_to_privacy_album;
    }

    @Override
    public void run() {
        // Runs off the main thread: calls FileUtils.deleteSubDirectories first, builds the group
        // list from the device, then hands the list to the UI thread.
        FileUtils.deleteSubDirectories();
        List buildGroupsFromDevice = AlbumManager.buildGroupsFromDevice();
        runOnUiThread(() -> onGroupsLoaded(buildGroupsFromDevice));
    }

    /**
     * Switches between title and search. Closing clears the text, which through searchWatcher
     * restores the full list, and hides the keyboard; opening focuses the field and shows the
     * keyboard. The icon becomes close while searching and search otherwise.
     */
    private void toggleSearch(ImageView searchImage, View view) {
        int resId;
        if (flipper.getDisplayedChild() == 1) {
            searchEditText.setText("");
            flipper.setDisplayedChild(0);
            EditTextUtils.hideSoftInput(searchEditText, this);
            resId = DrawableIds.ic_search;
        } else {
            flipper.setDisplayedChild(1);
            searchEditText.requestFocus();
            EditTextUtils.showSoftInput(searchEditText, this);
            resId = DrawableIds.ic_close;
        }
        searchImage.setImageResource(resId);
        // The word under the button says what a tap does now.
        ((TextView) findViewById(ResourceIds.search_toggle_label)).setText(resId == DrawableIds.ic_search ? StringRes.search : StringRes.button_close);
    }

    private void onGroupsLoaded(List list) {
        updateGroups(list);
    }

    /**
     * Copies the loaded groups into allGroups, and setItems copies them again into the adapter's
     * own items, so later filtering never changes allGroups.
     */
    private void updateGroups(List list) {
        allGroups.clear();
        allGroups.addAll(list);
        groupAdapter.setItems(allGroups);
    }

    /**
     * Asks for a new album name, prefilled with AlbumManager.newGroupName over the current groups
     * and fully selected on focus so typing replaces it.
     */
    private void showCreateDialog() {
        BaseDialog baseDialog = new InputDialog(this, 2, new SortCallback() {

            @Override
            public void onInit(EditText editText) {
                String newGroupName = AlbumManager.newGroupName(MoveToPrivacyAlbumActivity.this, allGroups);
                editText.setText(newGroupName);
                editText.setHint(StringRes.enter_album_name);
                editText.setSelectAllOnFocus(true);
                EditTextUtils.showSoftInput(editText, MoveToPrivacyAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                // Names that are empty after trimming, or already used by a loaded group, show a
                // toast and return without dismissing, so the user can edit again.
                String trim = text.trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, StringRes.enter_album_name);
                    return;
                } else if (AlbumManager.containsBucketName(trim, allGroups)) {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, StringRes.name_exists);
                    return;
                } else {
                    // The dialog closes before the move, so on failure only the move_failed toast
                    // remains. Only this path calls addPrivacyAlbum; moving into an existing group
                    // does not.
                    dialog.dismiss();
                    if (ImageDataManager.getInstance().moveToPrivacy(moveList, trim)) {
                        ImageDataManager.getInstance().addPrivacyAlbum(trim);
                        // Picks the plural string when more than one item moved, and both strings
                        // take the size as their format argument; e.g. 3 items use
                        // moved_items_count with 3.
                        boolean isMoveMultiple = moveList.size() > 1;
                        ToastUtil.showText(MoveToPrivacyAlbumActivity.this, getString(isMoveMultiple
                                ? StringRes.moved_items_count : StringRes.moved_item_count, moveList.size()));
                        EventBus.getInstance().deliver(new ExifReader());
                        setResult(-1);
                        finish();
                        return;
                    }
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, StringRes.move_failed);
                }
            }
        });
        // Exceptions thrown while showing the dialog are printed and otherwise ignored.
        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter with one header slot: the item count is the number of groups plus one, and each
     * group row sits one position after its index in items.
     */
    class GroupAdapter extends HeaderRecyclerAdapter {
        private final List items = new ArrayList();

        class AllItemHolder extends HeaderRecyclerAdapter.HeaderViewHolder
                implements View.OnClickListener {
            AllItemHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                ((TextView) view.findViewById(ResourceIds.album_name)).setText(StringRes.new_album);
            }

            @Override
            public void onClick(View v) {
                showCreateDialog();
            }
        }

        class GroupHolder extends HeaderViewHolder implements View.OnClickListener {
            private final ImageView thumbnailView;
            private final TextView titleView;
            private final TextView countView;

            GroupHolder(View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(ResourceIds.album_image);
                titleView = itemView.findViewById(ResourceIds.album_name);
                countView = itemView.findViewById(ResourceIds.album_count);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Subtracts one for the header row, so adapter position 2 reads items.get(1).
                // Everything in moveList goes into the clicked group's bucket name.
                GroupEntity group = (GroupEntity) items.get(getAdapterPosition() - 1);
                String bucketName = group.getBucketName();
                if (ImageDataManager.getInstance().moveToPrivacy(moveList, bucketName)) {
                    boolean multiple = moveList.size() > 1;
                    ToastUtil.showText(MoveToPrivacyAlbumActivity.this,
                            getString(multiple ? StringRes.moved_items_count : StringRes.moved_item_count,
                                    moveList.size()));
                    EventBus.getInstance().deliver(new ExifReader());
                    setResult(-1);
                    finish();
                    return;
                }
                ToastUtil.show(MoveToPrivacyAlbumActivity.this, StringRes.move_failed);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header item that creates a new album.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        /**
         * Ids are just positions, so an id belongs to a different group whenever filtering changes
         * the rows.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public HeaderRecyclerAdapter.HeaderViewHolder createItemViewHolder(
                ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new AllItemHolder(
                        LayoutInflater.from(MoveToPrivacyAlbumActivity.this).inflate(LayoutIds.item_new_album, parent, false));
            }
            return new GroupHolder(LayoutInflater.from(MoveToPrivacyAlbumActivity.this)
                    .inflate(LayoutIds.item_album, parent, false));
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        @Override
        public void bindItem(HeaderRecyclerAdapter.HeaderViewHolder viewHolder, int index,
                             List payloads) {
            // Index 0 is the header, whose text is set once in AllItemHolder. Other indexes read
            // items one place back, matching GroupHolder.onClick.
            if (index > 0) {
                GroupHolder holder = (GroupHolder) viewHolder;
                GroupEntity group = (GroupEntity) items.get(index - 1);
                holder.itemView.setAlpha(1.0f);
                holder.titleView.setText(group.getBucketName());
                ImageLoader.loadGroupCover(MoveToPrivacyAlbumActivity.this, group, holder.thumbnailView);
                holder.countView.setText(StringUtils.formatNumber(group.getCount()));
            }
        }

        /**
         * Copies the given list rather than keeping it, so clearing items here never empties
         * allGroups. Then redraws all rows.
         */
        public void setItems(List itemList) {
            items.clear();
            items.addAll(itemList);
            notifyDataSetChanged();
        }
    }
}
