/*
 * Static helpers over a FrameBean config. getFramesOfType and getTypeIndex match frames to type
 * tabs by the type string. isLocal tells whether a frame needs anything downloaded.
 * getFrameDrawable and getFrameSize read the file "frame" inside the frame's unpacked folder.
 * Colour frames skip the file altogether, and getFrameDrawable asks getFrameSize for the stroke
 * width.
 */
package frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.theme.EditorPaths;

/**
 * Lookups over the frame config: the frames of a type, the type tab of a frame, whether a frame is
 * bundled with the app, and the image of an unpacked frame (the file "frame" in its folder).
 */
public final class FilterUtil {
    private static final String FRAME_FILE = "frame";

    private FilterUtil() {
    }

    /** Frames of the given type, in config order. */
    public static List<FrameBean.Frame> getFramesOfType(FrameBean bean, String type) {
        List<FrameBean.Frame> result = new ArrayList<>();
        // A null bean gives an empty list, never null.
        if (bean == null) {
            return result;
        }
        for (FrameBean.Frame frame : bean.getFrames()) {
            // A null type matches nothing; the match is exact and case-sensitive.
            if (type != null && type.equals(frame.getType())) {
                result.add(frame);
            }
        }
        return result;
    }

    /** Same as {@link #getFramesOfType(FrameBean, String)}. */
    public static List<FrameBean.Frame> getFramesByType(FrameBean bean, String type) {
        return getFramesOfType(bean, type);
    }

    /** Index in bean.getTypes() of the frame's type; 0 when there is no frame or no such type. */
    public static int getTypeIndex(FrameBean bean, FrameBean.Frame frame) {
        if (bean == null || frame == null) {
            // 0 is also the index of the first type, so callers cannot tell "not found" from
            // "first tab".
            return 0;
        }
        List<FrameBean.Type> types = bean.getTypes();
        for (int i = 0; i < types.size(); i++) {
            // The first matching type wins when types repeat; entries with a null type are
            // skipped.
            if (types.get(i).getType() != null && types.get(i).getType().equals(frame.getType())) {
                return i;
            }
        }
        return 0;
    }

    /** Same as {@link #getTypeIndex(FrameBean, FrameBean.Frame)}. */
    public static int findTypeIndex(FrameBean bean, FrameBean.Frame frame) {
        return getTypeIndex(bean, frame);
    }

    /** Same as {@link #getTypeIndex(FrameBean, FrameBean.Frame)}. */
    public static int indexOfType(FrameBean bean, FrameBean.Frame frame) {
        return getTypeIndex(bean, frame);
    }

    /**
     * A frame is bundled with the app (nothing to download) when it is a colour frame, has no
     * archive, or its archive is an asset path.
     */
    public static boolean isLocal(FrameBean.Frame frame) {
        // A nonzero colour marks a colour frame; isEmpty is checked before startsWith, so a null
        // or empty archive never reaches startsWith.
        return frame.getColor() != 0 || TextUtils.isEmpty(frame.getFrame())
                || frame.getFrame().startsWith(EditorPaths.assetPrefix);
    }

    /** Same as {@link #isLocal(FrameBean.Frame)}. */
    public static boolean isLocked(FrameBean.Frame frame) {
        return isLocal(frame);
    }

    /** Same as {@link #isLocal(FrameBean.Frame)}. */
    public static boolean isBuiltIn(FrameBean.Frame frame) {
        return isLocal(frame);
    }

    /**
     * The frame image: a nine-patch when the file carries one, else the plain image; a colour frame
     * gives a stroked rectangle. Null when the image cannot be read.
     */
    public static Drawable getFrameDrawable(Context context, FrameBean.Frame frame) {
        if (frame.getColor() != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // For a colour frame getFrameSize skips the file and returns the screen width, so on a
            // 1080-pixel-wide screen the stroke is 1080/16 = 67 pixels, never less than 1.
            drawable.setStroke(Math.max(1, getFrameSize(context, frame)[0] / 16), frame.getColor());
            return drawable;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(getFramePath(frame));
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // Only a decoded file that carries nine-patch data has a chunk; any other image falls
        // through to a plain BitmapDrawable.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Width and height of the frame image; the screen width for both when it has none. */
    public static int[] getFrameSize(Context context, FrameBean.Frame frame) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        if (frame.getColor() == 0) {
            BitmapFactory.decodeFile(getFramePath(frame), options);
        }
        // When nothing was decoded, either a colour frame or an unreadable file, the sizes are not
        // positive and the square of the screen width is used, for example {1080, 1080}.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            int size = context.getResources().getDisplayMetrics().widthPixels;
            return new int[]{size, size};
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    private static String getFramePath(FrameBean.Frame frame) {
        return frame.getUnzipPath() + File.separator + FRAME_FILE;
    }
}
