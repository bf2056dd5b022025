// Stands in for the gift wall library's AppWallLayout: the frame a gift entry is shown in.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of one gift wall entry.
 */
public class AppWallLayout extends FrameLayout {

    public AppWallLayout(Context context) {
        super(context);
    }

    public AppWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
