/*
 * Draws a slider whose track, fill, thumb and halo are rounded GradientDrawables, with optional
 * tick dots and an optional round value badge above the thumb. The constructor reads styled
 * attributes into the base class's fields (max, progress, sizes) and into the colors here. The
 * base onDraw then calls drawBackground, drawTicks, drawProgress, drawThumb and drawLabel in that
 * order. onTouchEvent wraps the base touch handling and starts an alpha animation whenever
 * dragging flips, and onAnimationUpdate writes that alpha into both label colors. The background's
 * bounds are set once per size change, while the fill's bounds are recomputed on every draw.
 */
package com.welmerix.common.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.graphics.ColorUtils;

import util.DensityUtil;

import res.Styleable;

import locale.LocaleUtil;

/**
 * Renders with GradientDrawables whose colors are set up front; only the fill's bounds and corner
 * radius change from frame to frame.
 */
public class CustomSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {

    private int backgroundColor;
    private int progressColor;
    private int thumbColor;
    /**
     * Computed from thumbColor rather than read from an attribute.
     */
    private int thumbHaloColor;

    private final GradientDrawable backgroundDrawable;
    private final GradientDrawable progressDrawable;
    private final GradientDrawable thumbDrawable;
    private final GradientDrawable thumbHaloDrawable;

    private final boolean showTicks;
    private Paint tickPaint;

    private final boolean showLabel;
    private Paint labelPaint;
    private int labelRadius;
    private Rect labelBounds;
    private int labelBackgroundColor;
    private int labelColor;
    /**
     * Created only when showLabel is true, and used only behind that same check.
     */
    private ValueAnimator colorAnimator;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read under this class's own styleable; the array is recycled once
        // every value has been copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomSeekBar);
        fromCenter = a.getBoolean(Styleable.CustomSeekBar_fromCenter, false);
        max = a.getInt(Styleable.CustomSeekBar_max, 100);
        progress = a.getInt(Styleable.CustomSeekBar_progress, 50);
        trackHeight = (int) a.getDimension(Styleable.CustomSeekBar_trackHeight, DensityUtil.dp2px(context, 3f));
        cornerRadius = (int) a.getDimension(Styleable.CustomSeekBar_cornerRadius, DensityUtil.dp2px(context, 1.5f));
        thumbRadius = (int) a.getDimension(Styleable.CustomSeekBar_thumbRadius, DensityUtil.dp2px(context, 10f));
        // The halo is 3dp wider than the thumb. The base class insets the track by haloRadius and
        // measures its default height from it, so it must be set before layout.
        haloRadius = thumbRadius + DensityUtil.dp2px(context, 3f);

        //背景颜色
        backgroundColor = a.getInt(Styleable.CustomSeekBar_backgroundColor, Color.GRAY);
        //进度颜色
        progressColor = a.getInt(Styleable.CustomSeekBar_progressColor, Color.BLUE);
        //滑块颜色
        thumbColor = a.getInt(Styleable.CustomSeekBar_thumbColor, Color.BLUE);
        // An alpha of 128 out of 255 makes the halo the thumb color at about half opacity.
        thumbHaloColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        //显示刻度
        showTicks = a.getBoolean(Styleable.CustomSeekBar_showTicks, false);
        //显示标签
        showLabel = a.getBoolean(Styleable.CustomSeekBar_showLabel, false);
        //标签背景色
        labelBackgroundColor = a.getColor(Styleable.CustomSeekBar_labelBackgroundColor, 0xff414141);
        //标签字体颜色
        labelColor = a.getColor(Styleable.CustomSeekBar_labelColor, Color.WHITE);

        //标签默认完全透明
        labelBackgroundColor = ColorUtils.setAlphaComponent(labelBackgroundColor, 0);
        // Alpha 0 is the starting value the animator reads in onTouchEvent, so the badge stays
        // hidden until the first drag.
        labelColor = ColorUtils.setAlphaComponent(labelColor, 0);
        a.recycle();

        //背景
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(cornerRadius);

        //进度
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(cornerRadius);

