/*
 * readShader copies a raw resource into memory and decodes it as UTF-8. loadTexture decodes a
 * drawable at its stored size and uploads it to a new texture, which it leaves bound, so it needs
 * a current GL context.
 */
package app.filterutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the filters' GL resources: shader source from a raw resource, and an image resource as
 * a GL texture (on the GL thread).
 */
public class GlResourceUtils {

    /** The raw resource's text, or an empty string when it cannot be read. */
    public static String readShader(Context context, int rawRes) {
        // The stream is closed on every path, including failures.
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** Uploads the image resource as a new texture; -1 when it cannot be decoded. */
    public static int loadTexture(Context context, int drawableRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the pixel size as stored instead of scaling it to the screen density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes, options);
        if (bitmap == null) {
            return -1;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // GLUtils takes the format and type from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The pixels now live in the texture, so the bitmap is recycled at once.
        bitmap.recycle();
        return ids[0];
    }
}
