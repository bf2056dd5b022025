/*
 * Groups toolbar and menu entries into named lists and hands them out by group or by an integer
 * type code. Most getters fill one list, kept on the instance or inherited, with a fixed order of
 * inherited item fields the first time it is found empty, then return that same list on later
 * calls. getItemsByType is the single entry point that maps a code to one of these getters.
 * Navigation entries are the exception: they are rebuilt as new ThumbnailInfo objects on every
 * call. The combined list mixes items from several groups.
 */
package app.gallery.core;

import android.content.Context;

import app.items.BaseItems;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResGroupE;
import app.resources.StringRes;
import app.model3.ThumbnailInfo;
import manager.FilterManager;

public class ToolbarItems extends BaseItems implements FilterManager {
   /**
    * Kept alongside the copy passed to super so that getDefaultItems can hand it back to
    * loadDefaultItems.
    */
   Context context;

   /**
    * The only item list declared in this class, so each instance fills its own. The other group
    * lists come from the supertypes.
    */
   private final ArrayList allItems = new ArrayList<>();
   public ToolbarItems(Context context) {
      super(context);
      this.context = context;
   }

    @Override
    public List getItemsByType(int type){
        if (type == 1) return getAllItems();
        if (type == 9) return getPlaybackItems();
        if (type == 4) return getLeftItems();
        if (type == 7) return getEditItems();
        if (type == 2) return getFilterItems();
        if (type == 8) return getShareItems();
        if (type == 3) return getTopBarItems();
        if (type == 5) return getSettingsItems();
        if (type == 6) return getRightItems();
        if (type == 10) return getBottomBarItems();
        return getMoreItems();
    }

    @Override
    public List getDefaultItems() {
        // Delegates to the base class loader with the stored context. No caching is done here,
        // unlike the group getters.
        return super.loadDefaultItems(context);
    }

    @Override
    public List getNavigationItems(){
        List items = new ArrayList();
        items.add(new ThumbnailInfo(StringRes.navLabel1, "N", ResGroupE.navIcon1, -869390813));
        items.add(new ThumbnailInfo(StringRes.navLabel2, "P", ResGroupE.navIcon2, -867130625));
        items.add(new ThumbnailInfo(StringRes.navLabel3, "F", ResGroupE.navIcon3, -855655651));
        items.add(new ThumbnailInfo(StringRes.navLabel4, "A", ResGroupE.navIcon4, -857328346));
        items.add(new ThumbnailInfo(StringRes.navLabel5, "C", ResGroupE.navIcon5, -857066835));
        items.add(new ThumbnailInfo(StringRes.navLabel6, "S", ResGroupE.navIcon6, -871793409));
        items.add(new ThumbnailInfo(StringRes.navLabel7, "D", ResGroupE.navIcon7, -855659958));
        items.add(new ThumbnailInfo(StringRes.navLabel8, "N", ResGroupE.navIcon8, -867453952));
        items.add(new ThumbnailInfo(StringRes.navLabel9, "M", ResGroupE.navIcon9, -855666626));
        items.add(new ThumbnailInfo(StringRes.navLabel10, "P", ResGroupE.navIcon10, -855682970));
        items.add(new ThumbnailInfo(StringRes.navLabel11, "B", ResGroupE.navIcon11, -865705118));
        items.add(new ThumbnailInfo(StringRes.navLabel12, "D", ResGroupE.navIcon12, -869619360));
        return items;
    }

    @Override
    public List getTopBarItems(){
        // Filled only when empty, so repeated calls return the same list without duplicates. If a
        // caller clears it, the next call refills it. If a caller adds to it, no refill happens
        // and the addition stays. The list gets 18 entries, and item 1 goes last.
        if (topBarItems.isEmpty()) {
            topBarItems.add(topBarItem16);
            topBarItems.add(topBarItem15);
            topBarItems.add(topBarItem14);
            topBarItems.add(topBarItem13);
            topBarItems.add(topBarItem12);
            topBarItems.add(topBarItem9);
            topBarItems.add(topBarItem8);
            topBarItems.add(topBarItem7);
            topBarItems.add(topBarItem6);
            topBarItems.add(topBarItem5);
            topBarItems.add(topBarItem4);
            topBarItems.add(topBarItem3);
            topBarItems.add(topBarItem2);
            topBarItems.add(topBarItem18);
            topBarItems.add(topBarItem17);
            topBarItems.add(topBarItem11);
            topBarItems.add(topBarItem10);
            topBarItems.add(topBarItem1);
        }
        return topBarItems;
    }

