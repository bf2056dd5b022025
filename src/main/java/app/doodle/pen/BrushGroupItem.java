/*
 * drawStroke walks the stroke segment by segment and calls stamp at fixed distances along it. The
 * leftover distance carries from one segment into the next, so spacing does not restart at each
 * touch point. stamp draws either a circle or the next bitmap of the set, cycling through them in
 * sorted name order, each centred, scaled and rotated at its point. The bitmaps come from
 * getStamps, which reads them once per option; setOption resets them.
 */
package app.doodle.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import drawing.BrushSettings;

/**
 * The pattern pen: repeats the pictures of its stamp set (a {@link BrushOption}) along the stroke,
 * one stamp per stroke width, each turned by a small angle. A set whose pictures cannot be read
 * (not unpacked yet, or missing) stamps round dots in the pen colour instead.
 */
public class BrushGroupItem extends BrushItem {
    /** Name of the list picture in a set's folder; every other file there is a stamp. */
    private static final String ICON_NAME = "icon";

    private final Context context;
    private BrushOption option;
    /** Stamps of option, read on first use; null until then. */
    private List<Bitmap> stamps;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Shared by every stamp and reset before each use, as paint is set up once per stroke.
     */
    private final Matrix matrix = new Matrix();

    public BrushGroupItem(Context context) {
        // Keeps the application context when there is one, so the pen does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BrushOption getOption() {
        return option;
    }

    /** Chooses the stamp set; its pictures are read the next time a stroke is drawn. */
    public void setOption(BrushOption option) {
        // Compares with BrushOption.equals (folder and downloadable flag). Passing an equal option
        // keeps the stamps already read, while a real change, or a change to or from null, drops
        // them.
        if (option == null ? this.option != null : !option.equals(this.option)) {
            this.option = option;
            stamps = null;
        }
    }

    /** Same as {@link #getOption()}. */
    public BrushOption getBrushOption() {
        return getOption();
    }

    /** Same as {@link #setOption(BrushOption)}. */
    public void setBrushOption(BrushOption option) {
        setOption(option);
    }

    @Override
    public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
        // At least one pixel, so the spacing step below can never be zero and the stamping loop
        // always ends.
        float size = Math.max(1f, settings.getStrokeWidth() * scale);
        List<Bitmap> bitmaps = getStamps();
        paint.setAntiAlias(settings.isAntiAlias());
        paint.setDither(settings.isDither());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(settings.getColor());
        // Set after setColor, which would otherwise overwrite it with the colour's own alpha; e.g.
        // 50 percent gives 128. Bitmaps are drawn with this paint too, so they take the same
        // opacity.
        paint.setAlpha(Math.round(settings.getAlpha() * 255 / 100f));
        // Seeded per stroke start so the stamps keep their angles while the stroke is redrawn.
        PointF first = points.get(0);
        Random random = new Random(Float.floatToIntBits(first.x) * 31L + Float.floatToIntBits(first.y));
        // A dot has diameter size, so spacing dots 1.2 widths apart leaves a gap of 0.2 widths;
        // bitmaps sit one width apart.
        float step = bitmaps.isEmpty() ? size * 1.2f : size;
        int index = 0;
        float carried = 0f;
        // The first point always gets a stamp, so a single-point tap still draws one.
        stamp(canvas, bitmaps, first.x, first.y, size, index++, random);
        for (int i = 1; i < points.size(); i++) {
            PointF from = points.get(i - 1);
            PointF to = points.get(i);
            float dx = to.x - from.x;
            float dy = to.y - from.y;
            float length = (float) Math.hypot(dx, dy);
            // Repeated points are skipped without touching carried.
            if (length <= 0f) {
                continue;
            }
            // distance is where the next stamp falls, measured from the segment start: one step
            // after the previous stamp, minus what was already walked. E.g. with step 10 and
            // carried 0, a segment of length 25 gets stamps at 10 and 20 and leaves carried = 25 -
            // 20 = 5, so the next segment starts at distance 5.
            float distance = step - carried;
            while (distance <= length) {
                float t = distance / length;
                stamp(canvas, bitmaps, from.x + dx * t, from.y + dy * t, size, index++, random);
                distance += step;
            }
            carried = length - (distance - step);
        }
    }

    private void stamp(Canvas canvas, List<Bitmap> bitmaps, float x, float y, float size, int index, Random random) {
        // Angle lies in [-30, 30) degrees; it is drawn for every stamp, dots included, though dots
        // do not use it.
        float angle = random.nextFloat() * 60f - 30f;
        if (bitmaps.isEmpty()) {
            canvas.drawCircle(x, y, size / 2f, paint);
            return;
        }
        Bitmap bitmap = bitmaps.get(index % bitmaps.size());
        // Scales the longer side to the stroke width; e.g. a 200 by 100 bitmap at size 40 gets 0.2
        // and ends up 40 by 20.
        float bitmapScale = size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.reset();
        // The order matters: centre the bitmap on the origin, then scale and rotate it about its
        // centre, then move it to the point.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(bitmapScale, bitmapScale);
        matrix.postRotate(angle);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /** The stamps of the current set, read once; empty when there is no set or it cannot be read. */
    private List<Bitmap> getStamps() {
        if (stamps == null) {
            // Cached even when empty, so a set that cannot be read is not retried until setOption
            // changes it.
            stamps = option == null ? new ArrayList<Bitmap>() : readStamps(option);
        }
        return stamps;
    }

    private List<Bitmap> readStamps(BrushOption option) {
        List<Bitmap> result = new ArrayList<>();
        String folder = option.getUnzipPath();
        // No folder means no stamps, and thus dots.
        if (folder == null) {
            return result;
        }
        try {
            if (option.isDownloadable()) {
                File[] files = new File(folder).listFiles();
                if (files != null) {
                    // Sorting fixes the order in which stamps repeat, since the order of listFiles
                    // is unspecified; asset names are sorted below for the same reason.
                    Arrays.sort(files);
                    for (File file : files) {
                        // Skips subfolders and the list picture, matched by prefix so any
                        // extension counts; files BitmapFactory cannot decode are left out.
                        if (file.isFile() && !file.getName().startsWith(ICON_NAME)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (bitmap != null) {
                                result.add(bitmap);
                            }
                        }
                    }
                }
            } else {
                String[] names = context.getAssets().list(folder);
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        if (name.startsWith(ICON_NAME)) {
                            continue;
                        }
                        InputStream in = context.getAssets().open(folder + "/" + name);
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap != null) {
                                result.add(bitmap);
                            }
                        } finally {
                            in.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An unreadable set draws dots, as a set without pictures does.
            result.clear();
        }
        return result;
    }
}
