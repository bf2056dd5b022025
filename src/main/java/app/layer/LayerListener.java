/*
 * Callback base for layer events: subclasses must implement onLayerUpdated, and every other hook
 * is an empty default that they override only as needed.
 */
package app.layer;

import android.view.MotionEvent;

import app.sticker.Sticker;

public abstract class LayerListener {
    public void onTouch(MotionEvent event) {
    }

    public abstract void onLayerUpdated(Sticker layer);

    public void onLayerSelected(Sticker layer) {

    }

    public void onLayerDeleted(Sticker layer) {

    }

    public void onLayerCopied(Sticker layer) {

    }

    public void onLayerMoved(Sticker layer) {

    }

    public void onLayerRotated(Sticker layer) {

    }

    public void onLayerFlipped(Sticker layer) {

    }

    public void onLayerToggled(Sticker layer, boolean visible) {

    }
}
