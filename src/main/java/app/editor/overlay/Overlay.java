/*
 * A single callback with no return value, so it has no way to cancel the close.
 */
package app.editor.overlay;

/**
 * A full-screen tool shown over the editor by OverlayContainer; it is told when it is closed by
 * back, before its view is removed.
 */
public interface Overlay {
    void onBackPressed();
}
