/*
 * Shows the freestyle toolbar, a scrollable row of menu entries whose view tags decide what
 * happens to the item selected on the freestyle view. onItemSelected dispatches on that tag to a
 * fragment, an operation in the activity, an image intent for the selected photo, or an in-place
 * rotate or flip followed by a redraw. With nothing selected, it clears the operation instead.
 * onShown hides the entry tagged 0 where it does not apply and, from the second showing on,
 * scrolls the row to its end; the first scroll to the end happens once, after the first layout.
 */
package app.photoeditor.freestyle;

import android.view.View;
import android.view.ViewTreeObserver;

import app.editor.panel.FreestyleFragment;
import app.item.FreestyleItem;
import app.item.PhotoItem;
import app.editor.loading.AccountManager;
import listener.OnImageSelectListener;
import app.panel.BasePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.EditorUiUtils;
import app.theme.ImageIntents;
import util.DensityUtil;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

public class FreestyleToolbarPanel extends BasePanel implements View.OnClickListener, OnImageSelectListener {
    private CustomHorizontalScrollView scrollView;
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    /**
     * False until onShown first finishes, so the smooth scroll is skipped on the first showing,
     * when the layout listener scrolls instead.
     */
    private boolean inited;
    private NavigationLayout navigationLayout;

    public FreestyleToolbarPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initViews();
    }

    @Override
    public void onItemSelected(int position) {
        FreestyleItem item = this.freeStyleView.getSelectedItem();
        // Every action needs a selected item, so with none the toolbar only ends the operation.
        if (item == null) {
            this.activity.clearOperation();
            return;
        }
        // Tags come from the menu items filled in initViews; a tag with no case does nothing.
        switch ((Integer) this.navigationLayout.getChildAt(position).getTag()) {
            case 0:
                this.activity.showFragment(new FreestyleFragment());
                return;
            case 2:
                // Photo actions end the operation instead when no photo is selected.
                if (this.freeStyleView.getSelectedPhoto() != null) {
                    ImageIntents.openMosaic(this.activity, this.freeStyleView.getSelectedPhoto().getImage(), 66);
                    return;
                }
                this.activity.clearOperation();
                return;
            case 1:
                this.activity.showAdjustOperation();
                return;
            case 7:
                this.activity.showPhotoOperation(1);
                return;
            case 3:
                PhotoItem photoItem = this.freeStyleView.getSelectedPhoto();
                if (photoItem != null) {
                    ImageIntents.openCrop(this.activity, 65, photoItem.getEntity().getPath(), photoItem.getCropInfo());
                    return;
                }
                this.activity.clearOperation();
                return;
            case 4:
                // Rotate and flip change the item in place, so the view is invalidated to redraw
                // it.
                item.rotate();
                this.freeStyleView.invalidate();
                return;
            case 5:
                item.flipHorizontal();
                this.freeStyleView.invalidate();
                return;
            case 6:
                item.flipVertical();
                this.freeStyleView.invalidate();
                return;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // Tags 100 to 105 share one border operation, which receives the tag itself.
                this.activity.showBorderOperation((Integer) this.navigationLayout.getChildAt(position).getTag());
                return;
        }
    }

    @Override
    public int getHeight() {
        // Fixed toolbar height of 72 dp in pixels.
        return DensityUtil.dp2px(this.activity, 72.0F);
    }

    @Override
    public void onClick(View view) {
        this.activity.clearOperation();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleToolbarLayout;
    }

    @Override
    public void onHide() {

    }

    public void onShown() {
        FreestyleItem item = this.freeStyleView.getSelectedItem();
        // The item tagged 0 is only offered for items whose type is not 0
        boolean bool = (item == null || item.getEntity().getType() == 0);
        for (int i = 0; i < this.navigationLayout.getChildCount(); i++) {
            View view = this.navigationLayout.getChildAt(i);
            // Only entries tagged 0 are touched, and every other entry keeps its visibility.
            if (((Integer) view.getTag()).intValue() == 0) {
                view.setVisibility(bool ? View.GONE : View.VISIBLE);
            }
        }
        if (this.inited) {
            this.scrollView.smoothScrollToEndDefault();
        }
        this.inited = true;
    }

    @Override
    public boolean shouldAnimate() {
        return false;
    }

    public void initViews() {
        this.view.findViewById(ResourceIds.toolbarCloseButton).setOnClickListener(this);
        this.scrollView = ((CustomHorizontalScrollView) this.view.findViewById(ResourceIds.toolbarScrollView));
        this.navigationLayout = ((NavigationLayout) this.view.findViewById(ResourceIds.toolbarNavigation));
        this.navigationLayout.setOnItemSelectedListener(this);
        EditorUiUtils.fillNavigationItems(this.activity, this.navigationLayout, AccountManager.getInstance().getEditorConfig().getFreestyleMenuItems());
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so this scroll runs once after
                // the first layout.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.scrollToEnd();
                scrollView.scrollToEndWithDuration(1000L);
            }
        });
    }

    @Override
    public boolean isClosable() {
        return false;
    }
}
