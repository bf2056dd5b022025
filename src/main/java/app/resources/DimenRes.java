/*
 * Gives the dimension resource ids for grid padding, the indicator's bottom offset and the section
 * header height, copied from R.dimen on class load.
 */
package app.resources;

/**
 * The dimension resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class DimenRes {
    public static int gridPaddingEnd = R.dimen.gridPaddingEnd;
    public static int gridPaddingStart = R.dimen.gridPaddingStart;
    public static int indicator_bottom_offset = R.dimen.indicator_bottom_offset;
    public static int sectionHeaderHeight = R.dimen.sectionHeaderHeight;
}
