/*
 * Static drawable ids that are not final, so any code can reassign them. The private constructor
 * stops instantiation.
 */
package res;

/**
 * Drawables the image loader shows in place of a picture: while it loads, when a photo cannot be
 * decoded, and when a video has no frame to show.
 */
public final class ImageResources {

    public static int loadingImage = R.drawable.placeholder;
    public static int errorImage = R.drawable.photo_placeholder;
    public static int videoErrorImage = R.drawable.video_thumbnail_default;

    private ImageResources() {
    }
}
