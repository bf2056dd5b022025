// Stands in for the ads library's listener of how many native ads a container shows.
package app.ads;

/**
 * Told when the number of ads in a native ads container changes.
 */
public interface OnAdsChangedListener {
    void onAdsChanged(int oldCount, int newCount);
}
