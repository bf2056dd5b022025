// Stands in for the gift wall library's GiftActivity: there are no gifts, so the wall screen is not opened.
package com.prisario.appwall.display;

import android.content.Context;

/**
 * The gift wall screen.
 */
public abstract class GiftActivity {

    /** Would open the wall at the given page; with no gifts nothing is shown. */
    public static void start(Context context, int page) {
    }
}
