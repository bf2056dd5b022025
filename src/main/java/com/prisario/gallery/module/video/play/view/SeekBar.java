/*
 * Adapts the platform seek bar listener to a smaller interface that uses the player's names.
 * setOnSeekBarChangeListener wraps the given listener in an anonymous platform listener. Every
 * callback then passes this view, typed as this subclass, in place of the platform's argument.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player's seek bar: a platform SeekBar whose listener gets its callbacks under the player's
 * names, with this bar as argument.
 */
public class SeekBar extends android.widget.SeekBar {

    /**
     * Progress callbacks; fromUser is false for setProgress calls.
     */
    public interface SeekBarListener {
        void onStartTracking(SeekBar seekBar);

        void onStopTracking(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This overloads rather than overrides the platform method, since the parameter type differs;
     * a platform listener can still be set through the inherited method, and it replaces the
     * wrapper.
     */
    public void setOnSeekBarChangeListener(final SeekBarListener listener) {
        if (listener == null) {
            // A null listener clears the platform one, so no wrapper is left calling into null.
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar bar) {
                listener.onStartTracking(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar bar) {
                listener.onStopTracking(SeekBar.this);
            }
        });
    }
}
