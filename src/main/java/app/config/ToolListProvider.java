/*
 * Defines the fixed tool entries for each editor toolbar as lists of BgTypeInfo, each built from
 * an int id, an icon resource and a label resource. Every list is rebuilt on each call, so each
 * caller gets its own ArrayList. Most lists number their ids from 0 in display order, but many
 * insert an entry with id 100 (SHARED), and some also one with id 101 (SHARED_EXTRA), at a set
 * position. After that insertion an entry's id and its list index differ. Five methods return
 * getBasicTools rather than building their own list.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

import app.resources.IconRes;
import app.resources.StringRes;

import model.BgTypeInfo;

import app.provider.ToolListSource;

/**
 * 工具栏配置实现类
 */
public class ToolListProvider implements ToolListSource {

    /**
     * The id 100 entry sits at index 2, so id 2 is at index 3 and id 3 at index 4. Code that turns
     * a tapped position into a tool has to read the id, not the index.
     */
    @Override
    public List<?> getPrimaryTools() {
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.PRIMARY_0, StringRes.PRIMARY_0));
        toolList.add(new BgTypeInfo(1, IconRes.PRIMARY_1, StringRes.PRIMARY_1));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(2, IconRes.PRIMARY_2, StringRes.PRIMARY_2));
        toolList.add(new BgTypeInfo(3, IconRes.PRIMARY_3, StringRes.PRIMARY_3));
        return toolList;
    }

    /**
     * Ids restart at 0 in each list. Here id 0 carries the PRIMARY_2 icon and label, which have id
     * 2 in getPrimaryTools, so an id only has meaning together with the list it came from.
     */
    @Override
    public List<?> getSecondaryTools() {
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.PRIMARY_2, StringRes.PRIMARY_2));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(101, IconRes.SHARED_EXTRA, StringRes.SHARED_EXTRA));
        toolList.add(new BgTypeInfo(1, IconRes.PRIMARY_3, StringRes.PRIMARY_3));
        return toolList;
    }

    /**
     * Both shared entries come first, so index 2 holds id 0 and index 8 holds id 6, for nine
     * entries in all.
     */
    @Override
    public List<?> getFilterTools() {
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(101, IconRes.SHARED_EXTRA, StringRes.SHARED_EXTRA));
        toolList.add(new BgTypeInfo(0, IconRes.FILTER_0, StringRes.FILTER_0));
        toolList.add(new BgTypeInfo(1, IconRes.FILTER_1, StringRes.FILTER_1));
        toolList.add(new BgTypeInfo(2, IconRes.FILTER_2, StringRes.FILTER_2));
        toolList.add(new BgTypeInfo(3, IconRes.FILTER_3, StringRes.FILTER_3));
        toolList.add(new BgTypeInfo(4, IconRes.FILTER_4, StringRes.FILTER_4));
        toolList.add(new BgTypeInfo(5, IconRes.FILTER_5, StringRes.FILTER_5));
        toolList.add(new BgTypeInfo(6, IconRes.FILTER_6, StringRes.FILTER_6));
        return toolList;
    }

    /**
     * Returns getBasicTools(), so it has the same two entries in a new ArrayList of its own.
     */
    @Override
    public List<?> getSharedTools() {
        return getBasicTools();
    }

    @Override
    public List<?> getEditTools() {
        List<BgTypeInfo> toolList = new ArrayList<>();
        // Three entries whose ids equal their positions.
        toolList.add(new BgTypeInfo(0, IconRes.EDIT_0, StringRes.EDIT_0));
        toolList.add(new BgTypeInfo(1, IconRes.EDIT_1, StringRes.EDIT_1));
        toolList.add(new BgTypeInfo(2, IconRes.EDIT_2, StringRes.EDIT_2));
        return toolList;
    }

    @Override
    public List<?> getOverlayTools() {
        // Has no shared entries, so ids 0 to 4 match list positions 0 to 4.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.OVERLAY_0, StringRes.OVERLAY_0));
        toolList.add(new BgTypeInfo(1, IconRes.PRIMARY_2, StringRes.PRIMARY_2));
        toolList.add(new BgTypeInfo(2, IconRes.OVERLAY_2, StringRes.OVERLAY_2));
        toolList.add(new BgTypeInfo(3, IconRes.OVERLAY_3, StringRes.OVERLAY_3));
        toolList.add(new BgTypeInfo(4, IconRes.OVERLAY_4, StringRes.PRIMARY_0));
        return toolList;
    }

    @Override
    public List<?> getBorderTools() {
        return getBasicTools();
    }

    @Override
    public List<?> getStickerTools() {
        // Thirteen entries. Id 100 is at index 6, so ids 6 to 11 each sit one index later; id 11
        // is at index 12.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.FILTER_2, StringRes.FILTER_2));
        toolList.add(new BgTypeInfo(1, IconRes.STICKER_1, StringRes.STICKER_1));
        toolList.add(new BgTypeInfo(2, IconRes.STICKER_2, StringRes.STICKER_2));
        toolList.add(new BgTypeInfo(3, IconRes.PRIMARY_1, StringRes.PRIMARY_1));
        toolList.add(new BgTypeInfo(4, IconRes.OVERLAY_0, StringRes.OVERLAY_0));
        toolList.add(new BgTypeInfo(5, IconRes.STICKER_5, StringRes.STICKER_5));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(6, IconRes.STICKER_6, StringRes.STICKER_6));
        toolList.add(new BgTypeInfo(7, IconRes.STICKER_7, StringRes.STICKER_7));
        toolList.add(new BgTypeInfo(8, IconRes.FILTER_0, StringRes.FILTER_0));
        toolList.add(new BgTypeInfo(9, IconRes.PRIMARY_2, StringRes.STICKER_9));
        toolList.add(new BgTypeInfo(10, IconRes.STICKER_10, StringRes.STICKER_10));
        toolList.add(new BgTypeInfo(11, IconRes.PRIMARY_3, StringRes.PRIMARY_3));
        return toolList;
    }

    /**
     * Two entries whose icon argument is 0 instead of an IconRes constant. Five other methods
     * return this list, so a change here changes all of them.
     */
    @Override
    public List<?> getBasicTools() {
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, 0, StringRes.SHARED));
        toolList.add(new BgTypeInfo(1, 0, StringRes.SHARED_EXTRA));
        return toolList;
    }

    @Override
    public List<?> getTextTools() {
        // Ten entries. Id 100 at index 4 shifts ids 4 to 8 to indices 5 to 9.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.TEXT_0, StringRes.TEXT_0));
        toolList.add(new BgTypeInfo(1, IconRes.OVERLAY_0, StringRes.OVERLAY_0));
        toolList.add(new BgTypeInfo(2, IconRes.PRIMARY_0, StringRes.PRIMARY_0));
        toolList.add(new BgTypeInfo(3, IconRes.STICKER_1, StringRes.STICKER_1));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(4, IconRes.STICKER_2, StringRes.STICKER_2));
        toolList.add(new BgTypeInfo(5, IconRes.STICKER_7, StringRes.STICKER_7));
        toolList.add(new BgTypeInfo(6, IconRes.PRIMARY_1, StringRes.PRIMARY_1));
        toolList.add(new BgTypeInfo(7, IconRes.PRIMARY_3, StringRes.PRIMARY_3));
        toolList.add(new BgTypeInfo(8, IconRes.TEXT_8, StringRes.TEXT_8));
        return toolList;
    }

    /**
     * Constant true; it checks no state or input.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public List<?> getShapeTools() {
        // Nine entries. Id 100 at index 2 places ids 2 to 7 at indices 3 to 8.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.SHAPE_0, StringRes.SHAPE_0));
        toolList.add(new BgTypeInfo(1, IconRes.PRIMARY_2, StringRes.PRIMARY_2));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(2, IconRes.FILTER_0, StringRes.FILTER_0));
        toolList.add(new BgTypeInfo(3, IconRes.FILTER_2, StringRes.FILTER_2));
        toolList.add(new BgTypeInfo(4, IconRes.FILTER_1, StringRes.FILTER_1));
        toolList.add(new BgTypeInfo(5, IconRes.FILTER_3, StringRes.FILTER_3));
        toolList.add(new BgTypeInfo(6, IconRes.FILTER_4, StringRes.FILTER_4));
        toolList.add(new BgTypeInfo(7, IconRes.FILTER_5, StringRes.FILTER_5));
        return toolList;
    }

    @Override
    public List<?> getMaskTools() {
        // Built like getBasicTools and getFrameTools: two entries with icon 0, differing from them
        // only in the labels.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, 0, StringRes.STICKER_10));
        toolList.add(new BgTypeInfo(1, 0, StringRes.MASK_1));
        return toolList;
    }

    @Override
    public List<?> getBlendTools() {
        return getBasicTools();
    }

    @Override
    public List<?> getAdjustTools() {
        // Thirteen entries. Id 100 at index 2 pushes ids 2 to 11 to indices 3 to 12.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.ADJUST_0, StringRes.ADJUST_0));
        toolList.add(new BgTypeInfo(1, IconRes.FILTER_1, StringRes.FILTER_1));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(2, IconRes.FILTER_0, StringRes.FILTER_0));
        toolList.add(new BgTypeInfo(3, IconRes.FILTER_3, StringRes.FILTER_3));
        toolList.add(new BgTypeInfo(4, IconRes.FILTER_4, StringRes.FILTER_4));
        toolList.add(new BgTypeInfo(5, IconRes.ADJUST_5, StringRes.ADJUST_5));
        toolList.add(new BgTypeInfo(6, IconRes.ADJUST_6, StringRes.ADJUST_6));
        toolList.add(new BgTypeInfo(7, IconRes.ADJUST_7, StringRes.ADJUST_7));
        toolList.add(new BgTypeInfo(8, IconRes.ADJUST_8, StringRes.ADJUST_8));
        toolList.add(new BgTypeInfo(9, IconRes.FILTER_2, StringRes.FILTER_2));
        toolList.add(new BgTypeInfo(10, IconRes.FILTER_5, StringRes.FILTER_5));
        toolList.add(new BgTypeInfo(11, IconRes.FILTER_6, StringRes.FILTER_6));
        return toolList;
    }

    @Override
    public List<?> getEffectTools() {
        return getBasicTools();
    }

    @Override
    public List<?> getCropTools() {
        // Eleven entries. Only id 0 comes before the shared entry, so ids 1 to 9 sit at indices 2
        // to 10.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.FILTER_1, StringRes.FILTER_1));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(1, IconRes.FILTER_3, StringRes.FILTER_3));
        toolList.add(new BgTypeInfo(2, IconRes.FILTER_4, StringRes.FILTER_4));
        toolList.add(new BgTypeInfo(3, IconRes.ADJUST_5, StringRes.ADJUST_5));
        toolList.add(new BgTypeInfo(4, IconRes.ADJUST_6, StringRes.ADJUST_6));
        toolList.add(new BgTypeInfo(5, IconRes.ADJUST_7, StringRes.ADJUST_7));
        toolList.add(new BgTypeInfo(6, IconRes.ADJUST_8, StringRes.ADJUST_8));
        toolList.add(new BgTypeInfo(7, IconRes.FILTER_2, StringRes.FILTER_2));
        toolList.add(new BgTypeInfo(8, IconRes.FILTER_0, StringRes.FILTER_0));
        toolList.add(new BgTypeInfo(9, IconRes.FILTER_5, StringRes.FILTER_5));
        return toolList;
    }

    @Override
    public List<?> getFrameTools() {
        // Two entries with icon 0, labelled by EDIT_0 and FRAME_1.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, 0, StringRes.EDIT_0));
        toolList.add(new BgTypeInfo(1, 0, StringRes.FRAME_1));
        return toolList;
    }

    @Override
    public List<?> getDecorTools() {
        // Six entries. Id 100 at index 2 leaves id 4 as the last entry, at index 5.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.DECOR_0, StringRes.DECOR_0));
        toolList.add(new BgTypeInfo(1, IconRes.PRIMARY_3, StringRes.PRIMARY_3));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(2, IconRes.STICKER_1, StringRes.STICKER_1));
        toolList.add(new BgTypeInfo(3, IconRes.STICKER_2, StringRes.STICKER_2));
        toolList.add(new BgTypeInfo(4, IconRes.STICKER_7, StringRes.STICKER_7));
        return toolList;
    }

    @Override
    public List<?> getPhotoTools() {
        // Nine entries. Id 100 at index 5 moves ids 5 to 7 to indices 6 to 8.
        List<BgTypeInfo> toolList = new ArrayList<>();
        toolList.add(new BgTypeInfo(0, IconRes.TEXT_0, StringRes.TEXT_0));
        toolList.add(new BgTypeInfo(1, IconRes.PRIMARY_0, StringRes.PRIMARY_0));
        toolList.add(new BgTypeInfo(2, IconRes.OVERLAY_0, StringRes.OVERLAY_0));
        toolList.add(new BgTypeInfo(3, IconRes.PRIMARY_2, StringRes.PRIMARY_2));
        toolList.add(new BgTypeInfo(4, IconRes.STICKER_1, StringRes.STICKER_1));
        toolList.add(new BgTypeInfo(100, IconRes.SHARED, StringRes.SHARED));
        toolList.add(new BgTypeInfo(5, IconRes.PRIMARY_3, StringRes.PRIMARY_3));
        toolList.add(new BgTypeInfo(6, IconRes.STICKER_2, StringRes.STICKER_2));
        toolList.add(new BgTypeInfo(7, IconRes.STICKER_7, StringRes.STICKER_7));
        return toolList;
    }

    /**
     * Falls back to the two basic entries, as getSharedTools, getBorderTools, getBlendTools and
     * getEffectTools also do.
     */
    @Override
    public List<?> getDefaultToolList() {
        return getBasicTools();
    }
}
