/*
 * Blurs an Android bitmap by checking the input and the radius, getting an output bitmap from a
 * helper, and passing both to a native routine that is bound to a handle created once when the
 * class loads. The static initializer loads the native library and builds that handle through the
 * singleton, so every blur depends on that initializer having succeeded. blurWithDefaults turns a
 * bitmask into default arguments and then calls the three-argument blur.
 */
package com.welmerix.common.utils;

import android.graphics.Bitmap;

import app.operation.IconHelper;
import support.Validation;

/**
 * <p>Blurs bitmaps through the native RenderScript Toolkit library.</p>
 */
public final class BlurTool {
    public static final BlurTool INSTANCE = new BlurTool();
    private static long nativeHandle;

    static {
        System.loadLibrary("renderscript-toolkit");
        // INSTANCE is assigned on the line above before this block runs, so createNative can
        // already be called on it. Swapping the two static statements would leave INSTANCE null
        // here.
        nativeHandle = INSTANCE.createNative();
    }

    // Fills in default arguments: bit 2 selects radius 5, bit 4 drops iconHelper
    public static Bitmap blurWithDefaults(BlurTool tool, Bitmap bitmap, int radius, IconHelper iconHelper, int defaultMask, Object unused) {
        // Example: a mask of 6 gives radius 5 and a null iconHelper. A mask of 4 keeps the
        // caller's radius and drops iconHelper.
        return tool.blur(bitmap, (defaultMask & 2) != 0 ? 5 : radius, (defaultMask & 4) != 0 ? null : iconHelper);
    }

    public Bitmap blur(Bitmap inputBitmap, int radius) {
        // Mask 4 keeps the given radius and passes a null iconHelper.
        return blurWithDefaults(this, inputBitmap, radius, null, 4, null);
    }

    public  Bitmap blur(Bitmap inputBitmap, int radius, IconHelper iconHelper) {
        Bitmap output=null;
        Validation.checkInput("blur", inputBitmap, false, 4, null);
        // Only radii 1 to 25 inclusive are accepted. A radius of 0 or 26 throws before any native
        // work.
        if (radius < 1 || radius > 25) {
            String result = "RenderScript Toolkit blur. The radius should be between 1 and 25. "
                    .concat(String.valueOf(radius))
                    .concat(" provided.");

            throw new IllegalArgumentException(result.toString());
        } else {
            Validation.checkSize("blur", inputBitmap.getWidth(), inputBitmap.getHeight(), iconHelper);
            output = Validation.createOutput( inputBitmap);
            // The native call writes into output, and the bitmap created at 41 is the one
            // returned.
            nativeBlurBitmap(nativeHandle, inputBitmap, output, radius, iconHelper);
            return output;
        }
    }



    private  native long createNative();

    private  native void nativeBlurBitmap(
            long nativeHandle,
            Bitmap  input,
            Bitmap output,
            int radius,
            IconHelper iconHelper
    );




    // Singleton; use INSTANCE
    private BlurTool() { }



}
