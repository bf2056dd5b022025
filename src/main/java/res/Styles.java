/*
 * Exposes the one generated style id under a fixed name.
 */
package res;

/**
 * The style resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Styles {
    public static int toolbarSubtitle = R.style.toolbarSubtitle;
}
