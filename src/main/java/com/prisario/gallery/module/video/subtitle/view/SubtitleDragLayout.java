/*
 * Moves its first child vertically through translationY, which stays between 0 (the resting place)
 * and minus the child's top. A drag starts on ACTION_DOWN inside the child's shifted bounds,
 * follows each ACTION_MOVE, and on release turns the offset into dp and saves it on the entity in
 * the background. setEntity does the reverse, turning the stored dp back into pixels. setAlignment
 * moves the child along the bottom edge and tells a SubtitleView its alignment.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.ImageEntity;

import app.belnefen.ImageDataManager;

import executor.BackgroundExecutor;

/**
 * Holds the SubtitleView near the bottom of the player and lets the user drag it up and down.
 * Only a touch that starts on the subtitle is taken, and only while enabled; other touches go to
 * the views below. The dragged position is saved for the video and restored when it is set again.
 */
public class SubtitleDragLayout extends FrameLayout {
    private ImageEntity entity;
    private float lastY;
    private boolean dragging;

    public SubtitleDragLayout(Context context) {
        super(context);
    }

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new video puts the subtitle at the position saved for it: its subtitle position is how far
     * (dp) the user raised it from the resting place.
     */
    public void setEntity(ImageEntity entity) {
        // The translation resets only when the video changes or either entity is null; setting the
        // same path again keeps the current drag.
        if (this.entity == null || entity == null || !TextUtils.equals(this.entity.getPath(), entity.getPath())) {
            View subtitle = getSubtitleChild();
            if (subtitle != null) {
                // Stored dp times density, negated because raising means a negative translationY;
                // 40 dp at density 3 gives -120 px.
                subtitle.setTranslationY(entity == null ? 0f : -entity.getSubtitleIndex() * getResources().getDisplayMetrics().density);
            }
        }
        this.entity = entity;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    /**
     * 0 left, 1 centre, 2 right, passed on to the SubtitleView.
     */
    public void setAlignment(int alignment) {
        View child = getSubtitleChild();
        if (child instanceof SubtitleView) {
            ((SubtitleView) child).setAlignment(alignment);
        }
        if (child != null && child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Any value other than 0 or 2 centres.
            int horizontal = alignment == 0 ? Gravity.START : (alignment == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
            // Always anchored to the bottom; the drag offset is applied on top of this.
            params.gravity = horizontal | Gravity.BOTTOM;
            child.setLayoutParams(params);
        }
    }

    /**
     * Keeps the dragged position in the video's row (subtitle position), where the subtitle path
     * and offset are kept.
     */
    private void savePosition() {
        View child = getSubtitleChild();
        // Inverse of setEntity: -(-120 px) / 3 gives 40 dp, rounded to an int.
        int position = Math.round(-child.getTranslationY() / getResources().getDisplayMetrics().density);
        // Saves only when the value changed, so a tap without movement writes nothing.
        if (entity != null && entity.getSubtitleIndex() != position) {
            ImageEntity saved = entity;
            saved.setSubtitleIndex(position);
            // Captured in a local so the task saves this entity even if setEntity replaces the
            // field before the task runs.
            BackgroundExecutor.getInstance().execute(() -> ImageDataManager.getInstance().save(saved));
        }
    }

    private View getSubtitleChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean isOnSubtitle(MotionEvent event) {
        View child = getSubtitleChild();
        if (child == null || child.getVisibility() != VISIBLE) {
            return false;
        }
        // The child is drawn shifted but its layout bounds are not; subtracting translationY tests
        // the touch against where the subtitle is seen.
        float y = event.getY() - child.getTranslationY();
        return event.getX() >= child.getLeft() && event.getX() <= child.getRight()
                && y >= child.getTop() && y <= child.getBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Returning false on ACTION_DOWN tells the parent this view does not want the gesture,
            // so its later events go elsewhere.
            dragging = isEnabled() && isOnSubtitle(event);
            lastY = event.getY();
            // super.dispatchTouchEvent is never called, so the subtitle view itself never receives
            // touches.
            return dragging;
        }
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = getSubtitleChild();
                // Adds the finger's movement since the previous event.
                float translation = child.getTranslationY() + event.getY() - lastY;
                // Kept inside this layout: not above its top, not below the resting place.
                float min = -child.getTop();
                // For a child whose top is 600 px, the translation stays within -600 to 0.
                translation = Math.max(min, Math.min(0f, translation));
                child.setTranslationY(translation);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // CANCEL saves too, keeping whatever position the drag had reached.
                savePosition();
                break;
            default:
                break;
        }
        return true;
    }
}
