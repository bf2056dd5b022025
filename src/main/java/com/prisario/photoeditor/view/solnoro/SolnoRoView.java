package com.prisario.photoeditor.view.solnoro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import frame.FilterUtil;

/**
 * One square of the SolnoRo grid: draws the background (the shared one of the configure, or this
 * photo's own blurred copy), then the photo scaled into the square with its shadow, border and
 * frame (a colour or an image), as SolnoRoSaveTask renders the saved image. Sizes are taken
 * relative to a 1000-pixel square, so the tile matches the output.
 */
public class SolnoRoView extends View {

    private SolnoRoConfigure configure;
    private Bitmap imageBitmap;
    private Bitmap bgBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SolnoRoView(Context context) {
        this(context, null);
    }

    public SolnoRoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setSolnoRoConfigure(SolnoRoConfigure configure) {
        this.configure = configure;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    /** This photo's own background, used when the configure has no shared one. */
    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (configure == null) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) return;
        float unit = size / 1000f;
        Object bg = configure.isSameBg() ? configure.getBgObject() : bgBitmap;
        if (bg instanceof Integer) {
            canvas.drawColor((Integer) bg);
        } else if (bg instanceof Drawable) {
            ((Drawable) bg).setBounds(0, 0, size, size);
            ((Drawable) bg).draw(canvas);
        } else if (bg instanceof Shader) {
            paint.setShader((Shader) bg);
            canvas.drawRect(0, 0, size, size, paint);
            paint.setShader(null);
        } else if (bg instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) bg, configure.getOutBgMatrix((Bitmap) bg, size, size), paint);
        }
        if (imageBitmap == null) {
            return;
        }
        Matrix matrix = configure.getOutBitmapMatrix(imageBitmap, size, size);
        RectF rect = new RectF(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        matrix.mapRect(rect);
        if (configure.getShadowSize() > 0 && configure.getShadowOpacity() > 0) {
            Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
            int c = configure.getShadowColor();
            shadow.setColor(Color.argb((int) (255 * configure.getShadowOpacity() / 100f), Color.red(c), Color.green(c), Color.blue(c)));
            shadow.setMaskFilter(new BlurMaskFilter(Math.max(1f, configure.getShadowSize() * unit), BlurMaskFilter.Blur.SOLID));
            canvas.drawRect(rect, shadow);
        }
        canvas.drawBitmap(imageBitmap, matrix, paint);
        if (configure.getBorderWidthRatio() > 0) {
            float border = size / 20f * configure.getBorderWidthRatio() / 100f;
            RectF inner = new RectF(rect);
            inner.inset(border / 2f, border / 2f);
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(configure.getBorderColor());
            borderPaint.setStrokeWidth(border);
            canvas.drawRect(inner, borderPaint);
        }
        if (configure.getFrame() != null && configure.getFrame().getColor() != 0) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(size / 16, configure.getFrame().getColor());
            frame.setBounds(0, 0, size, size);
            frame.draw(canvas);
        } else if (configure.getFrame() != null) {
            // An image frame is laid out at its own size and scaled to the square, as saved.
            Drawable frame = FilterUtil.getFrameDrawable(getContext(), configure.getFrame());
            int[] sizes = FilterUtil.getFrameSize(getContext(), configure.getFrame());
            if (frame != null) {
                float scale = Math.min(sizes[0], sizes[1]) / (float) size;
                frame.setBounds(0, 0, (int) (size * scale + 0.5f), (int) (size * scale + 0.5f));
                canvas.save();
                canvas.scale(1 / scale, 1 / scale);
                frame.draw(canvas);
                canvas.restore();
            }
        }
    }
}
