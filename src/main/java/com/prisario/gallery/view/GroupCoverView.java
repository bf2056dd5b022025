/*
 * ViewGroup that lays out four ImageViews as equal cells of a 2 x 2 grid, with a 2 dp gap between
 * them. The slots are created once in the constructor, showing the default cover. setCovers then
 * loads the album covers through ImageLoader, and onMeasure and onLayout size and place the cells.
 * The click animation scales the whole group: 0.92 of its size over 90 ms, then back.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import app.ids2.DrawableIds;
import gallery.glide.ImageLoader;

/**
 * The cover of a group of albums: the covers of its first four albums in a 2 x 2 grid, with a
 * small gap between them; slots without an album show the default group cover. A click can play
 * a short press-in animation.
 */
public class GroupCoverView extends ViewGroup {
    private static final int SLOTS = 4;
    private static final float PRESSED_SCALE = 0.92f;
    private static final long HALF_DURATION = 90;

    /**
     * Exactly four children, in reading order: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    private final ImageView[] slots = new ImageView[SLOTS];
    /**
     * 2 dp in pixels, used both between the columns and between the rows.
     */
    private int gap;

    public GroupCoverView(Context context) {
        this(context, null);
    }

    public GroupCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < SLOTS; i++) {
            ImageView slot = new ImageView(context);
            slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.setImageResource(DrawableIds.default_group_cover);
            slots[i] = slot;
            addView(slot);
        }
    }

    /** Shows the covers of the first four albums; null or a short list leaves the rest default. */
    public void setCovers(Context context, List<GroupEntity> albums) {
        for (int i = 0; i < SLOTS; i++) {
            // Slots past the end of the list, and null or pathless albums, get the default image
            // set explicitly. A reused view therefore does not keep an older cover.
            GroupEntity album = albums != null && i < albums.size() ? albums.get(i) : null;
            if (album != null && album.getPath() != null && !album.getPath().isEmpty()) {
                ImageLoader.loadCover(context, album, slots[i]);
            } else {
                slots[i].setImageResource(DrawableIds.default_group_cover);
            }
        }
    }

    /** Same as {@link #setCovers(Context, List)}. */
    public void setCoverAlbums(Context context, List<GroupEntity> albums) {
        setCovers(context, albums);
    }

    /** Shrinks the cover a little and springs it back. */
    public void startClickAnimation() {
        // Cancelling drops the pending spring-back, so the scale is reset by hand before
        // restarting.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(HALF_DURATION)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION).start())
                .start();
    }

    /** Same as {@link #startClickAnimation()}. */
    public void startClickAnim() {
        startClickAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height the view is square at the width. With an unspecified width it
        // takes the height. If both are unspecified, the width spec's size is used for both sides.
        // AT_MOST is treated like EXACTLY: the full spec size is used.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        // Example: 200 px wide with no padding and a 4 px gap gives (200 - 4) / 2 = 98 px per
        // cell. An odd pixel left over by the integer division stays at the right or bottom edge.
        // The result is clamped at 0 when padding and gap exceed the size.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap) / 2);
        int cellHeight = Math.max(0, (height - getPaddingTop() - getPaddingBottom() - gap) / 2);
        for (ImageView slot : slots) {
            slot.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < SLOTS; i++) {
            ImageView slot = slots[i];
            // i % 2 picks the column and i / 2 the row. With 98 px cells and a 4 px gap, slot 3
            // starts at (102, 102).
            int left = getPaddingLeft() + (i % 2) * (slot.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / 2) * (slot.getMeasuredHeight() + gap);
            slot.layout(left, top, left + slot.getMeasuredWidth(), top + slot.getMeasuredHeight());
        }
    }
}
