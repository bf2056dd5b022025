/*
 * Adds a frame over the photo that the superclass draws stretched to the view. A colour frame is
 * stroked fresh on every draw. Any other frame uses a drawable and a native size looked up once in
 * setFrame and scaled in onDraw.
 */
package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.photoeditor.entity.FrameBean;

import frame.FilterUtil;

/**
 * Preview of the photo with a frame on top: a plain colour border (a sixteenth of the width) for
 * colour frames, otherwise the frame's drawable laid out at its own size and scaled over the view,
 * as the saved image gets it. The photo fills the view, which its host sizes to the photo's ratio.
 */
public class FrameView extends AppCompatImageView {
    private FrameBean.Frame frame;
    private Drawable frameDrawable;
    private int[] frameSize;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the photo to the whole view, ignoring its ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * The frame shown, or null for none.
     */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        frameDrawable = null;
        frameSize = null;
        // Only frames with colour 0 need the drawable and its size; colour frames draw without
        // them.
        if (frame != null && frame.getColor() == 0) {
            frameDrawable = FilterUtil.getFrameDrawable(getContext(), frame);
            frameSize = FilterUtil.getFrameSize(getContext(), frame);
        }
        invalidate();
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (frame.getColor() != 0) {
            GradientDrawable border = new GradientDrawable();
            border.setShape(GradientDrawable.RECTANGLE);
            // Integer division, e.g. an 800 px wide view gets a 50 px stroke.
            border.setStroke(width / 16, frame.getColor());
            border.setBounds(0, 0, width, height);
            border.draw(canvas);
            return;
        }
        // Without a positive size the ratios below would divide by zero, so nothing is drawn.
        if (frameDrawable == null || frameSize == null || frameSize[0] <= 0 || frameSize[1] <= 0) {
            return;
        }
        // The frame keeps its own thickness along its limiting side; it is laid out at that size
        // and scaled back to the view.
        int side = width / (float) height > frameSize[0] / (float) frameSize[1] ? frameSize[1] : frameSize[0];
        float scale = side / (float) (width / (float) height > frameSize[0] / (float) frameSize[1] ? height : width);
        canvas.save();
        canvas.scale(1 / scale, 1 / scale);
        frameDrawable.setBounds(new Rect(0, 0, (int) (width * scale + 0.5f), (int) (height * scale + 0.5f)));
        frameDrawable.draw(canvas);
        canvas.restore();
    }
}
