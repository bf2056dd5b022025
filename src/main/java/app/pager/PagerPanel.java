/*
 * A contract for pager pages; refreshState defaults to refresh, so a page overrides it only when
 * reloading needs more than refresh.
 */
package app.pager;

/**
 * A page of the freestyle style pager, whether it is a panel or a page: it reloads its controls
 * when the pager is shown and may keep the pager open on back.
 */
public interface PagerPanel {

    /** Whether back was used up inside the page (e.g. an inner list folded). */
    boolean keepsOpen();

    void refresh();

    /** Reloads the page's controls from the freestyle view. */
    default void refreshState() {
        refresh();
    }
}
