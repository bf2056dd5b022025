/*
 * Builds a fresh list of two menu items, with title resources 0 and 1. Each item carries literal
 * text from the application strings, so getItemTitle shows that text when it is not empty.
 */
package app.popup;

import app.resources.StringRes;

import common.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the default list of two popup-menu items.
 */
public abstract class DefaultMenuItems {

    public static List defaultItems() {
        List list = new ArrayList<>();
        list.add(MenuItem2.create(0, AppContext.getInstance().getApplication().getString(StringRes.firstDefaultItem)));
        list.add(MenuItem2.create(1, AppContext.getInstance().getApplication().getString(StringRes.secondDefaultItem)));
        return list;
    }
}
