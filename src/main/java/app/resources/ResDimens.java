/*
 * Holds the group title height dimension id, copied from R.dimen when the class loads.
 */
package app.resources;

/**
 * The dimension resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ResDimens {
    public static int groupTitleHeight = R.dimen.groupTitleHeight;
}
