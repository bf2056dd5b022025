/*
 * Gives view ids for the cut-name dialog's cancel, confirm and edit views and for the progress
 * dialog's bar and text, copied from R.id.
 */
package app.resources;

/**
 * The view id resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class IdRes {
    public static int cut_name_cancel = R.id.cut_name_cancel;
    public static int cut_name_confirm = R.id.cut_name_confirm;
    public static int cut_name_edit = R.id.cut_name_edit;
    public static int progress_bar = R.id.progress_bar;
    public static int progress_text = R.id.progress_text;
}
