package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Holds the SubtitleView near the bottom of the player and lets the user drag it up and down.
 * Only a touch that starts on the subtitle is taken, and only while enabled; other touches go to
 * the views below. The dragged position is kept until another video is set.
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

    public void setEntity(ImageEntity entity) {
        if (this.entity == null || entity == null || !TextUtils.equals(this.entity.getPath(), entity.getPath())) {
            View subtitle = getSubtitleChild();
            if (subtitle != null) {
                subtitle.setTranslationY(0f);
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
            int horizontal = alignment == 0 ? Gravity.START : (alignment == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
            params.gravity = horizontal | Gravity.BOTTOM;
            child.setLayoutParams(params);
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
        float y = event.getY() - child.getTranslationY();
        return event.getX() >= child.getLeft() && event.getX() <= child.getRight()
                && y >= child.getTop() && y <= child.getBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = isEnabled() && isOnSubtitle(event);
            lastY = event.getY();
            return dragging;
        }
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = getSubtitleChild();
                float translation = child.getTranslationY() + event.getY() - lastY;
                // Kept inside this layout: not above its top, not below the resting place.
                float min = -child.getTop();
                translation = Math.max(min, Math.min(0f, translation));
                child.setTranslationY(translation);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
