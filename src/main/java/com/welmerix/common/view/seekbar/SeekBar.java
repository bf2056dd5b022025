/*
 * Abstract slider View that holds max and progress, lays out the track, thumb and halo rectangles,
 * and turns touches into progress. onSizeChanged places the track from the view size, padding and
 * haloRadius. updateThumbRects then positions the thumb and halo from progress, mirrored in RTL.
 * onDraw calls the drawing hooks in a fixed order: three are required and two are optional no-ops.
 * A touch on the thumb or near the track starts a drag, moves update progress, and up, cancel or a
 * second pointer end it, with the listener told of each stage. Subclass constructors must set max,
 * progress, the radii and trackHeight before measure and layout use them.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listener.SeekBarListener;

import util.ScreenUtil;

import locale.LocaleUtil;

public abstract class SeekBar extends View {

    /**
     * Copied in onSizeChanged; width and height are not read before the first size change.
     */
    protected int viewWidth;
    protected int viewHeight;

    /**
     * The divisor in every position calculation, so it is expected to be positive.
     */
    protected int max;
    /**
     * Touch input keeps this within 0..max; setProgress stores whatever it is given.
     */
    protected int progress;
    protected boolean fromCenter;

    protected int trackHeight;
    protected int cornerRadius;
    //滑块半径
    protected int thumbRadius;
    //滑块光晕半径
    protected int haloRadius;
    //进度背景矩形
    protected final Rect trackRect = new Rect();
    //滑块矩形
    protected final Rect thumbRect = new Rect();
    //滑块光晕矩形
    protected final Rect haloRect = new Rect();
    //触摸响应区域
    protected final RectF touchRect = new RectF();
    //是否在滑动
    protected boolean dragging;

    /**
     * Optional; every call site checks it for null first.
     */
    private SeekBarListener progressListener;

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawBackground(Canvas canvas);

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    protected void drawTicks(Canvas canvas) {
    }

    protected void drawLabel(Canvas canvas) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sent for every event, so parents such as scroll containers cannot take the gesture away
        // while the slider is being touched.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later layers paint over earlier ones, so the ticks sit beneath the fill and the thumb.
        drawBackground(canvas);
        drawTicks(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawLabel(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The screen width serves as the preferred width when the parent does not fix one.
        int parentWidth = ScreenUtil.getScreenWidth(getContext());
        // Adds a 20 px margin, in raw pixels, to the halo diameter. Example: haloRadius 39 gives
        // 98.
        int parentHeight = 20 + haloRadius * 2;
        //获取父容器为View分配尺寸和模式
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;
        //如果布局文件中width设置精确尺寸就使用为View分配尺寸
        //否则使用屏幕宽度，但不超过父容器的限制
        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        } else if (wMode == MeasureSpec.AT_MOST) {
            // Uses the screen width but never more than the parent allows.
            width = Math.min(parentWidth, wSize);
        } else {
            width = parentWidth;
        }
        //高度同理，否则使用光晕直径加上边距
        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        } else {
            // Any height mode other than EXACTLY falls back to the halo diameter plus the margin.
            height = parentHeight;
        }
        //最后调用 API设置View的尺寸
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The track is inset by the halo radius so that a halo at either end stays inside the
        // view. Example: width 1080, no padding, radius 39 gives a track from 39 to 1041.
        int left = getPaddingLeft() + haloRadius;
        // Centers the track vertically.
        int top = (viewHeight - trackHeight) / 2;
        int right = viewWidth - getPaddingRight() - haloRadius;
        int bottom = top + trackHeight;
        trackRect.set(left, top, right, bottom);
        // Extends the touch area 20 px beyond the track on every side.
        touchRect.set(trackRect.left - 20, trackRect.top - 20, trackRect.right + 20, trackRect.bottom + 20);
        // The thumb rectangles depend on trackRect, so they are recomputed after it.
        updateThumbRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled slider takes no touches and leaves dragging as it was.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the thumb starts a drag without moving the thumb. A press elsewhere
                // near the track jumps the progress to the touch point.
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    if (progressListener != null) {
                        progressListener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    invalidate();
                } else if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                    if (progressListener != null) {
                        progressListener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    updateProgressFromTouch(event.getX());
                }
                break;
            // A second finger going down ends the drag, the same as lifting.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    invalidate();
                    if (progressListener != null) {
                        progressListener.onStopTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressFromTouch(event.getX());
                }
                break;
        }
        // If a down touch lands outside both areas this returns false, so the view gets no further
        // events from that gesture.
        return dragging;
    }

    private void updateProgressFromTouch(float touchX) {
        // Clamps to the track so progress stays within 0..max.
        if (touchX < trackRect.left) {
            touchX = trackRect.left;
        } else if (touchX > trackRect.right) {
            touchX = trackRect.right;
        }
        if (LocaleUtil.isRtl()) {
            // Example: width 200, max 100, touch at left + 50 gives 25 in LTR and round(150 / 200
            // × 100) = 75 in RTL.
            progress = Math.round((trackRect.right - touchX) / trackRect.width() * max);
        } else {
            progress = Math.round((touchX - trackRect.left) / trackRect.width() * max);
        }
        updateThumbRects();
        invalidate();
        if (progressListener != null) {
            // The true flag marks this change as coming from the user, unlike the false passed by
            // setProgress.
            progressListener.onProgressChanged(this, progress, true);
        }
    }

    protected void updateThumbRects() {
        int left;
        if (LocaleUtil.isRtl()) {
            // In RTL a value of 0 sits at the right end and max at the left.
            left = (int) (trackRect.left + (1 - progress * 1f / max) * trackRect.width());
        } else {
            left = (int) (trackRect.left + progress * 1f / max * trackRect.width());
        }
        int centerY = trackRect.centerY();
        // The square around the thumb's center is also the hit area tested on a down touch.
        thumbRect.set(left - thumbRadius, centerY - thumbRadius, left + thumbRadius, centerY + thumbRadius);
        haloRect.set(left - haloRadius, centerY - haloRadius, left + haloRadius, centerY + haloRadius);
    }

    public int getProgress() {
        return progress;
    }

    public void setFromCenter(boolean fromCenter) {
        // Changes only how subclasses draw the fill; the thumb position and the touch mapping stay
        // the same.
        this.fromCenter = fromCenter;
        invalidate();
    }

    public void setProgressListener(SeekBarListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setProgress(int progress) {
        // Not clamped; thumb and fill positions assume a value within 0..max.
        this.progress = progress;
        updateThumbRects();
        invalidate();
        if (this.progressListener != null) {
            this.progressListener.onProgressChanged(this, progress, false);
        }
    }
}
