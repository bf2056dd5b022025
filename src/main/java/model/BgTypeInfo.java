/*
 * Immutable holder of three ints. Its getters are aliases in groups of three: getIconRes, getIcon
 * and getIconId all return the same field, and the three title getters do likewise.
 */
package model;

/**
 * One entry of a configurable tool, tab or background-type list: a type id (what the entry
 * opens), an icon and a title string resource. An icon of 0 means a text-only entry.
 */
public class BgTypeInfo {
    private final int type;
    private final int iconRes;
    private final int titleRes;

    /**
     * The ids are stored as given, with no checks.
     */
    public BgTypeInfo(int type, int iconRes, int titleRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIcon() {
        return iconRes;
    }

    public int getIconId() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getTitle() {
        return titleRes;
    }

    public int getNameResId() {
        return titleRes;
    }
}
