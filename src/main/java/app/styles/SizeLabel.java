/*
 * Draws a text badge: draw measures the text, sizes a rounded rectangle around it with padding
 * scaled by density, fills the rectangle, then draws the text centred. The rectangle is kept in
 * bounds, and contains reads it for hit testing. The paints and rectangles are fields reused on
 * every draw, so drawing allocates no new objects.
 */
package app.styles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * Rounded dark badge with white text, drawn centred on a point (the crop size "W x H" label);
 * remembers where it was last drawn so touches on it can be recognised.
 */
public class SizeLabel {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Rect textBounds = new Rect();
    private final float paddingH;
    private final float paddingV;
    private final float radius;

    public SizeLabel(Context context) {
        // Padding and radius are dp values multiplied by density, while the text size goes through
        // applyDimension in sp, so it also follows the font scale. At density 2 the paddings are
        // 20 and 12 px and the radius is 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Black with alpha 0x99, which is 153 of 255, or about 60 percent opaque.
        backgroundPaint.setColor(0x99000000);
        paddingH = 10 * density;
        paddingV = 6 * density;
        radius = 4 * density;
    }

    public void draw(Canvas canvas, String text, float centerX, float centerY) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // getTextBounds gives the tight ink box of the text. Example: text 80 px wide with 10 dp
        // padding at density 2 gives halfWidth 40 + 20 = 60.
        float halfWidth = textBounds.width() / 2f + paddingH;
        float halfHeight = textBounds.height() / 2f + paddingV;
        bounds.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        // Baseline placed so the text's visual middle sits on centerY.
        canvas.drawText(text, centerX, centerY - textBounds.exactCenterY(), textPaint);
    }

    /**
     * Whether the point lies on the label as last drawn; false before the first draw.
     */
    public boolean contains(float x, float y) {
        // bounds is replaced on every draw, so this tests the latest position; before the first
        // draw it is the empty rectangle at 0,0 and contains returns false.
        return bounds.contains(x, y);
    }
}
