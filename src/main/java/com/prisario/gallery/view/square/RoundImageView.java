/*
 * Draws an ImageView's drawable through a BitmapShader into a circle (type 0), a rounded rectangle
 * (type 1) or an oval (any other type, 2 by default), with an optional border. onMeasure forces a
 * square and computes the circle radius for type 0, while onSizeChanged computes the stroke-inset
 * rectangle that the other types draw into. Every onDraw rebuilds the shader from the current
 * drawable, scaling it to cover or fit the view, then fills the shape and strokes it. Turning
 * rounding off hands drawing back to the plain ImageView.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.view.ClickAnimImageView;

import app.resources.ResourceIds2;

public class RoundImageView extends ClickAnimImageView {
    /**
     * cornerRadius is the uniform corner for type 1, used only when all four per-corner radii are
     * 0; radius is the type 0 circle radius set in onMeasure.
     */
    private float cornerRadius, radius;
    private Paint fillPaint;
    private Paint strokePaint;
    private Path path;
    private RectF rect;
    private Matrix matrix;

    /**
     * size is the square side chosen in onMeasure for type 0, and the type 0 shader crops the
     * bitmap to it.
     */
    private int type, size;
    private int strokeColor;
    private float strokeWidth;

    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

    /**
     * When true, types 1 and 2 scale the bitmap to fit entirely inside the view instead of
     * covering it.
     */
    private boolean fitInside = false;
    private boolean skipRounding = false;

    /**
     * Takes effect on the next draw, since this setter does not invalidate.
     */
    public void setSkipRounding(boolean skipRounding) {
        this.skipRounding = skipRounding;
    }

    /**
     * False draws the image unrounded; the inverse of setSkipRounding.
     */
    public void setRoundEnabled(boolean enabled) {
        setSkipRounding(!enabled);
        invalidate();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds2.RoundImageView, defStyleAttr, 0);
        // Type defaults to the oval, and the border defaults to white with width 0, which draws no
        // border.
        type = a.getInt(ResourceIds2.RoundImageView_type, 2);
        strokeColor = a.getColor(ResourceIds2.RoundImageView_borderColor, Color.WHITE);
        strokeWidth = a.getDimension(ResourceIds2.RoundImageView_borderWidth, 0f);
        // The corner radius defaults to 10 dp converted to pixels.
        cornerRadius = a.getDimension(ResourceIds2.RoundImageView_radius, dpToPx(10));
        topLeftRadius = a.getDimension(ResourceIds2.RoundImageView_topLeftRadius, 0f);
        bottomLeftRadius = a.getDimension(ResourceIds2.RoundImageView_bottomLeftRadius, 0f);
        topRightRadius = a.getDimension(ResourceIds2.RoundImageView_topRightRadius, 0f);
        bottomRightRadius = a.getDimension(ResourceIds2.RoundImageView_bottomRightRadius, 0f);
        a.recycle();

        initPaints();
    }

    private int dpToPx(int dp) {
        // The result is truncated. For example, 10 dp at density 2.625 gives 26.25, which becomes
        // 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used as is; any other drawable is rendered into a
            // new ARGB bitmap.
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Falls back to the view size when the drawable has no intrinsic size, with at least 1
            // pixel so the bitmap is never created with a zero dimension.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    private void initPaints() {
        path = new Path();
        matrix = new Matrix();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private void buildPath() {
        path.reset();
        // Any nonzero per-corner radius switches off the uniform radius, so corners left at 0 stay
        // square. For example, a top-left of 8 alone rounds only that corner.
        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
            path.addRoundRect(rect, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        }

    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        if (null == bitmap) {
            return;
        }

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        matrix.reset();
        if (type == 0) {
            // Type 0 is a centre crop to the square size. For example, a 200x100 bitmap with size
            // 300 scales by 3 to 600x300, which is shifted 150 left so the middle is shown.
            final int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = size * 1.0f / bSize;
            float dx = (bitmap.getWidth() * scale - size) / 2;
            float dy = (bitmap.getHeight() * scale - size) / 2;
            matrix.setTranslate(-dx, -dy);
        } else if (type == 1 || type == 2) {
            // Types 1 and 2 scale only when the bitmap size differs from the view size. For
            // example, a 200x200 bitmap in a 400x300 view takes max(2, 1.5) = 2, becomes 400x400,
            // and is shifted 50 up.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                // CENTER_INSIDE keeps the scale at 1 and only centres the bitmap.
                if (getScaleType() != ImageView.ScaleType.CENTER_INSIDE) {
                    if (fitInside) {
                        scale = Math.min(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
                    } else {
                        scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
                    }
                }
                float dx = (bitmap.getWidth() * scale - getWidth()) / 2;
                float dy = (bitmap.getHeight() * scale - getHeight()) / 2;
                matrix.setTranslate(-dx, -dy);
            }
        }
        // preScale applies the scale before the translation set above, so dx and dy are measured
        // in scaled pixels.
        matrix.preScale(scale, scale);

        shader.setLocalMatrix(matrix);
        fillPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The plain ImageView drawing also skips the border.
        if (skipRounding) {
            super.onDraw(canvas);
            return;
        }
        if (strokeWidth > 0f) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        // Without a drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }

        // The shader is rebuilt on every draw, so a changed drawable shows up without a separate
        // hook; a non-bitmap drawable is rendered into a new bitmap each time.
        updateShader();

        if (type == 1) {
            // Requires rect from onSizeChanged, which is only created for types other than 0.
            buildPath();
            canvas.drawPath(path, fillPaint);
            if (strokeWidth > 0f) {
                canvas.drawPath(path, strokePaint);
            }
        } else if (type == 0) {
            // Placing the centre at the padding plus radius plus half the stroke puts the stroke's
            // outer edge at the padding.
            canvas.drawCircle(getPaddingLeft() + radius + strokeWidth / 2, getPaddingTop() + radius + strokeWidth / 2, radius, fillPaint);
            if (strokeWidth > 0f) {
                canvas.drawCircle(getPaddingLeft() + radius + strokeWidth / 2, getPaddingTop() + radius + strokeWidth / 2, radius, strokePaint);
            }
        } else {
            // Every type other than 0 and 1 draws an oval inside the inset rectangle.
            canvas.drawOval(rect, fillPaint);
            if (strokeWidth > 0f) {
                canvas.drawOval(rect, strokePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type != 0) {
            // Insetting by half the stroke keeps the border, which is centred on the path, inside
            // the view. Every type except 0 uses rect.
            rect = new RectF(strokeWidth / 2 + getPaddingLeft(),
                    strokeWidth / 2 + getPaddingTop(),
                    w - strokeWidth / 2 - getPaddingRight(),
                    h - strokeWidth / 2 - getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Type 0 takes the smaller spec size, ignoring the spec modes, and forces a square. For
        // example, size 200 with padding 10 on each side and a stroke of 4 gives a radius of 90 -
        // 2 = 88. Other types keep the ImageView measurement.
        if (type == 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int size = Math.min(widthSize, heightSize);
            radius = (size - getPaddingLeft() - getPaddingRight()) / 2.0f - strokeWidth / 2;
            this.size = size;
            setMeasuredDimension(size, size);
        }
    }
}