    @Override
    public List getBottomBarItems(){
        // Same fill-once rule. This list has nine entries: 5 down to 2, then 9 down to 6, then 1.
        if (bottomBarItems.isEmpty()) {
            bottomBarItems.add(bottomBarItem5);
            bottomBarItems.add(bottomBarItem4);
            bottomBarItems.add(bottomBarItem3);
            bottomBarItems.add(bottomBarItem2);
            bottomBarItems.add(bottomBarItem9);
            bottomBarItems.add(bottomBarItem8);
            bottomBarItems.add(bottomBarItem7);
            bottomBarItems.add(bottomBarItem6);
            bottomBarItems.add(bottomBarItem1);
        }
        return bottomBarItems;
    }

    @Override
    public List getLeftItems(){
        // Eighteen entries. Item 2 comes first and item 1 last, with 18 down to 13, 9 down to 3
        // and 12 down to 10 in between.
        if (leftItems.isEmpty()) {
            leftItems.add(leftItem2);
            leftItems.add(leftItem18);
            leftItems.add(leftItem17);
            leftItems.add(leftItem16);
            leftItems.add(leftItem15);
            leftItems.add(leftItem14);
            leftItems.add(leftItem13);
            leftItems.add(leftItem9);
            leftItems.add(leftItem8);
            leftItems.add(leftItem7);
            leftItems.add(leftItem6);
            leftItems.add(leftItem5);
            leftItems.add(leftItem4);
            leftItems.add(leftItem3);
            leftItems.add(leftItem12);
            leftItems.add(leftItem11);
            leftItems.add(leftItem10);
            leftItems.add(leftItem1);
        }
        return leftItems;
    }

    @Override
    public List getRightItems(){
        // Fourteen entries: item 2, then 14 down to 3, then item 1 last.
        if (rightItems.isEmpty()) {
            rightItems.add(rightItem2);
            rightItems.add(rightItem14);
            rightItems.add(rightItem13);
            rightItems.add(rightItem12);
            rightItems.add(rightItem11);
            rightItems.add(rightItem10);
            rightItems.add(rightItem9);
            rightItems.add(rightItem8);
            rightItems.add(rightItem7);
            rightItems.add(rightItem6);
            rightItems.add(rightItem5);
            rightItems.add(rightItem4);
            rightItems.add(rightItem3);
            rightItems.add(rightItem1);
        }
        return rightItems;
    }

    @Override
    public List getMoreItems(){
        // Ten entries. Item 10 is placed third, between items 5 and 4, rather than in its numeric
        // run.
        if (moreItems.isEmpty()) {
            moreItems.add(moreItem6);
            moreItems.add(moreItem5);
            moreItems.add(moreItem10);
            moreItems.add(moreItem4);
            moreItems.add(moreItem3);
            moreItems.add(moreItem2);
            moreItems.add(moreItem9);
            moreItems.add(moreItem8);
            moreItems.add(moreItem7);
            moreItems.add(moreItem1);
        }
        return moreItems;
    }

    @Override
    public List getFilterItems(){
        // Sixteen entries, made up of several descending runs (8–4, 13–12, 3–2, 16–14), then 9,
        // then 11–10, with item 1 last.
        if (filterItems.isEmpty()) {
            filterItems.add(filterItem8);
            filterItems.add(filterItem7);
            filterItems.add(filterItem6);
            filterItems.add(filterItem5);
            filterItems.add(filterItem4);
            filterItems.add(filterItem13);
            filterItems.add(filterItem12);
            filterItems.add(filterItem3);
            filterItems.add(filterItem2);
            filterItems.add(filterItem16);
            filterItems.add(filterItem15);
            filterItems.add(filterItem14);
            filterItems.add(filterItem9);
            filterItems.add(filterItem11);
            filterItems.add(filterItem10);
            filterItems.add(filterItem1);
        }
        return filterItems;
    }

    @Override
    public List getShareItems(){
        // Fourteen entries: 5–2, 9–6, 14–10, then item 1.
        if (shareItems.isEmpty()) {
            shareItems.add(shareItem5);
            shareItems.add(shareItem4);
            shareItems.add(shareItem3);
            shareItems.add(shareItem2);
            shareItems.add(shareItem9);
            shareItems.add(shareItem8);
            shareItems.add(shareItem7);
            shareItems.add(shareItem6);
            shareItems.add(shareItem14);
            shareItems.add(shareItem13);
            shareItems.add(shareItem12);
            shareItems.add(shareItem11);
            shareItems.add(shareItem10);
            shareItems.add(shareItem1);
        }
        return shareItems;
    }

