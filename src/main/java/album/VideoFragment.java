/*
 * Wraps SlidingGroupView so the pickers can use their own method names. Every public method
 * forwards to a single base method and keeps no state of its own, so all results come from the
 * base view. handleBackPressed returns exactly what isEditable returns. getGroupItems and getItems
 * draw on two different base lists, getSelectedList3 and getEntities.
 */
package album;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import app.album.SlidingGroupView;
import app.gallery.core.SelectionManager;

/**
 * Second tab of the picture pickers: the albums, and once one is opened (openGroup) its images,
 * checked through the picker's shared selection. Back closes an open album first.
 */
public class VideoFragment extends SlidingGroupView {

    public VideoFragment(BaseActivity activity, SelectionManager selector, GroupEntity group, int viewMode) {
        super(activity, selector, group, viewMode);
    }

    public void openGroup(GroupEntity group) {
        loadForGroup(group);
    }

    public boolean isGroupOpened() {
        return isShowingSelect();
    }

    public int getGroupItemCount() {
        return getSelectedCount();
    }

    /**
     * Images of the open album.
     */
    public List getGroupItems() {
        return getSelectedList3();
    }

    /**
     * Images of all albums in the list.
     */
    public List getItems() {
        return getEntities();
    }

    public void notifyDataChanged() {
        refreshSelect();
    }

    /**
     * Closes an open album; false when the album list is already shown.
     */
    public boolean handleBackPressed() {
        return isEditable();
    }
}
