/*
 * Renders timed subtitle text over a video. Every change of position, subtitle or play state goes
 * through updatePosition: it records the position and the uptime it arrived at, subtracts the
 * bound entity's offset, asks the SegmentSearch for the node at that time and shows it. While
 * playing, it also posts refreshTask for when the search reports the next boundary. refresh then
 * estimates the position from the elapsed uptime, so lines change on time between sparse progress
 * updates. The style setters only store colours and sizes. onDraw paints an outline pass first and
 * the normal fill second.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.gallery.entity.ImageEntity;

import app.range.SegmentNode;
import app.range.SegmentSearch;

/**
 * Shows the subtitle line for the playback position. The subtitle is accepted only for the entity
 * the view is bound to, and the entity's subtitle offset (ms) shifts the timing. While playing,
 * the view also refreshes itself at the next line boundary between two progress updates.
 */
public class SubtitleView extends AppCompatTextView {
    /**
     * Bound entity. Its path decides which subtitle loads are accepted, and its subtitle offset
     * shifts every lookup. While it is null, any subtitle is accepted and the offset is 0.
     */
    private ImageEntity entity;
    private SegmentSearch subtitle;
    /**
     * Node currently displayed. showNode compares nodes by identity to skip repeated setText
     * calls.
     */
    private SegmentNode shownNode;
    private boolean playing;
    /**
     * Position from the latest update, paired with lastUpdateTime, the uptime at which it arrived.
     * refresh adds the uptime elapsed since then to estimate where playback is now.
     */
    private long lastPosition;
    private long lastUpdateTime;
    /**
     * Fill colour with its alpha already applied. onDraw puts it back after drawing the outline in
     * borderColor.
     */
    private int textColor = Color.WHITE;
    private int borderColor;
    private int borderSize;
    /**
     * True only during the outline pass of onDraw, where it makes invalidate do nothing.
     */
    private boolean drawingBorder;
    /**
     * A single shared Runnable, so removeCallbacks can cancel a pending refresh before another is
     * posted.
     */
    private final Runnable refreshTask = this::refresh;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centred by default; setAlignment later replaces this gravity.
        setGravity(Gravity.CENTER);
    }

    /**
     * Forgets the current subtitle; only a subtitle loaded for this entity is shown afterwards.
     */
    public void bindEntity(ImageEntity entity) {
        this.entity = entity;
        // Drops the previous entity's subtitle and clears the text at once, before the new
        // subtitle arrives.
        this.subtitle = null;
        showNode(null);
    }

    /**
     * Ignored when entity is not the bound one, so a slow load for an earlier video is dropped.
     */
    public void setSubtitle(ImageEntity entity, SegmentSearch subtitle) {
        // A subtitle is rejected only when both entities are non-null and their paths differ. If
        // either entity is null, the subtitle is accepted.
        if (this.entity != null && entity != null && !TextUtils.equals(this.entity.getPath(), entity.getPath())) {
            return;
        }
        this.subtitle = subtitle;
        // Resetting shownNode makes the lookup below set the text even if the new search returns
        // the same node object.
        shownNode = null;
        // Looks up the last known position again, so a line shows without waiting for the next
        // progress update.
        updatePosition(lastPosition);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Any pending boundary refresh is cancelled. When paused, nothing is posted again, so the
        // text stays as it is.
        removeCallbacks(refreshTask);
        if (playing) {
            // Restarts scheduling from lastPosition. updatePosition also resets lastUpdateTime, so
            // the paused interval is not added to the position.
            updatePosition(lastPosition);
        }
    }

    public void setTime(long position) {
        updatePosition(position);
    }

    public void updatePosition(long position) {
        lastPosition = position;
        lastUpdateTime = SystemClock.uptimeMillis();
        // Each update replaces the pending refresh rather than queueing a second one.
        removeCallbacks(refreshTask);
        if (subtitle == null) {
            showNode(null);
            return;
        }
        // Example: at position 10,000 ms with an offset of 500, the lookup uses 9,500 ms, so each
        // line appears half a second later in the video.
        long time = position - getOffset();
        showNode(subtitle.findNode(time));
        if (playing) {
            // A negative gap posts nothing. A gap of 0 is raised to 1 ms, so the refresh always
            // runs a little after the boundary rather than with no delay.
            long gap = subtitle.gapAfter(time);
            if (gap >= 0) {
                postDelayed(refreshTask, Math.max(gap, 1L));
            }
        }
    }

    private void refresh() {
        if (playing) {
            // Example: lastPosition 4,000 ms with 1,200 ms of uptime since that update gives 5,200
            // ms.
            updatePosition(lastPosition + SystemClock.uptimeMillis() - lastUpdateTime);
        }
    }

    private long getOffset() {
        // The offset is read on every update, so a changed offset takes effect at the next update
        // or refresh.
        return entity != null ? (long) entity.getSubtitleOffset() : 0L;
    }

    private void showNode(SegmentNode node) {
        // The same non-null node keeps its text. Null always falls through, so the text is cleared
        // every time.
        if (node == shownNode && node != null) {
            return;
        }
        shownNode = node;
        if (node == null || TextUtils.isEmpty(node.getText())) {
            setText("");
            return;
        }
        String text = node.getText();
        // Lines may carry simple markup such as <i> or <font color>; newlines become line breaks.
        if (text.indexOf('<') >= 0) {
            setText(Html.fromHtml(text.replace("\n", "<br>")));
        } else {
            // Lines without '<' skip HTML parsing, so characters such as & are shown literally.
            setText(text);
        }
    }

    /**
     * alpha is 0..1 and replaces the alpha of color.
     */
    public void setTextStyle(int color, float alpha) {
        // Stored so that onDraw can put the fill colour back after the outline pass.
        textColor = withAlpha(color, alpha);
        setTextColor(textColor);
    }

    public void setTextColor(int color, float alpha) {
        setTextStyle(color, alpha);
    }

    /**
     * A colour with alpha 0 (the default 0) shows no background.
     */
    public void setBackgroundStyle(int color, float alpha) {
        // Unlike text, the given alpha multiplies the colour's own alpha. Example: colour alpha
        // 128 with alpha 0.5 gives 0.5 * 128 / 255 ≈ 0.251, which withAlpha stores as 64.
        int argb = withAlpha(color, alpha * Color.alpha(color) / 255f);
        if (Color.alpha(argb) == 0) {
            setBackground(null);
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(argb);
        // Rounded corners of 4 dp, converted to pixels.
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(drawable);
    }

    public void setBackground(int color, float alpha) {
        setBackgroundStyle(color, alpha);
    }

    /**
     * Outlines the letters with color; size is the outline width in tenths of a dp, 0 for none.
     * A transparent colour draws no outline.
     */
    public void setBorderStyle(int color, int size) {
        borderColor = color;
        borderSize = size;
        // Only a redraw is needed here, because the outline is applied in onDraw.
        invalidate();
    }

    public void setBorder(int color, int size) {
        setBorderStyle(color, size);
    }

    /**
     * size is the shadow radius in dp.
     */
    public void setShadowStyle(boolean enabled, int size) {
        if (enabled && size > 0) {
            // Example: size 3 at density 2 gives a 6 px radius, with the shadow offset 2 px right
            // and 2 px down.
            float radius = size * getResources().getDisplayMetrics().density;
            setShadowLayer(radius, radius / 3f, radius / 3f, Color.BLACK);
        } else {
            // A radius of 0 removes any shadow layer.
            setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    public void setShadow(boolean enabled, int size) {
        setShadowStyle(enabled, size);
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void setAlignment(int alignment) {
        // Any value other than 0 or 2 falls back to centre. Vertical centring is always kept.
        int horizontal = alignment == 0 ? Gravity.START : (alignment == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void invalidate() {
        // The outline pass changes the text colour, which would otherwise schedule another draw.
        if (!drawingBorder) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline pass runs only with a positive size, a visible colour and some text;
        // otherwise only the normal fill pass below runs.
        if (borderSize > 0 && Color.alpha(borderColor) != 0 && getText().length() > 0) {
            Paint paint = getPaint();
            // The flag is set before setTextColor, so the invalidate that the colour change
            // triggers is skipped.
            drawingBorder = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // A stroke is centred on the glyph edge, so the width is doubled to leave the full
            // outline outside the letters once the fill covers the inner half. Example: size 10 at
            // density 3 gives 10 * 3 / 10 * 2 = 6 px.
            paint.setStrokeWidth(borderSize * getResources().getDisplayMetrics().density / 10f * 2f);
            setTextColor(borderColor);
            super.onDraw(canvas);
            // The Paint is the TextView's own, so the style, width and colour are restored before
            // the fill pass.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            setTextColor(textColor);
            drawingBorder = false;
        }
        super.onDraw(canvas);
    }

    private static int withAlpha(int color, float alpha) {
        // Alpha is clamped to 0..1 and rounded. Example: 0.5 gives round(127.5) = 128.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
