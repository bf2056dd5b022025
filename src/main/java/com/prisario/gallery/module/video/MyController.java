/*
 * Adds show and hide callbacks to the platform MediaController so a screen can keep its own bars
 * in step with it. The listener is optional and runs after the controller has changed.
 */
package com.prisario.gallery.module.video;

import android.content.Context;
import android.widget.MediaController;

/**
 * The platform media controller, which also tells a listener when it shows and hides, so the
 * screen can show its own bars along with it.
 */
public class MyController extends MediaController {

    /**
     * Told when the controller appears and disappears.
     */
    public interface ControllerVisibilityListener {
        void show();

        void hide();
    }

    private ControllerVisibilityListener visibilityListener;

    public MyController(Context context) {
        super(context);
    }

    public void setVisibilityListener(ControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        // Reported on every call, whether or not the controller was already visible.
        if (visibilityListener != null) {
            visibilityListener.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (visibilityListener != null) {
            visibilityListener.hide();
        }
    }
}
