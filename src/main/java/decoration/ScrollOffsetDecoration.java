/*
 * Passes the top and bottom gaps straight to PaddingDecoration, adding no behaviour of its own.
 */
package decoration;

import app.decoration.PaddingDecoration;

/**
 * Space above the top row and below the bottom row of a list, so the list can start under a
 * header that the page lays over it and end above a bottom bar.
 */
public class ScrollOffsetDecoration extends PaddingDecoration {

    public ScrollOffsetDecoration(int top, int bottom) {
        super(top, bottom);
    }
}
