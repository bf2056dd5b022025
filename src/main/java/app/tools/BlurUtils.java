/*
 * Blurs a bitmap by copying it into a mutable ARGB_8888 bitmap and reading its pixels into one int
 * array. It runs the same one-dimensional stack blur along every row and then along every column,
 * and writes the pixels back. Each pass keeps running weighted sums per channel, so the work per
 * pixel does not grow with the radius.
 */
package app.tools;

import android.graphics.Bitmap;

/**
 * Gaussian-like blur of bitmaps in plain Java (a stack blur), for any radius and without native
 * code.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * A blurred copy of bitmap; each pixel mixes the pixels up to radius away, the nearer ones
     * weighing more. A radius below 1 returns the bitmap itself.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        // The input bitmap is not changed. Alpha is blurred along with the colours, so the edges
        // of transparent areas soften too.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // One pass along the rows, then one along the columns.
        blurPass(pixels, w, h, 1, w, radius);
        // The second pass swaps roles: a column holds h pixels spaced w apart, and neighbouring
        // columns start 1 apart.
        blurPass(pixels, h, w, w, 1, radius);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs lines of pixels in place. Each of lineCount lines holds length pixels, step apart;
     * successive lines start lineStep apart. Pixel weights fall off linearly from the middle
     * (radius + 1) to the ends of the 2 * radius + 1 window, whose ends repeat the edge pixels.
     */
    private static void blurPass(int[] pixels, int length, int lineCount, int step, int lineStep, int radius) {
        int div = radius * 2 + 1;
        // The weights run 1, 2, ..., radius + 1, ..., 2, 1, which add up to (radius + 1) * (radius
        // + 1); for radius 2 that is 1+2+3+2+1 = 9.
        int sumWeight = (radius + 1) * (radius + 1);
        int[] stack = new int[div * 4];
        int[] line = new int[length * 4];
        for (int l = 0; l < lineCount; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                int c = pixels[start + i * step];
                line[i * 4] = (c >>> 24) & 0xff;
                line[i * 4 + 1] = (c >> 16) & 0xff;
                line[i * 4 + 2] = (c >> 8) & 0xff;
                line[i * 4 + 3] = c & 0xff;
            }
            long[] sum = new long[4];
            long[] inSum = new long[4];
            long[] outSum = new long[4];
            // Fill the window for the first pixel: the left half repeats pixel 0.
            for (int i = -radius; i <= radius; i++) {
                // Clamping repeats pixel 0 for the left half of the window, and repeats the last
                // pixel when the window runs past a short line.
                int src = Math.min(length - 1, Math.max(0, i)) * 4;
                int slot = (i + radius) * 4;
                int weight = radius + 1 - Math.abs(i);
                for (int c = 0; c < 4; c++) {
                    stack[slot + c] = line[src + c];
                    sum[c] += (long) line[src + c] * weight;
                    // outSum holds the left half plus the middle (weights that fall as the window
                    // moves), and inSum holds the right half (weights that rise).
                    if (i > 0) {
                        inSum[c] += line[src + c];
                    } else {
                        outSum[c] += line[src + c];
                    }
                }
            }
            int stackPointer = radius;
            for (int i = 0; i < length; i++) {
                int dst = start + i * step;
                pixels[dst] = (int) (sum[0] / sumWeight) << 24
                        | (int) (sum[1] / sumWeight) << 16
                        | (int) (sum[2] / sumWeight) << 8
                        | (int) (sum[3] / sumWeight);
                for (int c = 0; c < 4; c++) {
                    // Moving one pixel lowers every left-half weight by one and raises every
                    // right-half weight by one. That is why outSum is subtracted here and inSum is
                    // added below.
                    sum[c] -= outSum[c];
                }
                // The oldest entry leaves the window; the pixel radius + 1 ahead enters it.
                int stackStart = (stackPointer - radius + div) % div;
                int slot = stackStart * 4;
                for (int c = 0; c < 4; c++) {
                    outSum[c] -= stack[slot + c];
                }
                int src = Math.min(length - 1, i + radius + 1) * 4;
                for (int c = 0; c < 4; c++) {
                    stack[slot + c] = line[src + c];
                    inSum[c] += line[src + c];
                    sum[c] += inSum[c];
                }
                stackPointer = (stackPointer + 1) % div;
                // The pixel that becomes the new middle moves from the rising half to the falling
                // half.
                slot = stackPointer * 4;
                for (int c = 0; c < 4; c++) {
                    outSum[c] += stack[slot + c];
                    inSum[c] -= stack[slot + c];
                }
            }
        }
    }
}
