package settings;

/**
 * Fixed gallery values shared by shortcuts and albums.
 */
public abstract class GalleryConfig {

    /**
     * Data type of an album shortcut that shows all of the album's media.
     */
    public static final int DEFAULT_DATA_TYPE = 0;
}
