/*
 * Links a TabLayout to a ViewPager2 through TabLayoutMediator and gives each tab a custom view.
 * For every tab the mediator creates, the strategy inflates the config's layout and lets the
 * config fill it for that position.
 */
package com.welmerix.common.view.viewpager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a tab strip in step with a ViewPager2, each tab showing a view inflated from the layout
 * that the config names and filled by the config for its page.
 */
public class TabPagerBinder {

    /** Layout and content of the tab views. */
    public interface TabConfig {
        /** Layout inflated as the custom view of every tab. */
        int getLayoutId();

        /** Fills tabView, the inflated layout, for the page at position. */
        void bindTab(View tabView, int position);
    }

    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfig config;
    /**
     * Null until attach first runs; kept so a later attach can detach it.
     */
    private TabLayoutMediator mediator;

    public TabPagerBinder(TabLayout tabLayout, ViewPager2 viewPager, TabConfig config) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.config = config;
    }

    /**
     * Links the tabs to the pager; from then on the tabs are rebuilt whenever the pager's adapter
     * changes. Calling it again first unlinks the earlier binding.
     */
    public void attach() {
        // Detaching first keeps the old mediator from also rebuilding the tabs when the pager
        // changes.
        if (mediator != null) {
            mediator.detach();
        }
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // tab.view is passed only for layout parameters (attachToRoot false);
                // setCustomView then puts the view into the tab.
                View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(config.getLayoutId(), tab.view, false);
                config.bindTab(tabView, position);
                tab.setCustomView(tabView);
            }
        });
        mediator.attach();
    }
}
