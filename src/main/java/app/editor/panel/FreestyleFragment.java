/*
 * Gives a freestyle editing screen an adjust mode for its selected item. On view creation it hides
 * the activity's title, menu and bottom bars and switches the freestyle view to ADJUST;
 * onDestroyView undoes both. Drags, rotations and pinches on the gesture view go through a
 * TransformDetector and change the selected item directly, redrawing after each step. Cancel and
 * confirm both call the activity's onBackPressed. This fragment's onBackPressed keeps the changes
 * only if confirm set the flag, and reverts them otherwise.
 */
package app.editor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.activity.FreestyleActivity;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import base.BaseFragment2;
import mode.ModeEnum;
import detector.TransformDetector;
import detector.RotateDetector;
import detector.ScaleListener;
import detector.ScaleEndListener;
import detector.ScrollListener;

// 公开类：自由风格编辑 Fragment
// 作用：在自由风格模式下调整当前对象（拖动、旋转、缩放）
// 特点：支持单指拖动和双指手势，未确认时撤销本次调整
public class FreestyleFragment extends BaseFragment2 implements View.OnClickListener {
    private FreestyleActivity activity;  // 编辑器 Activity
    private TransformDetector transformDetector;  // 变换检测器（处理手势识别）
    /**
     * Set only by the confirm button; onBackPressed reads it to choose applyChanges over
     * revertChanges.
     */
    private boolean confirmed;  // 标记：是否点击了确认按钮

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_freestyle_adjust;
    }

    // 核心方法：视图创建时初始化
    // 参数：view 根视图、inflater 布局填充器、savedInstanceState 保存状态
    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // 隐藏 Activity 中的部分控件
        activity.findViewById(ResourceIds.freestyle_title_bar).setVisibility(View.GONE);
        activity.findViewById(ResourceIds.freestyle_menu_layout).setVisibility(View.GONE);
        activity.findViewById(ResourceIds.freestyle_bottom_bar).setVisibility(View.GONE);
        // 切换到自由风格调整模式
        activity.freeStyleView.setMode(ModeEnum.ADJUST);
        // 设置触摸监听，消费所有触摸事件，防止穿透到底部
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 绑定点击事件：取消按钮、确认按钮
        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        // 初始化变换检测器（处理触摸手势）
        transformDetector = new TransformDetector(activity);
        // 注册滚动监听器：通过单指拖动移动对象位置
        transformDetector.setScrollListener(new ScrollListener() {
            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Each gesture listener does nothing without a selected item, and invalidates
                // after changing one so the view redraws.
                if (activity.freeStyleView.getSelectedItem() != null) {
                    // 修改当前对象的位置（反向以实现拖动）
                    activity.freeStyleView.getSelectedItem().translate(-distanceX, -distanceY);
                    activity.freeStyleView.invalidate();
                }
            }
        });
        // 注册旋转监听器：通过双指旋转调整对象旋转角度
        transformDetector.setScaleListener(new ScaleListener() {
            @Override
            public void onRotate(RotateDetector detector) {
                if (activity.freeStyleView.getSelectedItem() != null) {
                    // 获取旋转角度
                    float degrees = detector.getRotationDegrees();
                    // 应用旋转到当前对象
                    activity.freeStyleView.getSelectedItem().rotate(degrees);
                    activity.freeStyleView.invalidate();
                }
            }

            @Override
            public void onRotateBegin(RotateDetector detector) {

            }

            @Override
            public void onRotateEnd(RotateDetector detector) {

            }
        });
        // 注册缩放监听器：通过双指缩放调整对象大小
        transformDetector.setScaleEndListener(new ScaleEndListener() {
            @Override
            public void onScaleChanged(float scaleFactor, float focusX, float focusY) {
                if (activity.freeStyleView.getSelectedItem() != null) {
                    // 应用缩放比例到当前对象
                    activity.freeStyleView.getSelectedItem().scale(scaleFactor);
                    activity.freeStyleView.invalidate();
                }
            }
        });
        // 将触摸事件转发给检测器进行手势识别
        view.findViewById(ResourceIds.gesture_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return decides whether this view consumes the event; touches it
                // declines go up to the root listener, which consumes them.
                return transformDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns false in every case, so the back press is not consumed here once the item is
        // committed or reverted; with no selected item, nothing changes.
        if (activity.freeStyleView.getSelectedItem() != null) {
            if (confirmed) {
                // 已确认：保留本次调整
                activity.freeStyleView.getSelectedItem().applyChanges();
            } else {
                // 未确认：撤销本次调整
                activity.freeStyleView.getSelectedItem().revertChanges();
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a FreestyleActivity, whose bars
        // and freeStyleView this fragment drives.
        this.activity = (FreestyleActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Both buttons end in the activity's onBackPressed; only confirm sets the flag first.
        if (v.getId() == ResourceIds.btn_confirm) {
            // 点击确认按钮
            confirmed = true;
        }
        // 交由 Activity 处理返回
        activity.onBackPressed();
    }

    /**
     * Shows the bars hidden in onViewCreated again and sets the mode back to NONE before the base
     * teardown.
     */
    @Override
    public void onDestroyView() {
        // 恢复所有控件的显示
        activity.findViewById(ResourceIds.freestyle_title_bar).setVisibility(View.VISIBLE);
        activity.findViewById(ResourceIds.freestyle_menu_layout).setVisibility(View.VISIBLE);
        activity.findViewById(ResourceIds.freestyle_bottom_bar).setVisibility(View.VISIBLE);
        // 退出自由风格调整模式
        activity.freeStyleView.setMode(ModeEnum.NONE);
        super.onDestroyView();
    }
}
