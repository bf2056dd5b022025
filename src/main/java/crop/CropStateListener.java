/*
 * Two signals telling whether loading the crop source succeeded or failed.
 */
package crop;

/**
 * Told whether the image to crop could be loaded.
 */
public interface CropStateListener {

    void onReady();

    void onFailed();
}
