/*
 * setFrame stores the frame, decodes its bitmap at once on the calling thread, and asks for a
 * redraw. onDraw scales that bitmap to the view's bounds, each axis on its own, so the frame's
 * aspect ratio is not kept. The bitmap is held until the next setFrame, and getFrame returns the
 * last frame set.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;

/**
 * Draws the chosen frame image stretched over the whole collage page. A frame is an unpacked
 * download folder; its image is the file named "frame" in it, else the first image file found.
 * A null frame draws nothing.
 */
public class CollageFrameView extends View {

    private FrameBean.Frame frame;
    private Bitmap frameBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CollageFrameView(Context context) {
        this(context, null);
    }

    public CollageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        // The decode is synchronous and at full size, so a large frame image costs time and memory
        // on the caller's thread.
        frameBitmap = frame == null ? null : decodeFrame(frame.getUnzipPath());
        invalidate();
    }

    /**
     * Lookup order: the path itself if it is a regular file, then a file named "frame" in the
     * folder, then the first file in listFiles order that decodes. Files that BitmapFactory cannot
     * decode are skipped. A null path, a missing folder or a folder with nothing decodable gives
     * null.
     */
    static Bitmap decodeFrame(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (dir.isFile()) {
            return BitmapFactory.decodeFile(dir.getAbsolutePath());
        }
        File named = new File(dir, "frame");
        if (named.isFile()) {
            return BitmapFactory.decodeFile(named.getAbsolutePath());
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, which leaves the
        // result null.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frameBitmap != null) {
            // The source rectangle is the whole bitmap and the destination is the whole view, so
            // the frame always covers the page exactly.
            canvas.drawBitmap(frameBitmap, new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
