/*
 * Lazily builds and caches one list of mirror effects per EffectKind. The first getEffects call
 * for a kind creates one FilterItem per MirrorView type. When an application context is available,
 * it also draws a generated sample picture through MirrorView into a PNG under the cache folder to
 * serve as a thumbnail. Later calls return the cached list. A non-empty thumbnail file already on
 * disk is reused, so each type is rendered at most once unless the cache folder is cleared.
 */
package repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.prisario.photoeditor.view.mirror.MirrorView;

import common.AppContext;
import effect.EffectKind;
import filter.FilterItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The mirror effects offered in the 2D and 3D lists. Each effect is a FilterItem whose type is a
 * MirrorView type; its thumbnail is MirrorView's rendering of a sample picture, written once to
 * the cache folder.
 */
public class EffectRepository {
    /**
     * Side length in pixels of both the sample picture and the thumbnail, so the sample maps onto
     * the thumbnail without scaling.
     */
    private static final int THUMB_SIZE = 160;
    /**
     * Array order is display order and sets the number in each name, e.g. TYPE_LEFT at index 0
     * becomes 2D-1.
     */
    private static final int[] TWO_D_TYPES = {MirrorView.TYPE_LEFT, MirrorView.TYPE_RIGHT,
            MirrorView.TYPE_TOP, MirrorView.TYPE_BOTTOM, MirrorView.TYPE_QUAD};
    private static final int[] THREE_D_TYPES = {MirrorView.TYPE_FLOOR, MirrorView.TYPE_CEILING,
            MirrorView.TYPE_FOLD};

    private static EffectRepository instance;

    private final Map<EffectKind, List<FilterItem>> effects = new EnumMap<>(EffectKind.class);

    private EffectRepository() {
    }

    public static synchronized EffectRepository getInstance() {
        if (instance == null) {
            instance = new EffectRepository();
        }
        return instance;
    }

    /**
     * The effects of one kind, in display order; the list is built on first request and shared.
     */
    public synchronized List<FilterItem> getEffects(EffectKind kind) {
        List<FilterItem> list = effects.get(kind);
        if (list == null) {
            // Every kind other than TWO_D gets the 3D types and the 3D- prefix.
            int[] types = kind == EffectKind.TWO_D ? TWO_D_TYPES : THREE_D_TYPES;
            String prefix = kind == EffectKind.TWO_D ? "2D-" : "3D-";
            list = new ArrayList<>();
            Context context = AppContext.getInstance().getContext();
            for (int i = 0; i < types.length; i++) {
                FilterItem item = new FilterItem();
                item.setType(types[i]);
                item.setName(prefix + (i + 1));
                item.setPath("mirror/" + types[i]);
                // Without an application context, the item keeps no thumbnail path. The list is
                // still cached, so those items never get one later.
                if (context != null) {
                    item.setThumbPath(createThumbnail(context, types[i]));
                }
                list.add(item);
            }
            // Wrapped as unmodifiable because the same list is handed to every caller.
            list = Collections.unmodifiableList(list);
            effects.put(kind, list);
        }
        return list;
    }

    private static String createThumbnail(Context context, int type) {
        File file = new File(new File(context.getCacheDir(), "mirror_thumbs"), type + ".png");
        // A zero-length file is treated as missing and redrawn.
        if (file.exists() && file.length() > 0) {
            return file.getPath();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap sample = createSample();
        Bitmap thumb = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
        MirrorView.drawEffect(new Canvas(thumb), sample, null, type, THUMB_SIZE, THUMB_SIZE,
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Both bitmaps are recycled in finally, on failure as well as success.
            sample.recycle();
            thumb.recycle();
        }
        return file.getPath();
    }

    /**
     * A sky-to-ground picture with a sun off the centre, so every mirror shows a distinct pattern.
     */
    private static Bitmap createSample() {
        Bitmap sample = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sample);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, THUMB_SIZE, 0xFF4FC3F7, 0xFF1B5E20, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, THUMB_SIZE, THUMB_SIZE, paint);
        // Clears the gradient so the solid colours that follow draw flat.
        paint.setShader(null);
        paint.setColor(0xFFFFC107);
        // With THUMB_SIZE 160, the circle is centred at (40, 48) with radius 22.4, off centre so
        // each mirror produces a different pattern.
        canvas.drawCircle(THUMB_SIZE * 0.25f, THUMB_SIZE * 0.3f, THUMB_SIZE * 0.14f, paint);
        paint.setColor(Color.WHITE);
        // With THUMB_SIZE 160, this rectangle spans 88 to 136 across and 88 to 144 down, in the
        // lower right.
        canvas.drawRect(THUMB_SIZE * 0.55f, THUMB_SIZE * 0.55f, THUMB_SIZE * 0.85f, THUMB_SIZE * 0.9f, paint);
        return sample;
    }
}
