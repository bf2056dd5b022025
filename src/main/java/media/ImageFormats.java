/*
 * Holds the save extensions as one shared public array.
 */
package media;

/**
 * File extensions the editors can save to; the first one is the default.
 */
public class ImageFormats {

    public static final String[] FORMATS = {"jpg", "png"};
}
