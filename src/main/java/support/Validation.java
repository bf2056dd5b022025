/*
 * Checks the arguments of the native blur calls and creates their output bitmap. A call runs
 * checkInput on its source bitmap, checkSize on the dimensions, and createOutput to get a target
 * of matching size and format, so every failure surfaces as an IllegalArgumentException before any
 * native code runs.
 */
package support;

import android.graphics.Bitmap;

import app.operation.IconHelper;

/**
 * Argument checks of the native image toolkit calls (blur): the bitmap format the native code can
 * read, the size, and the output bitmap it writes into.
 */
public abstract class Validation {

    /**
     * Bit 4 of defaultMask means alphaAllowed was not given and defaults to true. ARGB_8888 is
     * always accepted, ALPHA_8 only when alpha is allowed; rows must be tightly packed.
     */
    public static void checkInput(String function, Bitmap bitmap, boolean alphaAllowed, int defaultMask, Object unused) {
        // The flag is tested as the value 4 in the mask, and when it is set the caller's
        // alphaAllowed is overridden to true.
        if ((defaultMask & 4) != 0) {
            alphaAllowed = true;
        }
        Bitmap.Config config = bitmap.getConfig();
        if (alphaAllowed) {
            // With alpha allowed, ALPHA_8 passes as well as ARGB_8888; any other format, such as
            // RGB_565 or a null config, fails.
            if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.ALPHA_8) {
                throw new IllegalArgumentException("RenderScript Toolkit. " + function
                        + ". Only ARGB_8888 and ALPHA_8 bitmaps are supported. " + config + " provided.");
            }
        } else if (config != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("RenderScript Toolkit. " + function
                    + ". Only ARGB_8888 bitmaps are supported. " + config + " provided.");
        }
        // Bytes per pixel: 1 for ALPHA_8 and 4 for ARGB_8888, the only two formats that can reach
        // this line.
        int vectorSize = config == Bitmap.Config.ALPHA_8 ? 1 : 4;
        // Rows must have no padding; for example, an ARGB_8888 bitmap 100 pixels wide passes only
        // with 400 row bytes, and with 416 it fails.
        if (bitmap.getWidth() * vectorSize != bitmap.getRowBytes()) {
            throw new IllegalArgumentException("RenderScript Toolkit " + function
                    + ". Only bitmaps with rowSize equal to the width * vectorSize are currently supported. Provided were rowBytes="
                    + bitmap.getRowBytes() + ", width=" + bitmap.getWidth() + ", and vectorSize=" + vectorSize + ".");
        }
    }

    /**
     * The whole bitmap is processed (no restriction is carried), so only a non-empty size is
     * required.
     */
    public static void checkSize(String function, int width, int height, IconHelper restriction) {
        // Zero or negative in either dimension fails, so a 0x10 size is rejected as empty.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("RenderScript Toolkit " + function + ". Empty bitmap " + width + "x" + height + ".");
        }
    }

    /**
     * A new bitmap of the input's size and format.
     */
    public static Bitmap createOutput(Bitmap input) {
        // Copies only the size and config of the input, not its pixels, so the result matches what
        // checkInput accepted.
        return Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
    }
}
