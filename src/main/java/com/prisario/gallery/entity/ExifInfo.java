/*
 * Turns the EXIF tags of one file into display strings in a single pass: fromPath opens the file
 * once and fills the fields, after which the instance is only read. Numeric tags are read with a
 * default of 0 and kept only when positive, so a missing or zero tag leaves its field null. White
 * balance and flash keep their raw codes, with -1 for missing, and become localized text only when
 * asked through a Context.
 */
package com.prisario.gallery.entity;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.util.Locale;

import app.R;

/**
 * The camera details of a photo read from its EXIF data, each already formatted for the details
 * screen ("f/1.8", "4.3 mm", "1/120 s"); a value the file does not have is null.
 */
public class ExifInfo {

    private String model;
    private String focalLength;
    private String aperture;
    private String iso;
    private String exposureTime;
    /**
     * -1 marks a tag the file lacks; it matches neither white-balance constant, so getWhiteBalance
     * returns null.
     */
    private int whiteBalance = -1;
    private int flash = -1;

    /**
     * Reads the file's EXIF data; a file without any (or that cannot be read) gives all nulls.
     */
    public static ExifInfo fromPath(String path) {
        ExifInfo info = new ExifInfo();
        if (path == null) {
            return info;
        }
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException | RuntimeException e) {
            return info;
        }
        info.model = trimToNull(exif.getAttribute(ExifInterface.TAG_MODEL));

        double focal = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
        if (focal > 0) {
            info.focalLength = formatNumber(focal) + " mm";
        }

        double fNumber = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
        if (fNumber > 0) {
            info.aperture = "f/" + formatNumber(fNumber);
        }

        int isoValue = exif.getAttributeInt(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, 0);
        if (isoValue > 0) {
            info.iso = String.valueOf(isoValue);
        }

        double exposure = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
        if (exposure > 0) {
            info.exposureTime = formatExposure(exposure);
        }

        info.whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, -1);
        info.flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, -1);
        return info;
    }

    public String getModel() {
        return model;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public String getAperture() {
        return aperture;
    }

    public String getIso() {
        return iso;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    /**
     * "Auto" or "Manual"; null when the photo does not say.
     */
    public String getWhiteBalance(Context context) {
        if (whiteBalance == ExifInterface.WHITE_BALANCE_AUTO) {
            return context.getString(R.string.exif_white_balance_auto);
        }
        if (whiteBalance == ExifInterface.WHITE_BALANCE_MANUAL) {
            return context.getString(R.string.exif_white_balance_manual);
        }
        return null;
    }

    /**
     * Whether the flash fired (bit 0 of the EXIF flash value); null when the photo does not say.
     */
    public String getFlash(Context context) {
        if (flash < 0) {
            return null;
        }
        return context.getString((flash & ExifInterface.FLAG_FLASH_FIRED) != 0
                ? R.string.exif_flash_on : R.string.exif_flash_off);
    }

    /** Exposures under a second as "1/n s", longer ones in seconds. */
    private static String formatExposure(double seconds) {
        if (seconds < 1) {
            // Rounds to the nearest whole denominator: 0.008 s gives 1/0.008 = 125, so "1/125 s";
            // 0.3 s gives 3.33, which prints as "1/3 s".
            return "1/" + Math.round(1 / seconds) + " s";
        }
        return formatNumber(seconds) + " s";
    }

    /** At most one decimal, none when the value is whole: 4.0 gives "4", 1.75 gives "1.8". */
    private static String formatNumber(double value) {
        // Values within 0.05 of a whole number print with no decimal, so 4.03 gives "4"; Locale.US
        // keeps the decimal point a dot in every locale.
        if (Math.abs(value - Math.rint(value)) < 0.05) {
            return String.valueOf((long) Math.rint(value));
        }
        return String.format(Locale.US, "%.1f", value);
    }

    private static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        // A tag holding only spaces counts as missing.
        return value.isEmpty() ? null : value;
    }
}
