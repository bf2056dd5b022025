/*
 * A determinate horizontal progress bar used as a level display; as a ProgressBar it has no thumb
 * and no drag handling of its own.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal level bar without a thumb, such as the brightness level; it only shows a value
 * and takes no touches.
 */
public class SeekBarNoThumb extends ProgressBar {

    public SeekBarNoThumb(Context context) {
        this(context, null);
    }

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SeekBarNoThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forces determinate mode so progress values are drawn even if the style asks for
        // indeterminate.
        setIndeterminate(false);
    }
}
