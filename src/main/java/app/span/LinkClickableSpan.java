/*
 * Styles a run of text as an underlined link in a fixed colour and forwards taps to an optional
 * listener, ignoring them while none is set.
 */
package app.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span in one colour, underlined, that hands clicks to a View.OnClickListener with the
 * TextView it sits in.
 */
public class LinkClickableSpan extends ClickableSpan {
    private final int color;
    private View.OnClickListener listener;

    public LinkClickableSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Sets the colour directly instead of calling super, so the TextPaint's linkColor is not
        // used for this span.
        paint.setColor(color);
        paint.setUnderlineText(true);
    }
}
