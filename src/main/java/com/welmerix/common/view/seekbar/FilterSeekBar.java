/*
 * Draws a slider directly with Paints in one of two styles chosen by setStyle. Style 0 draws a
 * flat track, a solid fill, a halo while dragging, and a thumb. Any other style fills the whole
 * track with a horizontal gradient, draws no separate fill, and always shows a gradient halo
 * behind the thumb. The gradient shader spans x from 0 to the view's width, so onSizeChanged
 * rebuilds it from the stored colors whenever the width changes. In RTL the gradient parts are
 * drawn on a horizontally mirrored canvas.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import util.DensityUtil;

import res.Styleable;

import locale.LocaleUtil;

public class FilterSeekBar extends SeekBar {

    /**
     * One paint serves for the track, fill, halo and thumb in style 0; each draw sets its color
     * right before use.
     */
    private final Paint trackPaint;

    private final int trackColor;
    private final int progressColor;
    private final int thumbColor;
    private final int thumbHaloColor;
    /**
     * A float copy of trackRect for drawRoundRect, refreshed in onSizeChanged.
     */
    private final RectF trackRect2 = new RectF();
    private final RectF progressRect = new RectF();

    /**
     * Holds the gradient shader and is used only by the non-zero style.
     */
    private final Paint progressPaint;

    /**
     * Defaults to 0 (the flat look); any other value selects the gradient look.
     */
    private int style;
    /**
     * Kept so onSizeChanged can rebuild the shader at the new width.
     */
    private int[] gradientColors;

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FilterSeekBar);
        fromCenter = a.getBoolean(Styleable.FilterSeekBar_fromCenter, false);
        max = a.getInt(Styleable.FilterSeekBar_max, 100);
        progress = a.getInt(Styleable.FilterSeekBar_progress, 50);
        trackHeight = (int) a.getDimension(Styleable.FilterSeekBar_trackHeight, DensityUtil.dp2px(context, 3f));
        cornerRadius = (int) a.getDimension(Styleable.FilterSeekBar_cornerRadius, DensityUtil.dp2px(context, 1.5f));
        thumbRadius = (int) a.getDimension(Styleable.FilterSeekBar_thumbRadius, DensityUtil.dp2px(context, 10f));
        haloRadius = thumbRadius + DensityUtil.dp2px(context, 3f);
        trackColor = a.getInt(Styleable.FilterSeekBar_trackColor, 0x8affffff);
        progressColor = a.getInt(Styleable.FilterSeekBar_progressColor, Color.WHITE);
        thumbColor = a.getInt(Styleable.FilterSeekBar_thumbColor, Color.WHITE);
        thumbHaloColor = ColorUtils.setAlphaComponent(thumbColor, 128);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientColors = new int[]{0xff0000ff, 0xffff0000};
    }

    /**
     * Each call returns a new array, intended for setGradientColors.
     */
    public int[] getDefaultGradientColors() {
        return new int[]{0xff4a4cc3, 0xffffb900};
    }

    public int[] getRainbowGradientColors() {
        // The first and last stops are the same color, so the two ends of the track match.
        return new int[]{0xffff0000, 0xfffffe00, 0xff01ff00, 0xff00fdff, 0xff0100ff, 0xfffe00ff, 0xffff0000};
    }

    public void setGradientColors(int... colors) {
        gradientColors = colors;
        // Null positions space the colors evenly across x 0 to getWidth(), and MIRROR repeats the
        // gradient beyond that range. Before layout the width is 0, which is why onSizeChanged
        // calls this again.
        Shader shader = new LinearGradient(0, 0, getWidth(), 0,
                colors, null, Shader.TileMode.MIRROR);
        progressPaint.setShader(shader);
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super so trackRect is current; the gradient is then rebuilt for the new
        // width.
        trackRect2.set(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom);
        setGradientColors(gradientColors);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        if (style == 0) {
            trackPaint.setColor(trackColor);
            canvas.drawRoundRect(trackRect2, cornerRadius, cornerRadius, trackPaint);
        } else {
            if (LocaleUtil.isRtl()) {
                canvas.save();
                // Flips the canvas about the view's center so the gradient runs from right to left
                // in RTL.
                canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                canvas.drawRoundRect(trackRect2, cornerRadius, cornerRadius, progressPaint);
                canvas.restore();
            } else {
                canvas.drawRoundRect(trackRect2, cornerRadius, cornerRadius, progressPaint);
            }
        }
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // Only style 0 draws a fill; in the gradient style the background gradient itself shows
        // the range.
        if (style == 0) {
            trackPaint.setColor(progressColor);
            if (fromCenter) {
                // Half of max is the center value, so center mode lines up with the track center.
                if (progress * 2 > max) {
                    if (LocaleUtil.isRtl()) {
                        progressRect.set(trackRect.right - progress * 1f / max * trackRect.width(), trackRect.top, trackRect.centerX(), trackRect.bottom);
                    } else {
                        progressRect.set(trackRect.centerX(), trackRect.top, trackRect.left + progress * 1f / max * trackRect.width(), trackRect.bottom);
                    }
                } else {
                    if (LocaleUtil.isRtl()) {
                        progressRect.set(trackRect.centerX(), trackRect.top, trackRect.right - progress * 1f / max * trackRect.width(), trackRect.bottom);
                    } else {
                        progressRect.set(trackRect.left + progress * 1f / max * trackRect.width(), trackRect.top, trackRect.centerX(), trackRect.bottom);
                    }
                }
                // Center mode draws square corners, while the normal fill below is rounded.
                canvas.drawRect(progressRect, trackPaint);
            } else {
                if (LocaleUtil.isRtl()) {
                    progressRect.set(trackRect.right - progress * 1f / max * trackRect.width(), trackRect.top, trackRect.right, trackRect.bottom);
                } else {
                    progressRect.set(trackRect.left, trackRect.top, trackRect.left + progress * 1f / max * trackRect.width(), trackRect.bottom);
                }
                canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, trackPaint);
            }
        }
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        if (style == 0) {
            if (dragging) {
                // In style 0 the halo appears only during a drag; the gradient style draws it at
                // all times.
                trackPaint.setColor(thumbHaloColor);
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), haloRadius, trackPaint);
            }
        } else {
            if (LocaleUtil.isRtl()) {
                canvas.save();
                canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                //镜像画布后补偿光圈的位置，使其取到渐变中对应的颜色
                canvas.drawCircle(thumbRect.centerX() + (progress * 2f / max - 1f) * trackRect.width(), thumbRect.centerY(), haloRadius, progressPaint);
                canvas.restore();
            } else {
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), haloRadius, progressPaint);
            }
        }
        // Both styles finish with a solid thumb, drawn over any halo.
        trackPaint.setColor(thumbColor);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRadius, trackPaint);
    }
}
