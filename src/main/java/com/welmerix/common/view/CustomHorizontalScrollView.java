/*
 * Horizontal scroll view that jumps or animates to one end of its first child, picking the target
 * edge from LayoutUtil.isRtl. scrollToEnd jumps at once. scrollToEndWithDuration uses fullScroll
 * for durations under 300 ms and a decelerating ValueAnimator otherwise. Every path that reads a
 * width needs at least one child, because getChildAt(0) is dereferenced.
 */
package com.welmerix.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import support.LayoutUtil;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // 滚动到尾部
    public void scrollToEnd() {
        // In left-to-right layouts the target x is the child's full width.
        // HorizontalScrollView.scrollTo clamps this to the furthest reachable scroll position.
        int maxScrollAmount = LayoutUtil.isRtl() ? 0:getChildAt(0).getWidth();
        scrollTo(maxScrollAmount, 0);
    }

    public void smoothScrollToEndDefault(){
        // 150 is below the 300 threshold, so this always takes the fullScroll branch and never
        // animates.
        scrollToEndWithDuration(150);
    }
    public void scrollToEndWithDuration(long duration){
        // Short durations skip the animator and jump through fullScroll.
        if(duration < 300){
            fullScroll(LayoutUtil.isRtl() ? FOCUS_RIGHT : FOCUS_LEFT);
        }else{
            boolean isRt= LayoutUtil.isRtl();
            // 动画的起始位置
            int distanceX = isRt? 0 : getChildAt(0).getWidth();
            // In left-to-right layouts the animation runs from the child's width down to 0, and in
            // right-to-left layouts from 0 up to the width. Example: a width of 800 animates x
            // from 800 to 0 when not RTL.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(distanceX, isRt ? getChildAt(0).getWidth() : 0);
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // 获取更新后的x值
                    int currentX = (int) animator.getAnimatedValue();
                    // 滚动视图到当前位置，保持y位置不变
                    scrollTo(currentX, 0);
                }
            });
            valueAnimator.start();
        }

    }

}
