/*
 * Keeps a row of equal-width text tabs in step with a ViewPager it listens to. setViewPager
 * registers the strip and builds the tabs from the adapter. After that the page callbacks update
 * currentPosition and currentOffset, which onDraw reads to slide the indicator and updateTabColors
 * reads to colour the tabs. Scrolling follows the paging so the active tab stays centred.
 * notifyDataSetChanged must be called again whenever the adapter's pages or titles change.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs for a ViewPager: one title per page (from the adapter's page titles), tapping a tab opens
 * its page, and an indicator line under the tabs follows the paging. The selected tab's text has
 * the selected color, the others the normal color.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Page index from the latest page callback; the next field is how far, from 0 to 1, the pager
     * has moved from it towards the following page.
     */
    private int currentPosition;
    private float currentOffset;
    private int selectedColor = 0xFF2E9EFF;
    private int normalColor = 0xFF757575;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to the strip's width, so the weighted tabs share
        // the whole width when their text is short.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        // Removing the listener from the previous pager keeps its page changes from moving this
        // strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        // The pager must not be null: it is dereferenced right below.
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Each listener captures its own final index; tapping moves the pager, and the strip
            // then hears back through onPageSelected.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 gives every tab the same share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabColors();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Text colors of the selected tab and of the others. */
    public void setTabTextColors(int selected, int normal) {
        this.selectedColor = selected;
        this.normalColor = normal;
        updateTabColors();
    }

    public void setTextColors(int selected, int normal) {
        setTabTextColors(selected, normal);
    }

    /**
     * Runs on rebuild, on colour changes and in onPageSelected, not during a drag, so tab colours
     * switch only when a page is selected.
     */
    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            ((TextView) tab).setTextColor(i == currentPosition ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards an adapter that shrank below the current position before the next page callback.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        // The indicator slides from the current tab towards the next one as the page moves.
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Example: tab 0 spans 0 to 100, tab 1 spans 100 to 220, offset 0.25: left = 0 + 100 *
            // 0.25 = 25 and right = 100 + 120 * 0.25 = 130.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // A bar indicatorHeight tall along the bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the pair being dragged between, so offset 0.5 means halfway
        // to position + 1.
        currentPosition = position;
        currentOffset = positionOffset;
        if (tabsContainer.getChildCount() > position) {
            View tab = tabsContainer.getChildAt(position);
            // Puts the point offset of the way across the tab in the middle of the strip: tab left
            // 300, width 100, offset 0.5 and a strip 400 wide give 300 + 50 - 150 = 200.
            smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * positionOffset) - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // A selected page has no offset, so the indicator sits exactly under its tab.
        currentOffset = 0;
        updateTabColors();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
