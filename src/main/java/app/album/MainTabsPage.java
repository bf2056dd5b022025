/*
 * Hosts four child pages in a swipeable ViewPager with a navigation bar: a compact and a regular
 * album grid, an image grid and a location page. currentPage tracks the selected child; it starts
 * from the index saved in SettingsStore and is updated, along with the saved index, on each page
 * change. Menu choices, bottom-bar clicks, back presses, selection-mode queries and scroll
 * requests are all forwarded to currentPage. Selection menu items are built from the current
 * page's selected images and sent to dialogs and activities, whose callbacks end selection on the
 * current page.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.dialog.GridColumnDialog;
import app.dialog.SortDialog;
import app.gallery.adapter.ContentPagerAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.util.ActionDialogs;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.base.BaseDialog;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import common.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainTabsPage extends BaseAlbumPage {
    MyViewPager viewPager;
    private NavigationLayout navigationLayout;
    private List pageList;
    private SortCallback currentPage;

    public MainTabsPage(BaseGalleryActivity baseActivity) {
        super(baseActivity);
        initViews();
    }

    private void initViews() {
        rootView = this.activity.getLayoutInflater().inflate(ResourceIdsMain.mainTabsLayout, null);
        navigationLayout = (NavigationLayout) this.rootView.findViewById(ResourceIds.navigationBar);
        viewPager = (MyViewPager) this.rootView.findViewById(ResourceIds.viewPager);
        // The capacity matches the four pages added below, and their order fixes the tab indexes 0
        // to 3.
        pageList = new ArrayList(4);
        //添加主页
        pageList.add(new AlbumGridPage(activity, true));
        pageList.add(new AlbumGridPage(activity, false));
        pageList.add(new ImageGridPage(this.activity));
        pageList.add(new LocationPage(this.activity));

        // The saved index must lie between 0 and 3, or this lookup throws.
        this.currentPage = (SortCallback) this.pageList.get(SettingsStore.getInstance().getLastPictureIndex());
        ContentPagerAdapter contentPagerAdapter = new ContentPagerAdapter(this.pageList, null);

        // With four pages, a limit of 3 keeps every child alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(contentPagerAdapter);

        // The listener is added after this, so restoring the tab does not go through
        // onPageSelected; currentPage was already set above.
        viewPager.setCurrentItem(SettingsStore.getInstance().getLastPictureIndex());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                currentPage = (SortCallback) pageList.get(page);
                // Saving on every selection means the next launch reopens the same tab.
                SettingsStore.getInstance().setLastPictureIndex(page);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        navigationLayout.setViewPager(viewPager);

        bottomView = this.activity.getLayoutInflater().inflate(ResourceIdsMain.selectBottomBarLayout, null);
        // This page is the listener for each button wired here, and onClick tells them apart by
        // view id.
        bottomView.findViewById(ResourceIds.bottomMoveTo).setOnClickListener(this);
        // GONE, so the hidden-item button takes no space in this bar.
        bottomView.findViewById(ResourceIds.bottomHiddenItem).setVisibility(View.GONE);
        bottomView.findViewById(ResourceIds.bottomShare).setOnClickListener(this);
        bottomView.findViewById(ResourceIds.bottomPrivate).setOnClickListener(this);
        bottomView.findViewById(ResourceIds.bottomMore).setOnClickListener(this);
    }

    /**
     * 设置当前页面滑动切换
     */
    public void setSwipeLocked(boolean isSlide) {
        // The flag is inverted: true locks the pager and false allows swiping again.
        viewPager.setSwipeEnabled(!isSlide);
    }

    public void setNavigationHidden(boolean isHide) {
        if (navigationLayout != null) {
            // The values 8 and 0 are View.GONE and View.VISIBLE.
            this.navigationLayout.setVisibility(isHide ? 8 : 0);
        }
    }

    private void refreshAfterRename(boolean z) {
        this.currentPage.exitSelection();
    }

    @Override
    public void onItemChosen(MenuItem2 item, View parent) {
        // Select and slideshow act only when the current page has images. Otherwise control falls
        // through to the unsupported-action toast at the end.
        if (item.getTitleRes() == StringRes.select) {
            if (this.currentPage.getAllImages().size() != 0) {
                this.currentPage.startSelection();
                return;
            }
        } else if (item.getTitleRes() == StringRes.gridColumns) {
            GridColumnDialog gridCountDialog = new GridColumnDialog(this.activity, 1);
            gridCountDialog.show();
            return;
        } else if (item.getTitleRes() == StringRes.sortBy) {
            BaseDialog sortTypeDialog = new SortDialog(this.activity, 1);
            sortTypeDialog.show();
            return;
        } else if (item.getTitleRes() != StringRes.slideshow) {
            // Any other title, such as the selection-menu items, goes to handleMenuAction.
            handleMenuAction(item);
            return;
        } else if (this.currentPage.getAllImages().size() != 0) {
            List list = this.currentPage.getAllImages();
            // The list is reversed in place before the preview opens, so the slideshow runs in the
            // opposite order to the page.
            Collections.reverse(list);
            ((BasePreviewActivity) this.activity).showPreviewGroup(list, null);
            return;
        }
        ToastUtil.show(this.activity, StringRes.unsupportedAction);
    }

    @Override
    public void onAttach(ViewGroup viewGroup) {
        super.onAttach(viewGroup);
    }

    @Override
    public void onDetach() {
        // Every child is treated as a PreviewPage and detached before this page detaches itself.
        for (PreviewPage previewPage : (List<PreviewPage>) this.pageList) {
            previewPage.onDetach();
        }
        super.onDetach();
    }

    @Override
    public List createSelectionMenu() {
        List selectedImages = currentPage.getSelectedImages();
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.ofResource(StringRes.moveToAlbum));
        arrayList.add(MenuItem2.ofResource(StringRes.copyToAlbum));
        // Rename and, further down, image info are offered only for a single selection. With two
        // images selected, neither appears.
        if (selectedImages.size() == 1) {
            arrayList.add(MenuItem2.ofResource(StringRes.rename));
        }
        // The current page's allSelectable flag decides whether the item reads unhide or hide.
        arrayList.add(MenuItem2.ofResource(currentPage.allSelectable ? StringRes.unhide : StringRes.hide));

        // Delete is added only when AlbumManager.noneFavorite returns false for the selection.
        if (!AlbumManager.noneFavorite(selectedImages)) {
            arrayList.add(MenuItem2.ofResource(StringRes.delete));
        }

        if (selectedImages.size() == 1 && !AlbumManager.hasUnsupportedImage(selectedImages)) {
            arrayList.add(MenuItem2.ofResource(StringRes.imageInfo));
        }

        // The favourite item is chosen by AlbumManager.hasEmptyField: true gives add-to-favourite,
        // false gives remove.
        arrayList.add(MenuItem2.ofResource(AlbumManager.hasEmptyField(selectedImages) ? StringRes.addToFavorite : StringRes.removeFromFavorite));
        arrayList.add(MenuItem2.ofResource(StringRes.showDetail));
        return arrayList;
    }

    private void handleMenuAction(MenuItem2 item) {
        // The selection is copied so that ending selection later does not change the list already
        // passed on.
        List selectedImages = new ArrayList(this.currentPage.getSelectedImages());
        if (item.getTitleRes() == StringRes.moveToAlbum) {
            // Move and copy use the same screen; only the boolean passed to
            // MoveToAlbumActivity.start differs.
            MoveToAlbumActivity.start(this.activity, selectedImages, false);
        } else if (item.getTitleRes() == StringRes.copyToAlbum) {
            MoveToAlbumActivity.start(this.activity, selectedImages, true);
        } else if (item.getTitleRes() == StringRes.rename) {
            // Index 0 is safe here because rename is only offered when exactly one image is
            // selected.
            activity.showRenameImageDialog((ImageEntity)selectedImages.get(0), this::refreshAfterMove);
        } else if (item.getTitleRes() == StringRes.delete) {
            ActionDialogs.showDeleteDialog(this.activity, selectedImages);
        } else if (item.getTitleRes() == StringRes.unhide || item.getTitleRes() == StringRes.hide) {
            // The inverted flag is passed on, and selection ends only when showHideDialog returns
            // true.
            if (ActionDialogs.showHideDialog(this.activity, selectedImages, !currentPage.allSelectable)) {
                currentPage.exitSelection();
            }
        } else if (item.getTitleRes() == StringRes.imageInfo) {
            ActionDialogs.showInfoDialog(this.activity, ((ImageEntity)selectedImages.get(0)));
        } else if (item.getTitleRes() == StringRes.addToFavorite || item.getTitleRes() == StringRes.removeFromFavorite) {
            // The boolean is true for add-to-favourite and false for remove-from-favourite.
            activity.showBatchRenameDialog(selectedImages, item.getTitleRes() == StringRes.addToFavorite, this::refreshAfterRename);
        } else if (item.getTitleRes() == StringRes.showDetail) {
            DetailActivity.start(this.activity, selectedImages);
        }
    }

    private void refreshAfterMove(boolean z) {
        this.currentPage.exitSelection();
    }

    @Override
    public List createPreviewMenu() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.ofResource(StringRes.share));
        arrayList.add(MenuItem2.ofResource(StringRes.select));
        arrayList.add(MenuItem2.ofResource(StringRes.delete));
        arrayList.add(MenuItem2.ofSeparator(StringRes.gridColumns));
        arrayList.add(MenuItem2.ofResource(StringRes.edit));
        arrayList.add(MenuItem2.ofResource(StringRes.slideshow));
        arrayList.add(MenuItem2.ofResource(StringRes.setAsWallpaper));
        return arrayList;
    }

    private void refreshPageIfChanged(boolean contentChanged) {
        if (contentChanged) {
            this.currentPage.exitSelection();
        }
    }

    private void refreshPage() {
        this.currentPage.exitSelection();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored. An empty selection then gets a toast before any button
        // is checked.
        if (!UiUtil.isDoubleClick()) {
            List selectedImages = new ArrayList(this.currentPage.getSelectedImages());
            if (selectedImages.isEmpty()) {
                ToastUtil.show(this.activity, StringRes.selectImagesFirst);
            } else if (view.getId() == ResourceIds.bottomMoveTo) {
                this.activity.moveImagesTo(selectedImages, this::refreshPage);
            } else if (view.getId() == ResourceIds.bottomShare) {
                // Share is given all of the page's images and its selection manager, not the
                // copied selection.
                ShareActivity.start(this.activity, this.currentPage.getAllImages(), this.currentPage.getSelectionManager());
            } else if (view.getId() == ResourceIds.bottomPrivate) {
                ActionDialogs.showPrivateDialog(this.activity, selectedImages, this::refreshPageIfChanged);
            } else {
                if (view.getId() == ResourceIds.bottomMore) {
                    // The popup gets this page as its second argument.
                    new ModelPopupMenu(this.activity, this).show(view);
                }
            }
        }
    }

    @Override
    public boolean handleBack() {
        return currentPage.handleBack();
    }

    @Override
    public int scrollToImage(ImageEntity imageEntity) {
        if (this.currentPage != null) {
            // The current page is treated as a PreviewPage. When there is none, 0 is returned.
            return ((PreviewPage) this.currentPage).scrollToImage(imageEntity);
        }
        return 0;
    }

    @Override
    public View getBottomView() {
        return this.bottomView;
    }

    @Override
    public boolean isSelectMode() {
        return currentPage.isSelectMode();
    }
}
