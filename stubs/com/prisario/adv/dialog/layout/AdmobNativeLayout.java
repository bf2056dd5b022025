// Stands in for the ads library's AdmobNativeLayout: a plain frame with no ad in it.
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that would show a native ad inside a dialog or list; stays empty.
 */
public class AdmobNativeLayout extends FrameLayout {

    public AdmobNativeLayout(Context context) {
        super(context);
    }

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
