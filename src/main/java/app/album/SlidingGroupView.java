/*
 * Shows a picker page with two states on one RecyclerView: a list or grid of albums, and a
 * sectioned grid of the images in one chosen album. loadInBackground builds the album list,
 * leaving out albums with id 2 or 3 and the current album, and onLoaded fills the album adapter.
 * loadForGroup queries one album's images on a thread pool, and showList swaps the adapter, layout
 * manager and decorations to the image state. isEditable swaps them back. Both states share the
 * SelectionManager passed in, which is told to recount on every swap.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.adapter.ImageGroupAdapter;
import app.gallery.adapter.SelectGroupAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import decoration.ItemSpacingDecoration;

import util.DensityUtil;
import app.util.ListUtils;

import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.util.Settings2;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import app.threading.ThreadPools;

import java.util.List;
import androidx.recyclerview.widget.RecyclerView;

public class SlidingGroupView extends PreviewPage {
    /**
     * Adapter for the image state. It is made once in initLayouts and kept across album changes.
     */
    private ImageGroupAdapter groupAdapter;
    private GridLayoutManager albumGridManager;
    /**
     * Section-header decoration for the image state. It is added and removed together with that
     * state.
     */
    private SectionHeaderDecoration touchHelperAdapter;
    private SpaceItemDecoration spacingDecoration;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SpaceItemDecoration dividerDecoration;
    /**
     * Chooses the album-state layout: a vertical list when true, otherwise a grid with
     * Settings2.columnCountPhone columns.
     */
    private final boolean useLinearLayout;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private LottieAnimationView loadingView;
    private View emptyView;
    private SelectGroupAdapter adapter;
    private final SelectionManager listener;
    private final int sortType;
    /**
     * Album chosen through loadForGroup. loadTask reads it when it runs.
     */
    private GroupEntity groupEntity;
    /**
     * True while the image state is shown.
     */
    private boolean isSelecting;
    private final Runnable loadTask = new Runnable() {
        private void updateOnUi(List items) {
            showList(items);
        }

        @Override
        public void run() {
            // Reads groupEntity at run time on the pool thread, then hands the images to the UI
            // thread, since showList changes views.
            List images = MediaDatabase.getInstance().queryAlbumImagesByType(groupEntity, sortType);
            activity.runOnUiThread(() -> updateOnUi(images));
        }
    };
    /**
     * Album this page was opened for. loadInBackground leaves it out of the list by matching album
     * paths.
     */
    private GroupEntity currentGroup;
    private static boolean isSpecialAlbum(GroupEntity group) {
        return group.getAlbumId() == 3 || group.getAlbumId() == 2;
    }

    private void scrollToEdge() {
        // Scrolls to the last item when Settings2.showHidden is set, otherwise to the first. With
        // 30 items that is position 29 or 0. The list becomes visible only after this scroll.
        recyclerView.scrollToPosition(Settings2.showHidden ? this.groupAdapter.getItemCount() - 1 : 0);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public SlidingGroupView(BaseActivity activity, SelectionManager listener, GroupEntity group, int sortType) {
        this(activity, listener, group, sortType, false);
    }

    public SlidingGroupView(BaseActivity activity, SelectionManager listener, GroupEntity group, int sortType, boolean useLinearLayout) {
        super(activity);
        this.listener = listener;
        this.currentGroup = group;
        this.sortType = sortType;
        this.useLinearLayout = useLinearLayout;
        // Views are found before initLayouts, which uses them.
        initViews();
        initLayouts();
    }

    private void initLayouts() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        adapter = new SelectGroupAdapter(activity, sortType);
        gridLayoutManager = new GridLayoutManager(activity, Settings2.columnCountPhone);
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        dividerDecoration = new SpaceItemDecoration(DensityUtil.dpToPx(activity, 4.0f));
        // Kept as fields so that showList and isEditable can remove exactly these instances before
        // adding them again.
        spacingDecoration = new SpaceItemDecoration(2);
        // The page starts in the album state, with the album adapter and the 4 dp divider.
        recyclerView.setLayoutManager(useLinearLayout ? linearLayoutManager : gridLayoutManager);
        recyclerView.setSelectMode(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(dividerDecoration);
        this.groupAdapter = new ImageGroupAdapter(activity, recyclerView, listener);
        // The image adapter is linked to the sliding-select layout here, although it is set on the
        // list only in showList.
        groupAdapter.attach(selectLayout, recyclerView);
        selectLayout.setSelectEnabled(true);
        touchHelperAdapter = new SectionHeaderDecoration(activity, groupAdapter);
        // The image state uses Settings2.columnCountLarge columns. The lookup below gives a header
        // the full row, 3 spans when there are 3 columns, and each image 1 span.
        albumGridManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        albumGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // section headers take the whole row
            @Override
            public int getSpanSize(int position) {
                return groupAdapter.isSectionHeader(position) ? albumGridManager.getSpanCount() : 1;
            }
        });
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceLayouts.sliding_group_page, null);
        selectLayout = rootView.findViewById(ResourceIds.sliding_select_layout);
        loadingView = (LottieAnimationView) rootView.findViewById(ResourceIds.loading_view);
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds.recycler_view);
        // These two decorations are added once and never removed, so they apply in both states on
        // top of the swapped ones.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dpToPx(activity, 16.0f)));
        // onLoaded shows the list once albums have arrived.
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.empty_view);
    }

    public List getEntities() {
        return adapter.getExtraGroups();
    }

    public int getSelectedCount() {
        return groupAdapter.getSelectedCount();
    }

    public List getSelectedList3() {
        // Returns every image held by the image adapter.
        return groupAdapter.getAllImages();
    }

    public boolean isShowingSelect() {
        return isSelecting;
    }

    public void refreshSelect() {
        groupAdapter.notifyCheckChanged();
    }

    public void loadForGroup(GroupEntity group) {
        this.groupEntity = group;
        // Loads off the UI thread; the results come back through showList.
        ThreadPools.getFiveThreadPool().execute(loadTask);
    }

    private void showList(List list) {
        isSelecting = true;
        recyclerView.setSelectMode(true);
        // Hidden during the swap; scrollToEdge shows the list again after the posted scroll.
        recyclerView.setVisibility(View.GONE);
        groupAdapter.setGroups(list);
        // Each decoration is removed before it is added again, so repeated calls never stack
        // duplicates. Removing one that is not attached has no effect.
        recyclerView.removeItemDecoration(dividerDecoration);
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.removeItemDecoration(touchHelperAdapter);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(touchHelperAdapter);
        recyclerView.setLayoutManager(albumGridManager);
        recyclerView.setAdapter(groupAdapter);
        // Posted so the scroll runs in a later UI-thread pass, after this swap is complete.
        recyclerView.post(() -> scrollToEdge());
        listener.notifyCountChanged();
    }

    @Override
    protected Object loadInBackground() {
        LoadResult result = new LoadResult();
        List<GroupEntity> list = AlbumManager.getAlbumsBySort(activity, sortType);
        // Albums with id 2 or 3 are dropped first.
        ListUtils.removeIf(list, entity -> isSpecialAlbum((GroupEntity) entity));
        // leave out the album that is currently shown
        int index = -1;
        // Only the first album whose path equals the current album's path is removed.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAlbumPath().equals(currentGroup.getAlbumPath())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            list.remove(index);
        }
        result.items = list;
        // The image query covers only the albums left after filtering.
        result.sortedItems = MediaDatabase.getInstance().queryAlbumImages(list, sortType);
        return result;
    }

    @Override
    public boolean isEditable() {
        // Returns false in the album state. Otherwise it restores the album adapter, layout
        // manager and divider and returns true.
        if (!isSelecting) {
            return false;
        }
        isSelecting = false;
        recyclerView.setSelectMode(false);
        recyclerView.removeItemDecoration(touchHelperAdapter);
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(useLinearLayout ? linearLayoutManager : gridLayoutManager);
        recyclerView.setAdapter(adapter);
        listener.notifyCountChanged();
        return true;
    }

    @Override
    protected void onLoaded(Object data) {
        LoadResult result = (LoadResult) data;
        // Albums and their image data reach the adapter together; then the spinner is stopped and
        // the list is shown.
        adapter.setGroups(result.items, result.sortedItems);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setEmptyView(emptyView);
    }

    static class LoadResult {
        /**
         * Albums left after filtering.
         */
        List items;
        /**
         * Result of the image query for those albums, run with sortType.
         */
        List sortedItems;

        LoadResult() {
        }
    }
}
