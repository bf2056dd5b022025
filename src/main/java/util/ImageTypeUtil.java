/*
 * Forwards isSvgImage to ImageTypeUtils, so both classes give the same answer for the same entity,
 * including false for null.
 */
package util;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Image kind checks for screens opened from other apps.
 */
public abstract class ImageTypeUtil {

    /**
     * SVG images cannot be edited, printed or set as wallpaper.
     */
    public static boolean isSvgImage(ImageEntity entity) {
        return ImageTypeUtils.isSvgImage(entity);
    }
}
