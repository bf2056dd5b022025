/*
 * Horizontal bar that treats its NavigationItem children, in child order, as indexed tabs. It
 * keeps one selected index, can sync with a ViewPager and can report clicks to an
 * OnImageSelectListener. After inflation, refresh applies the stored index and gives each item the
 * background and this layout as its click listener. A click maps the item to its index among
 * NavigationItem children only, moves the pager there and reports the index. Clicks never select
 * an item directly; selection follows the pager's page change or an explicit setSelectedIndex.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import resources.Drawables;
import res.Styleables;

import listener.OnImageSelectListener;

public class NavigationLayout extends LinearLayout implements View.OnClickListener {
    private OnImageSelectListener listener;
    private ViewPager viewPager;
    public NavigationLayout(@NonNull Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Comes from the selectedIndex attribute, or 0 by default. A value outside the item range is
     * stored but leaves every item unselected.
     */
    private int selectedIndex;
    private final int itemBackgroundRes;
    public NavigationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性集合
        final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.NavigationLayout);
        // 获取自定义属性：itemBackgroundRes
        itemBackgroundRes = array.getResourceId(
                Styleables.NavigationLayout_itemBackground,
                Drawables.navigationItemBackground
        );
        // 获取自定义属性：selectedIndex
        selectedIndex = array.getInt(
                Styleables.NavigationLayout_selectedIndex,
                0
        );
        // 回收属性集合，释放资源
        array.recycle();

        // 设置布局为水平方向
        setOrientation(HORIZONTAL);
        // 设置子元素居中对齐
        setGravity(Gravity.CENTER_VERTICAL);
    }

    // 保存之前的选中索引
    private int previousIndex = -1;

    // 设置当前选中的索引
    public void setSelectedIndex(int value) {
        // Items are collected again on each call, so children added or removed since the last call
        // are counted. Children that are not NavigationItem do not take an index.
        final int childCount = getChildCount();
        final List<NavigationItem> items = new ArrayList<>();

        // 取消所有子元素的选中状态
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                items.add((NavigationItem) child);
            }
        }
        for (NavigationItem item : items) {
            item.setSelected(false);
        }

        // 保存之前的选中索引
        previousIndex = selectedIndex;

        // 更新当前选中的索引
        selectedIndex = value;

        // 如果选中的索引在有效范围内，则选中相应的子元素
        if (value >= 0 && value < items.size()) {
            // Example: with 3 items, a value of 3 clears all three and selects none, yet
            // selectedIndex still stores 3.
            items.get(value).setSelected(true);
        }
    }

    // 获取当前选中的索引
    public int getSelectedIndex() {
        return selectedIndex;
    }

    // 刷新界面
    public void refresh() {
        // 调用 setSelectedIndex 方法来设置当前选中的索引，实际上会触发界面的刷新
        setSelectedIndex(selectedIndex);

        // 遍历所有子元素，检查是否是 NavigationItem 类型，如果是，则更新背景资源和点击事件监听器
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                // Only items present at refresh time get the background and click listener. Items
                // added later need another refresh call.
                child.setBackgroundResource(itemBackgroundRes);
                child.setOnClickListener(this);
            }
        }
    }

    public void setOnItemSelectedListener(OnImageSelectListener value) {
        listener = value;
    }

    /**
     * Alias that just stores the listener.
     */
    public void setOnItemSelectListener(OnImageSelectListener value) {
        setOnItemSelectedListener(value);
    }

    /**
     * Ties the items to the pager's pages: the page shown selects its item, and clicking an item
     * shows its page.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Passing the already-bound pager returns early, so a second page listener is not added to
        // it.
        if (viewPager == pager) {
            return;
        }
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedIndex(position);
            }
        });
        // Selection matches the pager's current page at once instead of waiting for the next page
        // change.
        setSelectedIndex(pager.getCurrentItem());
    }

    public void setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        // With neither a listener nor a pager, a click does nothing.
        if (listener == null && viewPager == null) {
            return;
        }

        final int childCount = getChildCount();
        final List<NavigationItem> items=new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                items.add((NavigationItem) child);
            }
        }

        // indexOf returns -1 when v is not one of the collected items, and then both actions below
        // are skipped.
        final int index = items.indexOf((NavigationItem) v);
        if (index >= 0 && viewPager != null) {
            // When this changes the page, the pager fires onPageSelected, which calls
            // setSelectedIndex. That is how a click ends up selecting its item.
            viewPager.setCurrentItem(index);
        }
        if (index >= 0 && listener != null) {
            listener.onItemSelected (index);
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so they get their background, click listener and the
        // initial selection.
        refresh();
    }
}
