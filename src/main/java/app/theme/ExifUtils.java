/*
 * Copies a fixed list of camera, exposure and GPS EXIF tags from the source photo's metadata into
 * the saved copy's metadata. It then forces normal orientation and the saved size, and writes the
 * target file once. All the work happens in copyExif, and the target must already point at the
 * saved file, since saveAttributes rewrites it.
 */
package app.theme;

import android.media.ExifInterface;

import app.photoeditor.save.SaveParams;

import java.io.IOException;

/**
 * Carries the camera's EXIF data of an edited photo over to the saved copy.
 */
public abstract class ExifUtils {

    /** Tags copied as they are; size and orientation are set from the saved image instead. */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_APERTURE_VALUE,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
    };

    /**
     * Copies the source's tags into the target and saves it. The target's pixels are already
     * upright, so its orientation is normal, and its size is that of the saved image.
     */
    public static void copyExif(ExifInterface source, ExifInterface target, SaveParams params) {
        // Tags the source lacks are skipped rather than written as null, so the target keeps
        // whatever value it already had for them.
        for (String tag : TAGS) {
            String value = source.getAttribute(tag);
            if (value != null) {
                target.setAttribute(tag, value);
            }
        }
        target.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        // Without params, or with a zero or negative width or height, both size tags are left as
        // the target already had them.
        if (params != null && params.getWidth() > 0 && params.getHeight() > 0) {
            target.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(params.getWidth()));
            target.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(params.getHeight()));
        }
        // A failed write is only logged and the caller is not told. The saved image stays, but the
        // tags set above were only held in memory and are lost.
        try {
            target.saveAttributes();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
