/*
 * Copies string resource ids from the generated R class into public static fields, so code can
 * reach them by name through this class. The fields are not final. They take their values when the
 * class loads and can be reassigned later, and any reader sees the last value stored.
 */
package app.res;

import app.R;

/**
 * The string resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Strings {
    public static int groupIndex = R.string.groupIndex;
    public static int mode_alternate = R.string.mode_alternate;
    public static int mode_default = R.string.mode_default;
    public static int name_empty = R.string.name_empty;
    public static int navigationItemLabel = R.string.navigationItemLabel;
    public static int optionNone = R.string.optionNone;
    public static int save_success = R.string.save_success;
    public static int subtitle_download_failed = R.string.subtitle_download_failed;
    public static int subtitle_download_success = R.string.subtitle_download_success;
    public static int subtitle_language = R.string.subtitle_language;
    public static int subtitle_search_empty = R.string.subtitle_search_empty;
    public static int subtitle_search_network_error = R.string.subtitle_search_network_error;
    public static int subtitle_searching = R.string.subtitle_searching;
    public static int subtitle_source = R.string.subtitle_source;
    public static int trashDayLeft = R.string.trashDayLeft;
    public static int trashDaysLeft = R.string.trashDaysLeft;
}
