/*
 * The adapter sets a listener and four display fields. onSizeChanged places a square hit area in
 * the bottom-right corner. onDraw paints the overlay, then the badge chosen by the flags, and
 * always paints the magnifier. One GestureDetector turns touches into the three listener calls,
 * choosing preview or item by whether the tap falls inside that square. The setters only store
 * values and do not call invalidate(), so a change shows on the next redraw.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import resources.Colors;

/**
 * A photo cell of the editor's photo pickers: the image, and over it the selection markers the
 * adapter switches on: a dark overlay, the selection number or a check in a badge at the top
 * right, and a magnifier at the bottom right that opens the preview. Taps, long presses and taps
 * on the magnifier go to the OnItemActionListener.
 */
public class PhotoItemView extends AppCompatImageView {

    /** What the holder of a cell is told. */
    public interface OnItemActionListener {
        void onItemClicked();

        void onItemLongClicked();

        void onPreviewClicked();
    }

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private final RectF previewRect = new RectF();
    /**
     * Radius of the top-right badge; it also sizes the magnifier's hit square and its lens.
     */
    private final float badgeRadius;
    private final float margin;
    private final GestureDetector gestureDetector;
    /**
     * While null, taps and long presses are still consumed but nothing is reported.
     */
    private OnItemActionListener listener;
    /**
     * Drawn only while showIndex is set; showIndex wins over showCheck when both are set.
     */
    private int selectIndex;
    private boolean showIndex;
    private boolean showCheck;
    private boolean showOverlay;

    public PhotoItemView(Context context) {
        this(context, null);
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        badgeRadius = 10 * density;
        margin = 4 * density;
        overlayPaint.setColor(0x66000000);
        badgePaint.setColor(ContextCompat.getColor(context, Colors.accent));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector keep following the gesture, so
                // that it can later report a tap-up or a long press.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    // previewRect is in view coordinates, the same space as the event's x and y,
                    // so no conversion is needed.
                    if (previewRect.contains(e.getX(), e.getY())) {
                        listener.onPreviewClicked();
                    } else {
                        listener.onItemClicked();
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onItemLongClicked();
                }
            }
        });
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /** The cell's place in the selection, from 1; 0 when it is not selected. */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the detector claims the down event, and super.onTouchEvent
        // only gets events that the detector leaves unhandled.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square is twice the badge radius plus margin, 28dp per side; at density 2 on a
        // 200×200 cell it spans 144 to 200 on both axes.
        float size = 2 * (badgeRadius + margin);
        previewRect.set(w - size, h - size, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (showOverlay) {
            canvas.drawRect(0, 0, width, getHeight(), overlayPaint);
        }
        // The centre is inset by margin plus radius, so the circle clears the top and right edges;
        // at density 2 and width 200 this gives cx = 200 − 8 − 20 = 172 and cy = 28.
        float cx = width - margin - badgeRadius;
        float cy = margin + badgeRadius;
        if (showIndex) {
            canvas.drawCircle(cx, cy, badgeRadius, badgePaint);
            // The ring uses the same centre and radius as the fill, so its stroke outlines the
            // filled disc.
            canvas.drawCircle(cx, cy, badgeRadius, ringPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // The same vertical centring as the badge: moving the baseline down by half of ascent
            // plus descent centres the digits on cy.
            canvas.drawText(String.valueOf(selectIndex), cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        } else if (showCheck) {
            canvas.drawCircle(cx, cy, badgeRadius, badgePaint);
            canvas.drawCircle(cx, cy, badgeRadius, ringPaint);
            float r = badgeRadius;
            checkPath.reset();
            // The check's points are fractions of the badge radius, so the mark scales with
            // density along with the circle.
            checkPath.moveTo(cx - r * 0.45f, cy);
            checkPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            checkPath.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(checkPath, markPaint);
        }
        // The magnifier of the preview: a lens and its handle in the bottom right corner.
        float lensX = previewRect.centerX() - badgeRadius * 0.2f;
        float lensY = previewRect.centerY() - badgeRadius * 0.2f;
        float lens = badgeRadius * 0.5f;
        canvas.drawCircle(lensX, lensY, lens, markPaint);
        // 0.707 is about cos 45°, so the handle starts on the lens rim along the down-right
        // diagonal and runs out to 1.6 lens radii from the centre on each axis.
        float offset = lens * 0.707f;
        canvas.drawLine(lensX + offset, lensY + offset, lensX + lens * 1.6f, lensY + lens * 1.6f, markPaint);
    }
}