        //滑块
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);

        //滑块光圈
        thumbHaloDrawable = new GradientDrawable();
        thumbHaloDrawable.setShape(GradientDrawable.OVAL);
        thumbHaloDrawable.setColor(thumbHaloColor);
        thumbHaloDrawable.setCornerRadius(haloRadius);

        //刻度
        if (showTicks) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setColor(Color.WHITE);
            tickPaint.setStyle(Paint.Style.FILL);
        }

        //标签
        if (showLabel) {
            labelPaint = new Paint();
            // The text is centered on x, so drawLabel can pass the thumb's center as the text
            // position.
            labelPaint.setTextSize(DensityUtil.sp2px(context, 12f));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(0xff00ffff);
            labelPaint.setAntiAlias(true);
            labelBounds = new Rect();
            // The animator gets its values and starts when a drag begins or ends (onTouchEvent).
            colorAnimator = ValueAnimator.ofInt();
            colorAnimator.addUpdateListener(this);

            // The badge is a circle with this radius, centered one radius above the view's top
            // edge.
            labelRadius = DensityUtil.dp2px(context, 14f);
        }
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // The bounds come from onSizeChanged, so this draws nothing until the first layout.
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // In center mode the fill spans from the track center to the thumb position. The threshold
        // is half of max, so it matches the track center.
        if (fromCenter) {
            // The end that sits at the center stays square. The normal mode below puts the radius
            // back because this drawable is shared.
            progressDrawable.setCornerRadius(0);
            if (progress * 2 > max) {
                if (LocaleUtil.isRtl()) {
                    // In RTL, values above half lie left of center. Example: max 100, progress 80,
                    // width 200 gives right − 160, which is left + 40 and matches the thumb.
                    progressDrawable.setBounds((int) (trackRect.right - progress * 1f / max * trackRect.width()), trackRect.top, trackRect.centerX(), trackRect.bottom);
                } else {
                    // Example: max 100, progress 80, width 200 gives a fill from center (left +
                    // 100) to left + 160.
                    progressDrawable.setBounds(trackRect.centerX(), trackRect.top, (int) (trackRect.left + progress * 1f / max * trackRect.width()), trackRect.bottom);
                }
            } else {
                if (LocaleUtil.isRtl()) {
                    // Example in RTL: progress 30 of 100 on width 200 puts the right edge at right
                    // − 60, which is left + 140, to the right of center.
                    progressDrawable.setBounds(trackRect.centerX(), trackRect.top, (int) (trackRect.right - progress * 1f / max * trackRect.width()), trackRect.bottom);
                } else {
                    // Below half of max the thumb sits left of center. Example: max 100, progress 30 with width 200
                    // gives left + 60 as the fill's left edge.
                    progressDrawable.setBounds((int) (trackRect.left + progress * 1f / max * trackRect.width()), trackRect.top, trackRect.centerX(), trackRect.bottom);
                }
            }
        } else {
            // Restores the rounded corners that center mode may have cleared.
            progressDrawable.setCornerRadius(cornerRadius);
            if (LocaleUtil.isRtl()) {
                // In RTL the fill is anchored to the right end and grows leftward.
                progressDrawable.setBounds((int) (trackRect.right - progress * 1f / max * trackRect.width()), trackRect.top, trackRect.right, trackRect.bottom);
            } else {
                progressDrawable.setBounds(trackRect.left, trackRect.top, (int) (trackRect.left + progress * 1f / max * trackRect.width()), trackRect.bottom);
            }
        }
        progressDrawable.draw(canvas);
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // The halo is drawn first, so the thumb covers its middle. It shows only while a drag is
        // active.
        if (dragging) {
            thumbHaloDrawable.setBounds(haloRect);
            thumbHaloDrawable.draw(canvas);
        }
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
    }

    @Override
    protected void drawTicks(Canvas canvas) {
        if (showTicks) {
            // Dots go on integer values 1 through max − 1, with both ends skipped. Example: max
            // 100 draws 99 dots, each half the track height in radius.
            for (int i = 0; i <= max; i++) {
                if (i == 0 || i == max) continue;
                canvas.drawCircle(trackRect.left + i * 1f / max * trackRect.width(), trackRect.centerY(), trackHeight / 2f, tickPaint);
            }
        }
    }

    @Override
    protected void drawLabel(Canvas canvas) {
        if (showLabel) {
            String labelString = String.valueOf(progress);
            // The text height is measured so the baseline can sit half the height below the circle
            // center, which centers the digits vertically.
            labelPaint.getTextBounds(labelString, 0, labelString.length(), labelBounds);
            labelPaint.setColor(labelBackgroundColor);
            // The circle is centered at a negative y, so it is drawn outside the view's own
            // bounds.
            canvas.drawCircle(thumbRect.centerX(), -labelRadius, labelRadius, labelPaint);
            labelPaint.setColor(labelColor);
            canvas.drawText(labelString, thumbRect.centerX(), -labelRadius + labelBounds.height() / 2f, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taken before super runs so a change in dragging during this event can be detected.
        boolean wasDragging = dragging;
        boolean handled = super.onTouchEvent(event);
        // The label fades in as a drag begins and out as it ends.
        if (showLabel && wasDragging != dragging) {
            // The fade starts from the current alpha, so a reversal mid-fade continues from where
            // it is. The end value is fully opaque when a drag starts and clear when it ends.
            colorAnimator.setIntValues(Color.alpha(labelColor), dragging ? 255 : 0);
            colorAnimator.start();
        }
        return handled;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (Integer) animation.getAnimatedValue();
        // Only the alpha changes; the RGB parts of both label colors are kept.
        labelColor = Color.argb(alpha, Color.red(labelColor), Color.green(labelColor), Color.blue(labelColor));
        labelBackgroundColor = Color.argb(alpha, Color.red(labelBackgroundColor), Color.green(labelBackgroundColor), Color.blue(labelBackgroundColor));
        // When the view is pressed, no redraw is requested here, so the new alpha shows on the
        // next redraw.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super so trackRect already holds the new geometry.
        backgroundDrawable.setBounds(trackRect);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundDrawable.setColor(backgroundColor);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling restores the stored fill and thumb colors. Disabling grays them but leaves the
        // background and halo unchanged, and the base onTouchEvent ignores touches while disabled.
        if (enabled) {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setColor(thumbColor);
        } else {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setColor(Color.GRAY);
        }
        invalidate();
    }
}
