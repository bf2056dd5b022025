/*
 * Supplies the fixed tool sets for five toolbars: primary, secondary, sticker, text and photo.
 * Each getter builds a new list of BgTypeInfo entries, and each entry pairs an integer type with
 * an icon resource and a label resource. The lists are raw and rebuilt on every call, so callers
 * may change what they receive without affecting later calls. One entry, with type 100 and the
 * second icon and label, appears in all five lists.
 */
package app.gallery.core;

import java.util.ArrayList;
import java.util.List;

import app.config.ToolListProvider;
import app.resources.ResGroupE;
import app.resources.StringRes;
import model.BgTypeInfo;

public class ActionItems extends ToolListProvider {
    @Override
    public List getPrimaryTools() {
        List items = new ArrayList();
        items.add(new BgTypeInfo(2, ResGroupE.toolIcon1, StringRes.toolLabel1));
        items.add(new BgTypeInfo(100, ResGroupE.toolIcon2, StringRes.toolLabel2));
        items.add(new BgTypeInfo(3, ResGroupE.toolIcon3, StringRes.toolLabel3));
        return items;
    }

    @Override
    public List getSecondaryTools() {
        List items = new ArrayList();
        items.add(new BgTypeInfo(100, ResGroupE.toolIcon2, StringRes.toolLabel2));
        items.add(new BgTypeInfo(101, ResGroupE.toolIcon4, StringRes.toolLabel4));
        items.add(new BgTypeInfo(0, ResGroupE.toolIcon1, StringRes.toolLabel1));
        items.add(new BgTypeInfo(1, ResGroupE.toolIcon3, StringRes.toolLabel3));
        return items;
    }

    @Override
    public List getStickerTools() {
        List items = new ArrayList();
        items.add(new BgTypeInfo(0, ResGroupE.toolIcon5, StringRes.toolLabel5));
        items.add(new BgTypeInfo(100, ResGroupE.toolIcon2, StringRes.toolLabel2));
        items.add(new BgTypeInfo(2, ResGroupE.toolIcon6, StringRes.toolLabel6));
        items.add(new BgTypeInfo(8, ResGroupE.toolIcon7, StringRes.toolLabel7));
        items.add(new BgTypeInfo(13, ResGroupE.toolIcon8, StringRes.toolLabel8));
        return items;
    }

    @Override
    public List getTextTools() {
        List items = new ArrayList();
        items.add(new BgTypeInfo(0, ResGroupE.toolIcon9, StringRes.toolLabel9));
        items.add(new BgTypeInfo(1, ResGroupE.toolIcon10, StringRes.toolLabel10));
        items.add(new BgTypeInfo(100, ResGroupE.toolIcon2, StringRes.toolLabel2));
        items.add(new BgTypeInfo(4, ResGroupE.toolIcon6, StringRes.toolLabel6));
        items.add(new BgTypeInfo(8, ResGroupE.toolIcon11, StringRes.toolLabel11));
        items.add(new BgTypeInfo(7, ResGroupE.toolIcon3, StringRes.toolLabel3));
        return items;
    }

    @Override
    public List getPhotoTools() {
        List items = new ArrayList();
        items.add(new BgTypeInfo(0, ResGroupE.toolIcon9, StringRes.toolLabel9));
        items.add(new BgTypeInfo(2, ResGroupE.toolIcon10, StringRes.toolLabel10));
        items.add(new BgTypeInfo(3, ResGroupE.toolIcon1, StringRes.toolLabel1));
        items.add(new BgTypeInfo(100, ResGroupE.toolIcon2, StringRes.toolLabel2));
        items.add(new BgTypeInfo(6, ResGroupE.toolIcon6, StringRes.toolLabel6));
        items.add(new BgTypeInfo(5, ResGroupE.toolIcon3, StringRes.toolLabel3));
        return items;
    }
}
