/*
 * Single-method callback that passes a changed width and height.
 */
package ads;

/**
 * Told when an ad container's size changes, e.g. after a banner loads.
 */
public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h);
}
