/*
 * Shows a drawable placed only by its image matrix, optionally under a grid that splits it into
 * thirds, and turns two-finger twists into small angle steps for the RotateListener. lastAngle and
 * rotating carry the twist from one touch event to the next. exportBitmap replays the same matrix
 * on a new bitmap, so the export matches what the screen shows.
 */
package com.prisario.photoeditor.view.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view placed by an image matrix, with an optional 3 x 3 guide grid over it. A two-finger
 * twist reports its angle steps to the RotateListener.
 */
public class GuideImageView extends AppCompatImageView {

    public interface RotateListener {
        /**
         * The fingers turned by this many degrees since the last call (clockwise positive).
         */
        void onRotate(float angle);
    }

    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guideShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGuide;
    private RotateListener rotateListener;
    private float lastAngle;
    private boolean rotating;

    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX the image matrix alone places the drawable, which is what exportBitmap
        // copies.
        setScaleType(ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        // A light 1 dp line over a dark 2 dp shadow keeps the grid visible on light and dark
        // photos alike.
        guidePaint.setColor(0xCCFFFFFF);
        guidePaint.setStrokeWidth(density);
        guideShadowPaint.setColor(0x33000000);
        guideShadowPaint.setStrokeWidth(density * 2);
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        invalidate();
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The reference angle is taken only when the second finger lands; a third finger
                // does not reset it.
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    // Raw difference; e.g. going from 179 to -179 degrees gives -358, which the
                    // wrap below turns into 2.
                    float delta = angle - lastAngle;
                    // Keeps the step small when the angle wraps past +-180 degrees.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    lastAngle = angle;
                    // Unchanged angles are not reported.
                    if (rotateListener != null && delta != 0) {
                        rotateListener.onRotate(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the twist; it resumes only when a second finger comes
                // down again.
                rotating = false;
                break;
            default:
                break;
        }
        // Always true, so the view keeps getting the rest of the gesture.
        return true;
    }

    private static float angleOf(MotionEvent event) {
        // Screen y points down, so a clockwise twist increases the angle; atan2 gives -180..180
        // degrees.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showGuide) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            float x = width * i / 3f;
            float y = height * i / 3f;
            // The shadow is drawn first and the line over it, at one and two thirds of each side.
            canvas.drawLine(x, 0, x, height, guideShadowPaint);
            canvas.drawLine(0, y, width, y, guideShadowPaint);
            canvas.drawLine(x, 0, x, height, guidePaint);
            canvas.drawLine(0, y, width, y, guidePaint);
        }
    }

    /**
     * Draws the image as placed on screen, scaled by the factor, into a new bitmap of the given
     * size; the guide is not drawn.
     */
    public Bitmap exportBitmap(float scale, int width, int height) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        // With no drawable the result is a blank bitmap of the requested size.
        if (drawable == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        // The factor applies after the image matrix, so the whole screen placement is scaled; e.g.
        // scale 2 into a bitmap twice the view's size.
        canvas.scale(scale, scale);
        canvas.concat(getImageMatrix());
        drawable.draw(canvas);
        return result;
    }
}
