/*
 * Text view that acts as a CheckableItem. Its checked flag picks between two text colours and two
 * background colours for a pill-shaped GradientDrawable. toggle asks a SelectionEvent parent to
 * check this view's id rather than flipping the flag itself. The constructor reads six colours and
 * two dimensions with defaults, builds the drawable and the dot paint, then applies the unchecked
 * look. onDraw paints the background, then the text, then, only while the view's selected state is
 * on, a dot below the centre coloured by the checked flag.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import util.DensityUtil;

import resources.Colors;
import res.Styleables;

import checkable.CheckableItem;
import checkable.SelectionEvent;

public class RadioTextView extends AppCompatTextView implements CheckableItem {
    private boolean checked;
    private int checkedTextColor;
    private int uncheckedTextColor;
    private int checkedBackgroundColor;
    private int uncheckedBackgroundColor;
    private int checkedDotColor;
    private int uncheckedDotColor;
    /**
     * Defaults to 2 dp. Like dotOffset (default 6 dp), it is truncated to whole pixels.
     */
    private  int dotRadius;
    private int dotOffset;
    /**
     * Drawn by hand in onDraw instead of being set as the view background.
     */
    private GradientDrawable backgroundDrawable;
    private Paint dotPaint;

    public RadioTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RadioTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(
                attrs,
                Styleables.RadioTextView
        );
        uncheckedTextColor = array.getColor(
                Styleables.RadioTextView_textColor,
                Color.WHITE
        );
        checkedTextColor = array.getColor(
                Styleables.RadioTextView_checkedTextColor,
                Color.BLUE
        );
        uncheckedBackgroundColor = array.getColor(
                Styleables.RadioTextView_backgroundColor,
                Color.BLACK
        );

        checkedBackgroundColor = array.getColor(
                Styleables.RadioTextView_checkedBackgroundColor,
                Color.WHITE
        );
        uncheckedDotColor = array.getColor(
                Styleables.RadioTextView_dotColor,
                Color.GRAY
        );

        checkedDotColor = array.getColor(
                Styleables.RadioTextView_checkedDotColor,
                Color.WHITE
        );
        dotRadius = (int) array.getDimension(
                Styleables.RadioTextView_dotRadius,
                DensityUtil.dpToPx(getContext(),2.0f)
        );
        dotOffset = (int) array.getDimension(
                Styleables.RadioTextView_dotOffset,
                DensityUtil.dpToPx(getContext(),6.0f)
        );

        array.recycle();
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        // This starting colour is replaced before each dot is drawn in onDraw.
        dotPaint.setColor(ContextCompat.getColor(getContext(), Colors.accent));
        // checked is still false here, so the view starts with the unchecked colours.
        updateAppearance(checked);
    }

    private void updateAppearance(boolean checked) {
        setTextColor(checked ? checkedTextColor : uncheckedTextColor);
        backgroundDrawable.setColor(checked ? checkedBackgroundColor : uncheckedBackgroundColor);
        // The background is painted in onDraw, so a redraw must be requested for a colour change
        // to show.
        invalidate();
    }
    @Override
    public int getId() {
        return super.getId();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state again skips the update and the redraw.
        if (this.checked != checked) {
            this.checked = checked;
            updateAppearance(checked);
        }
    }


    // 通知父容器选中当前项
    @Override
    public void toggle() {
        final ViewParent parent = getParent();
        if (parent instanceof SelectionEvent) {
            SelectionEvent group = (SelectionEvent) parent;
            // The direct parent handles the change, such as RadioCustomGroup unchecking the
            // previous item. Any other parent makes toggle do nothing.
            group.check(getId());
        }
    }
    /**
     * 绘制背景和圆点
     */

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        // Half the height gives fully rounded ends. Example: a height of 40 gives a corner radius
        // of 20.
        backgroundDrawable.setCornerRadius(getHeight() / 2f);
        backgroundDrawable.draw(canvas);
        // Called after the background so the text draws on top of it.
        super.onDraw(canvas);
        if (isSelected()) {
            dotPaint.setColor(checked ? checkedDotColor : uncheckedDotColor);
            // 在底部中间绘制圆点
            float x = getWidth() / 2f;
            // The centre lies below the bottom edge. Example: a height of 40 and an offset of 6 px
            // put it at y = 46, so the dot shows only where drawing is not clipped to this view's
            // bounds.
            float y = getHeight() + dotOffset;
            canvas.drawCircle(x, y, dotRadius, dotPaint);
        }
    }


}
