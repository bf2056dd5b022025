/*
 * Adds a per-tab configuration hook to TabLayout. The listener sees each tab with its target
 * position before the tab is added, and setting a listener also runs it over the tabs already
 * present. The extra listener interfaces and setters all store into the same single field, so
 * whichever was set last is the one used.
 */
package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that lets its owner dress every tab as it is added (e.g. give it a custom view),
 * also the tabs made by setupWithViewPager. A listener set after tabs exist is applied to them at
 * once.
 */
public class ExtendTabLayout extends TabLayout {
    /**
     * Null means tabs are added unchanged.
     */
    private OnConfigureTabListener configureTabListener;

    /** Called for each tab with its position when it is added. */
    public interface OnConfigureTabListener {
        void onConfigureTab(@NonNull Tab tab, int position);
    }

    /** Same as {@link OnConfigureTabListener}. */
    public interface ConfigureTabCallback extends OnConfigureTabListener {
    }

    /** Same as {@link OnConfigureTabListener}. */
    public interface TabConfigurationStrategy extends OnConfigureTabListener {
    }

    /** Same as {@link OnConfigureTabListener}. */
    public interface TabConfigurator extends OnConfigureTabListener {
    }

    public ExtendTabLayout(Context context) {
        super(context);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigureTabListener(OnConfigureTabListener listener) {
        configureTabListener = listener;
        if (listener != null) {
            // Runs over the existing tabs at their current indexes, so a listener set late still
            // covers them. Setting null stops further calls but leaves already configured tabs as
            // they are.
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    listener.onConfigureTab(tab, i);
                }
            }
        }
    }

    /** Same as {@link #setOnConfigureTabListener(OnConfigureTabListener)}. */
    public void setConfigureTabCallback(ConfigureTabCallback callback) {
        setOnConfigureTabListener(callback);
    }

    /** Same as {@link #setOnConfigureTabListener(OnConfigureTabListener)}. */
    public void setTabConfigurationStrategy(TabConfigurationStrategy strategy) {
        setOnConfigureTabListener(strategy);
    }

    /** Same as {@link #setOnConfigureTabListener(OnConfigureTabListener)}. */
    public void setTabConfigurator(TabConfigurator configurator) {
        setOnConfigureTabListener(configurator);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // Called before super.addTab, so the tab is dressed before it joins the strip; position is
        // the index the caller asked for.
        if (configureTabListener != null) {
            configureTabListener.onConfigureTab(tab, position);
        }
        super.addTab(tab, position, setSelected);
    }
}
