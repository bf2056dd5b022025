/*
 * Vertical, centred navigation entry that inflates a layout into itself, finds an icon view and a
 * label view by id, and tints both with a colour state list built from a checked colour, an
 * unchecked colour and the unchecked colour at alpha 125 of 255. The constructor reads the layout,
 * icon, text and both colours from styled attributes, falling back to defaults, then inflates and
 * calls setContent. setEnabled and setSelected forward the new state to the icon and label, so
 * their state-based tint and text colours follow the item. The inflated layout must contain both
 * ids, because findViewById returns null otherwise and setContent would then fail.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import common.ColorUtil;

import resources.Colors;
import resources.Drawables;
import resources.Ids;
import res.Layouts;
import app.res.Strings;
import res.Styleables;

public class NavigationItem extends LinearLayout {

    private int checkedColor;
    /**
     * Defaults to -1, which as an ARGB int is opaque white.
     */
    private int uncheckedColor;
    private final ImageView iconView;
    private final TextView labelView;
    public NavigationItem(@NonNull Context context) {
        this(context, null);
    }

    public NavigationItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled right after the reads, before inflation. It must not be read
        // after recycle.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.NavigationItem);

        // 获取布局资源 ID，如果未定义则提供默认值
        final int layoutRes = array.getResourceId(Styleables.NavigationItem_layout, Layouts.navigationItem);

        // 获取图标资源和文本资源 ID，未定义时提供默认值
        final int iconRes = array.getResourceId(Styleables.NavigationItem_icon, Drawables.navigationItemIcon);
        // Both colours are read before setContent runs, because its tint lists are built from
        // them. setContent also ends with updateSelectedState, so new content takes on the item's
        // current selection.
        final int textRes = array.getResourceId(Styleables.NavigationItem_text, Strings.navigationItemLabel);

        // 获取选中状态的颜色，如果未定义则提供默认值
        checkedColor = array.getColor(Styleables.NavigationItem_checkedColor, ContextCompat.getColor(context, Colors.accent));
        // 获取未选中状态的颜色
        uncheckedColor = array.getColor(Styleables.NavigationItem_normalColor, -1);

        // 回收 TypedArray 以避免内存泄漏
        array.recycle();

        // 设置 ItemView 的方向为垂直方向
        setOrientation(VERTICAL);
        // 设置 ItemView 的内容居中对齐
        setGravity(Gravity.CENTER);

        // 根据布局资源 ID 填充布局并添加到当前 ViewGroup 中
        LayoutInflater.from(context).inflate(layoutRes, this);

        // 查找 ItemView 中的 ImageView 并将其赋值给 iconView
        iconView = findViewById(Ids.navigationItemIcon);
        // 查找 ItemView 中的 TextView 并将其赋值给 labelView
        labelView = findViewById(Ids.navigationItemLabel);

        // 设置 ItemView 的内容，通过传入图标资源和文本资源
        setContent(iconRes, textRes);
    }

    // 设置 ItemView 的启用状态
    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so that isEnabled already returns the new value when updateEnabledState
        // reads it.
        super.setEnabled(enabled);
        updateEnabledState();
    }

    // 更新 ItemView 的启用状态
    private void updateEnabledState() {
        final boolean value = isEnabled();
        iconView.setEnabled(value);
        labelView.setEnabled(value);
    }

    // 设置 ItemView 的选中状态
    @Override
    public void setSelected(boolean selected) {
        // super runs first so that isSelected already holds the new value before it is pushed to
        // the children.
        super.setSelected(selected);
        updateSelectedState();
    }

    // 更新 ItemView 的选中状态
    private void updateSelectedState() {
        final boolean value = isSelected();
        iconView.setSelected(value);
        labelView.setSelected(value);
    }

    // 设置 ItemView 的内容，包括图标资源和文本资源
    public void setContent(@DrawableRes int iconRes, @StringRes int labelRes) {
        // 设置 iconView 的图标资源
        iconView.setImageResource(iconRes);
        // 设置 iconView 的图标着色，颜色随状态变化
        ImageViewCompat.setImageTintList(
                iconView,
                ColorUtil.createColorStateList( uncheckedColor,checkedColor, ColorUtils.setAlphaComponent(uncheckedColor, 125))
        );

        // 设置 labelView 的文本内容
        labelView.setText(labelRes);
        // 设置 labelView 的文本颜色，颜色随状态变化
        labelView.setTextColor(
                ColorUtil.createColorStateList( uncheckedColor,checkedColor, ColorUtils.setAlphaComponent(uncheckedColor, 125))
        );

        // 更新 ItemView 的选中状态
        updateSelectedState();
    }

}
