/*
 * Wraps one FloatingPlayer that is created on the first show(). The showing flag makes a repeated
 * show() or hide() do nothing.
 */
package overlay;

import app.ixritra.FloatingPlayer;

/**
 * The floating window player. show() puts the window on screen, which makes it the player's
 * display target; hide() takes it off again.
 */
public class OverlayPlayer {
    private FloatingPlayer floatingPlayer;
    private boolean showing;

    public void show() {
        if (floatingPlayer == null) {
            floatingPlayer = new FloatingPlayer();
        }
        if (showing) {
            return;
        }
        floatingPlayer.show();
        showing = true;
    }

    public void hide() {
        if (floatingPlayer != null && showing) {
            showing = false;
            // hide() keeps the FloatingPlayer object, and the next show() calls show() on that
            // same object.
            floatingPlayer.hideControls();
            floatingPlayer.release();
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
