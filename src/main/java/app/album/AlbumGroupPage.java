/*
 * Shows the album overview as a grid. A background load builds a list of GroupEntity albums,
 * optionally appends two extra entries, and hands the list to the inner GroupAdapter. The adapter
 * lays out the albums first, then one full-width item, then four tool entries. The
 * GridLayoutManager's span lookup asks the adapter for each position's view type, so the adapter's
 * type rules decide how many cells an item occupies. While the page is attached it is registered
 * on the EventBus, and each subscribed event simply triggers a reload. Taps go through the holders
 * to other activities, chosen by album id or by the item's offset after the albums.
 */
package app.album;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.core.GalleryAds;
import app.gallery.event.ColumnsChangeEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.EventBus;
import app.gallery.event.HideChangeEvent;
import app.gallery.event.PlaylistItem;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;
import app.belnefen.ImageDataManager;
import app.popup.MenuItem2;
import resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.storage.MediaStoreUtils;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import util.DensityUtil;

import eventbus.Subscribe;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumGroupPage extends BaseAlbumPage {
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Created once in initRecycler. The span lookup reads it, so it must exist before the grid
     * first lays out.
     */
    private GroupAdapter adapter;

    public AlbumGroupPage(BaseGalleryActivity activity) {
        super(activity);
        // initView must run first: it inflates rootView and finds recyclerView, which initRecycler
        // uses immediately.
        initView();
        initRecycler();
    }

    private void initRecycler() {
        // Starts with twice the column count in spans so that footer items can take half a row.
        // For example, with 3 columns there are 6 spans: an album takes 6/3 = 2 spans (3 per row),
        // a footer takes 6/2 = 3 (2 per row), and the add item takes all 6.
        layoutManager = new GridLayoutManager(activity, Settings2.columnCountPhone * 2);
        recyclerView.setLayoutManager(layoutManager);
        // A spacing of 6dp, converted to pixels for the current display density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(activity, 6)));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == adapter.typeAdd) {
                    return layoutManager.getSpanCount();
                } else if (viewType == adapter.typeFooter) {
                    return layoutManager.getSpanCount() / 2;
                }
                // Albums and special entries divide the row evenly by the column setting, which is
                // read again on every call.
                return layoutManager.getSpanCount() / Settings2.columnCountPhone;
            }
        });

        // The lookup above reads adapter only when the layout asks for span sizes, so adapter can
        // be assigned after the lookup is installed.
        if (adapter == null) {
            adapter = new GroupAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    private void initView() {
        // Inflated with no parent, so the root's XML layout params are not applied at this point.
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.albumGroupPage, null);
        this.applyInsets();
        androidx.appcompat.widget.Toolbar toolbarLayout = rootView.findViewById(ResourceIds.toolbar);
        // The layout may lack a toolbar; in that case no menu button is wired and onClick never
        // fires from it.
        if (toolbarLayout != null) {
            View toolbar = activity.getLayoutInflater().inflate(ResourceIdsMain.albumGroupToolbar, null);
            // The custom toolbar content fills the Toolbar's width and wraps its height.
            toolbarLayout.addView(toolbar, new androidx.appcompat.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            toolbar.findViewById(ResourceIds.toolbarExtra).setVisibility(View.GONE);
            // Clicks go to this page's onClick, which opens the main popup.
            toolbar.findViewById(ResourceIds.toolbarMenu).setOnClickListener(this);
        }
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds.recyclerView);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);
        // Registered after the base attach and unregistered before the base detach, so
        // event-driven reloads only happen while the page is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List getSelectedList() {
        List items = new ArrayList();
        // A fresh two-entry menu list is built from string resources on every call, whatever is
        // selected.
        items.add(MenuItem2.ofResource(StringRes.albumPageMenuPrimary));
        items.add(MenuItem2.ofResource(StringRes.albumPageMenuSecondary));
        return items;
    }

    @Override
    public void onClick(View view) {
        // Requires the hosting activity to be a MainActivity, because it is cast unconditionally.
        if (view.getId() == ResourceIds.toolbarMenu) {
            ((MainActivity) activity).openMainPopup(view);
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }


    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Sets four spans per column. The lookup then gives each album 4 spans, still
            // columnCountPhone albums per row, and each footer half the row. For example, 3
            // columns gives 12 spans, with albums of 4 and footers of 6.
            layoutManager.setSpanCount(Settings2.columnCountPhone * 4);
        }
    }

    @Subscribe
    public void onHideChange(HideChangeEvent event) {
        // Every subscribed event only triggers a reload through loadAsync; none of the handlers
        // reads the event's fields.
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(PlaylistItem event) {
        loadAsync();
    }

    @Override
    protected Object loadInBackground() {
        // Fetches the base album list for the current view mode. The extra entries below are added
        // to this list, so it must support add.
        List<GroupEntity> groups = AlbumManager.getAlbumsBasic(activity, Settings2.viewMode);
        if (!Settings2.confirmDelete) {
            // The album id 99 entry is appended only when confirmDelete is false. Its count comes
            // from AlbumManager's countExistingImages.
            GroupEntity specialItem = new GroupEntity(99, activity.getString(StringRes.privacyAlbum));
            specialItem.setCount(AlbumManager.getInstance().countExistingImages());
            groups.add(specialItem);
        }

        if (!Settings2.keepExif) {
            // The album id 13 entry is appended only when keepExif is false and counts the items
            // held by ImageDataManager. Both ids make isSpecialItem true, so SpecialHolder draws
            // them.
            GroupEntity specialItem2 = new GroupEntity(13, activity.getString(StringRes.trashAlbum));
            specialItem2.setCount(ImageDataManager.getInstance().getItems().size());
            groups.add(specialItem2);
        }
        return groups;
    }

    @Override
    protected void onLoaded(Object data) {
        // Unchecked cast: expects exactly the List<GroupEntity> built by loadInBackground.
        List<GroupEntity> groups = (List<GroupEntity>) data;
        // 通知 Adapter 更新列表
        adapter.setGroups(groups);
    }

    // --- 内部 Adapter 类 ---
    class GroupAdapter extends RecyclerView.Adapter {

        // 定义类型常量
        final int typeAlbum = 0;
        final int typeSpecial = 1;
        /**
         * typeAdd marks the single item at position groups.size().
         */
        final int typeAdd = 2;
        final int typeFooter = 3;

        /**
         * Holds GroupEntity items and is replaced wholesale by setGroups. Its size is the anchor
         * for every position after the albums.
         */
        List groups = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // The special check runs first so that special entries inside the album range get
            // their own type. Past the albums, exactly groups.size() is typeAdd and anything
            // beyond is typeFooter. For example, with 5 groups, position 5 is typeAdd and
            // positions 6 to 9 are footers.
            if (isSpecialItem(position)) return typeSpecial;
            if (position < groups.size()) return typeAlbum;
            if (position == groups.size()) return typeAdd;
            return typeFooter;
        }

        public boolean isSpecialItem(int position) {
            // Positions beyond the album list are never special, which also keeps groups.get in
            // range.
            if (position >= groups.size()) return false;
            GroupEntity groupEntity = (GroupEntity) groups.get(position);
            // Album id 2 is special only while its count is 0; ids 13 and 99 are always special. A
            // non-empty id 2 falls through to typeAlbum.
            return (((GroupEntity) groups.get(position)).getAlbumId() == 2 && groupEntity.getCount() == 0)
                    || ((GroupEntity) groups.get(position)).getAlbumId() == 13
                    || ((GroupEntity) groups.get(position)).getAlbumId() == 99;
        }

        /**
         * An empty album list yields zero items, so neither the full-width item nor the tool
         * entries appear until at least one album is loaded.
         */
        @Override
        public int getItemCount() {
            // After the albums: one full-width item and four tool entries
            return groups.isEmpty() ? 0 : groups.size() + 5;
        }

        public void setGroups(List groups) {
            // Copies into the adapter's own list instead of keeping the caller's reference. The
            // whole grid then rebinds, since no finer change notification is sent.
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type maps to its own layout, and any type not matched above falls into the
            // footer branch.
            if (viewType == typeAlbum) {
                return new AlbumHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.albumItem, parent, false));
            } else if (viewType == typeSpecial) {
                return new SpecialHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.specialAlbumItem, parent, false));
            } else if (viewType == typeAdd) {
                return new EmptyHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.emptyItem, parent, false));
            } else {
                return new FooterHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.footerItem, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding dispatches on holder class. EmptyHolder has nothing to bind, and footers
            // work out their entry from their own adapter position instead of the position
            // argument.
            if (holder instanceof AlbumHolder) {
                ((AlbumHolder) holder).bind((GroupEntity) groups.get(position));
            } else if (holder instanceof SpecialHolder) {
                ((SpecialHolder) holder).bind((GroupEntity) groups.get(position));
            } else if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bindFooter();
            }
        }

        // 1. 普通相册 ViewHolder
        private class AlbumHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
            ClickAnimImageView cover;
            TextView title;
            TextView countText;
            GroupEntity group;

            AlbumHolder(View view) {
                super(view);
                cover = view.findViewById(ResourceIds.albumCover);
                title = view.findViewById(ResourceIds.albumTitle);
                countText = view.findViewById(ResourceIds.albumCount);
                // Only the cover image is clickable, not the whole item.
                cover.setOnClickListener(this);
            }

            public void bind(GroupEntity group) {
                this.group = group;
                title.setText(group.getBucketName());
                // Loading the cover is delegated to ImageLoader, which receives the whole group.
                ImageLoader.loadAlbumCover(activity, group, cover);
                countText.setText(StringUtils.formatCount(group.getCount()));
            }

            @Override
            public void onClick(View v) {
                cover.startClickAnim();
                // Only album ids 3, 2 and 6 open a screen; a tap on any other id just plays the
                // click animation.
                if (group.getAlbumId() == 3) {
                    VideoAlbumActivity.launch(activity);
                } else if (group.getAlbumId() == 2) {
                    AlbumImageActivity.start(activity, group);
                } else if (group.getAlbumId() == 6) {
                    AddressAlbumActivity.startWithPermission(activity);
                }
            }
        }

        // 2. 特殊相册 ViewHolder
        private class SpecialHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
            ClickAnimImageView cover;
            TextView title;
            TextView countText;
            GroupEntity group;

            SpecialHolder(View view) {
                super(view);
                cover = view.findViewById(ResourceIds.albumCover);
                title = view.findViewById(ResourceIds.albumTitle);
                countText = view.findViewById(ResourceIds.albumCount);
                cover.setOnClickListener(this);
            }

            public void bind(GroupEntity group) {
                this.group = group;
                title.setText(group.getBucketName());
                // Picks the icon and background by album id. An id outside 2, 99 and 13 would
                // leave the recycled views as they were, but isSpecialItem admits only those
                // three.
                if (group.getAlbumId() == 2) {
                    cover.setImageResource(Drawables.emptyAlbumIcon);
                    countText.setText(StringUtils.formatCount(group.getCount()));
                    cover.setBackgroundResource(Drawables.emptyAlbumBackground);
                } else if (group.getAlbumId() == 99) {
                    cover.setImageResource(Drawables.privacyAlbumIcon);
                    countText.setText(StringUtils.formatCount(group.getCount()));
                    cover.setBackgroundResource(Drawables.privacyAlbumBackground);
                } else if (group.getAlbumId() == 13) {
                    cover.setImageResource(Drawables.trashAlbumIcon);
                    countText.setText(StringUtils.formatCount(group.getCount()));
                    cover.setBackgroundResource(Drawables.trashAlbumBackground);
                }
            }

            @Override
            public void onClick(View v) {
                cover.startClickAnim();
                if (group.getAlbumId() == 13) {
                    // On API level R (Android 11) and above, the trash screen opens only once
                    // storage access is confirmed. Otherwise access is requested with request code
                    // 2001 and the tap ends there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaStoreUtils.isStorageAccessible()) {
                        MediaStoreUtils.requestStorageAccess(activity, 2001);
                        return;
                    }
                    TrashActivity.launch(activity);
                } else if (group.getAlbumId() == 99) {
                    // The privacy screen is opened by openPrivacy, which is handed to the
                    // interstitial-ad helper as its callback.
                    GalleryAds.showFeaturesInterstitialAd(activity, this::openPrivacy);
                } else {
                    // Reached by the empty album id 2 entry, which opens like a normal album.
                    AlbumImageActivity.start(activity, group);
                }
            }

            private void openPrivacy() {
                AndroidUtil.start(activity, PrivacyActivity.class);
            }
        }

        // 3. 空 ViewHolder
        private class EmptyHolder extends HeaderRecyclerAdapter.HeaderViewHolder {
            /**
             * Holds the full-width item at position groups.size() and has no data to bind.
             */
            EmptyHolder(View view) {
                super(view);
            }
        }

        // 4. Footer ViewHolder
        private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView icon;
            TextView label;

            FooterHolder(View view) {
                super(view);
                icon = view.findViewById(ResourceIds.footerIcon);
                label = view.findViewById(ResourceIds.footerLabel);
                // The whole footer item is clickable, unlike the album holders, where only the
                // cover is.
                itemView.setOnClickListener(this);
            }

            /**
             * The offset from the album count picks the tool: 1 is collage, 2 is freestyle, 3 is
             * stitch, and anything else is the last tool, which given the item count is offset 4.
             * For example, with 5 groups, position 8 gives offset 3, the stitch entry.
             */
            public void bindFooter() {
                // 根据位置动态设置图标和文字
                if (getAdapterPosition() - groups.size() == 1) {
                    icon.setImageResource(Drawables.collageIcon);
                    label.setText(activity.getString(StringRes.collage));
                } else if (getAdapterPosition() - groups.size() == 2) {
                    icon.setImageResource(Drawables.freestyleIcon);
                    label.setText(activity.getString(StringRes.freestyle));
                } else if (getAdapterPosition() - groups.size() == 3) {
                    icon.setImageResource(Drawables.stitchIcon);
                    label.setText(activity.getString(StringRes.stitch));
                } else {
                    icon.setImageResource(Drawables.solnoRoIcon);
                    label.setText(activity.getString(StringRes.solnoRo));
                }
            }

            @Override
            public void onClick(View v) {
                // Uses the same offsets as bindFooter, so the label shown and the activity
                // launched stay matched. Each launch passes a new empty list.
                if (getAdapterPosition() - groups.size() == 1) {
                    CollageSelectActivity.startCollage(activity, new ArrayList<>());
                } else if (getAdapterPosition() - groups.size() == 2) {
                    CollageSelectActivity.startFreestyle(activity, new ArrayList<>());
                } else if (getAdapterPosition() - groups.size() == 3) {
                    CollageSelectActivity.startStitch(activity, null, new ArrayList<>());
                } else {
                    CollageSelectActivity.startSolnoRo(activity, null, new ArrayList<>());
                }
            }
        }
    }
}