    @Override
    public List getEditItems(){
        // Eighteen entries. Item 1 sits tenth, between item 10 and item 9, and item 2 is last.
        // This is the one group where item 1 does not close the list.
        if (editItems.isEmpty()) {
            editItems.add(editItem18);
            editItems.add(editItem17);
            editItems.add(editItem16);
            editItems.add(editItem15);
            editItems.add(editItem14);
            editItems.add(editItem13);
            editItems.add(editItem12);
            editItems.add(editItem11);
            editItems.add(editItem10);
            editItems.add(editItem1);
            editItems.add(editItem9);
            editItems.add(editItem8);
            editItems.add(editItem7);
            editItems.add(editItem6);
            editItems.add(editItem5);
            editItems.add(editItem4);
            editItems.add(editItem3);
            editItems.add(editItem2);
        }
        return editItems;
    }

    @Override
    public List getPlaybackItems(){
        // Twelve entries: item 2, then 12 down to 3, then item 1.
        if (playbackItems.isEmpty()) {
            playbackItems.add(playbackItem2);
            playbackItems.add(playbackItem12);
            playbackItems.add(playbackItem11);
            playbackItems.add(playbackItem10);
            playbackItems.add(playbackItem9);
            playbackItems.add(playbackItem8);
            playbackItems.add(playbackItem7);
            playbackItems.add(playbackItem6);
            playbackItems.add(playbackItem5);
            playbackItems.add(playbackItem4);
            playbackItems.add(playbackItem3);
            playbackItems.add(playbackItem1);
        }
        return playbackItems;
    }

    @Override
    public List getSettingsItems(){
        // Seventeen entries. Item 17 sits sixth, between items 2 and 9, and item 1 is last.
        if (settingsItems.isEmpty()) {
            settingsItems.add(settingsItem6);
            settingsItems.add(settingsItem5);
            settingsItems.add(settingsItem4);
            settingsItems.add(settingsItem3);
            settingsItems.add(settingsItem2);
            settingsItems.add(settingsItem17);
            settingsItems.add(settingsItem9);
            settingsItems.add(settingsItem8);
            settingsItems.add(settingsItem7);
            settingsItems.add(settingsItem16);
            settingsItems.add(settingsItem15);
            settingsItems.add(settingsItem14);
            settingsItems.add(settingsItem13);
            settingsItems.add(settingsItem12);
            settingsItems.add(settingsItem11);
            settingsItems.add(settingsItem10);
            settingsItems.add(settingsItem1);
        }
        return settingsItems;
    }

    @Override
    public List getAllItems() {
        // Fills the instance's own list with 54 entries drawn from the top-bar, bottom-bar, right,
        // edit, settings, more and playback groups. It has no left, filter or share entries. All
        // ten "more" items are included, but only 16 of the 18 top-bar items (4 and 6 are absent).
        // The same item objects are also held by the group lists, so a change to one object shows
        // in both places.
        if (allItems.isEmpty()) {
            allItems.add(rightItem8);
            allItems.add(settingsItem14);
            allItems.add(editItem10);
            allItems.add(playbackItem1);
            allItems.add(rightItem13);
            allItems.add(rightItem3);
            allItems.add(editItem11);
            allItems.add(topBarItem17);
            allItems.add(rightItem7);
            allItems.add(rightItem9);
            allItems.add(bottomBarItem1);
            allItems.add(rightItem10);
            allItems.add(rightItem11);
            allItems.add(bottomBarItem8);
            allItems.add(editItem2);
            allItems.add(editItem4);
            allItems.add(rightItem14);
            allItems.add(editItem6);
            allItems.add(editItem8);
            allItems.add(settingsItem3);
            allItems.add(rightItem1);
            allItems.add(settingsItem12);
            allItems.add(settingsItem10);
            allItems.add(editItem15);
            allItems.add(bottomBarItem9);
            allItems.add(rightItem5);
            allItems.add(topBarItem18);
            allItems.add(rightItem6);
            allItems.add(topBarItem14);
            allItems.add(topBarItem13);
            allItems.add(topBarItem12);
            allItems.add(settingsItem5);
            allItems.add(settingsItem8);
            allItems.add(moreItem1);
            allItems.add(moreItem2);
            allItems.add(moreItem4);
            allItems.add(moreItem6);
            allItems.add(moreItem5);
            allItems.add(moreItem3);
            allItems.add(moreItem8);
            allItems.add(moreItem7);
            allItems.add(moreItem10);
            allItems.add(moreItem9);
            allItems.add(topBarItem5);
            allItems.add(topBarItem2);
            allItems.add(topBarItem8);
            allItems.add(topBarItem3);
            allItems.add(topBarItem15);
            allItems.add(topBarItem10);
            allItems.add(topBarItem16);
            allItems.add(topBarItem7);
            allItems.add(topBarItem9);
            allItems.add(topBarItem1);
            allItems.add(topBarItem11);
        }
        return allItems;
    }
}
