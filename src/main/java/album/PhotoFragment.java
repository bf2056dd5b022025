/*
 * Wraps AlbumDetailPage with the method names the pickers call. notifyDataChanged reloads the
 * page's data, getItemCount reports the image count, and getItems returns whatever the base page's
 * getSelectedItems returns. The constructor passes every argument straight to the base page.
 */
package album;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import app.album.AlbumDetailPage;
import app.gallery.core.SelectionManager;

/**
 * First tab of the picture pickers: every photo outside the target album in a grid, checked
 * through the picker's shared selection.
 */
public class PhotoFragment extends AlbumDetailPage {

    public PhotoFragment(BaseActivity activity, SelectionManager selector, GroupEntity group, int viewMode) {
        super(activity, selector, group, viewMode);
    }

    /**
     * Redraws the check marks after the selection changed.
     */
    public void notifyDataChanged() {
        reloadData();
    }

    public int getItemCount() {
        return getImageCount();
    }

    /**
     * Every image shown, for select-all.
     */
    public List getItems() {
        return getSelectedItems();
    }
}
