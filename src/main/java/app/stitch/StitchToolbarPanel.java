/*
 * Shows the stitch editor's bottom toolbar and turns each navigation item's tag into an action on
 * the selected photo: rotate, crop, flips, mosaic, delete, add photo, or opening the tab menu for
 * codes 100-105. With no photo selected, any tap just closes the menu. On each show the item
 * tagged 11 is shown only when more than one photo exists, and the strip scrolls to its end after
 * the first layout.
 */
package app.stitch;

import android.view.View;
import android.view.ViewTreeObserver;

import app.theme.EditorUiUtils;
import app.theme.ImageIntents;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import app.ids2.LayoutIds;
import app.resources.ResourceIds;

import app.panel.BasePanel;

import util.DensityUtil;

import app.editor.loading.AccountManager;

import listener.OnImageSelectListener;

public class StitchToolbarPanel extends BasePanel implements View.OnClickListener, OnImageSelectListener {

    private NavigationLayout navLayout;
    private StitchActivity activity;
    private StitchView stitchView;
    private CustomHorizontalScrollView scrollView;
    /**
     * False until the first onShown, so the smooth scroll is skipped on the first show, when the
     * layout listener already scrolls.
     */
    private boolean initialized;

    public StitchToolbarPanel(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initViews();
    }

    @Override
    public void onItemSelected(int which) {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        // With no photo selected there is nothing to act on, so any item just closes the menu.
        if (photo == null) {
            activity.closeMenu();
        } else {
            // Each navigation item carries its action id as tag
            int tag = (Integer) navLayout.getChildAt(which).getTag();
            switch (tag) {
                case 1:
                    // Rotation reloads the photo with both flags true, while the flips below pass
                    // false.
                    photo.rotate(activity);
                    stitchView.loadPhoto(photo, true, true);
                    break;
                case 2:
                    ImageIntents.openCrop(activity, 65, photo.getPhoto().getPath(), photo.getCropConfig());
                    break;
                case 3:
                    photo.vFlip(activity);
                    stitchView.loadPhoto(photo, false, false);
                    break;
                case 4:
                    photo.hFlip(activity);
                    stitchView.loadPhoto(photo, false, false);
                    break;
                case 0:
                    ImageIntents.openMosaic(activity, photo.getRealPath(), 66);
                    break;
                case 6:
                    // Deletion only happens while more than one photo exists, so at least one
                    // photo always remains; the menu closes only after a delete.
                    if (stitchView.getPhotos().size() > 1) {
                        stitchView.deletePhoto(photo);
                        activity.closeMenu();
                    }
                    break;
                case 5:
                    // Opens the photo picker limited to a single photo.
                    PhotoSelectActivity.openActivity(activity, 50, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
                    break;
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                    // The tag is passed on unchanged as the mode; these are the same codes
                    // setupTabs switches on.
                    activity.showTabMenu(tag);
                    break;
            }

        }
    }

    @Override
    public int getHeight() {
        // Fixed toolbar height of 72 dp.
        return DensityUtil.dpToPx(activity, 72);
    }

    @Override
    public void onClick(View v) {
        activity.closeMenu();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.edit_ly_toolbar;
    }

    @Override
    public boolean shouldAnimate() {
        // The toolbar appears and disappears without animation and cannot be closed like the other
        // menus.
        return false;
    }

    @Override
    public boolean isClosable() {
        return false;
    }

    @Override
    public void onShown() {
        for (int i = 0; i < navLayout.getChildCount(); i++) {
            View view = navLayout.getChildAt(i);
            // The item tagged 11 is shown only when the stitch holds more than one photo, and is
            // otherwise GONE so it takes no space.
            if ((int) view.getTag() == 11) {
                view.setVisibility(stitchView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
        if (initialized)
            scrollView.smoothScrollToEndDefault();
        initialized = true;
    }

    public void initViews() {
        view.findViewById(ResourceIds.iv_toolbar_close).setOnClickListener(this);
        scrollView = view.findViewById(ResourceIds.scrollView);
        navLayout = view.findViewById(ResourceIds.ll_toolbar);
        navLayout.setOnItemSelectedListener(this);
        // Items come from the type manager's navigation list; each must carry an Integer tag,
        // since onItemSelected and onShown unbox it.
        EditorUiUtils.fillNavigationItems(activity, navLayout, AccountManager.getInstance().getTypeManager().getNavigationItems());
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the jump to the end and the timed scroll
                // after it run only after the first layout.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.scrollToEnd();
                scrollView.scrollToEndWithDuration(1000);
            }
        });
    }
}
