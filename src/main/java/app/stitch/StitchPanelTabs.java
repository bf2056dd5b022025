/*
 * Hosts the filter, border and glitch pages in a tabbed pager whose content depends on a mode code
 * from 100 to 105. The three pages are built once in initViews and reused; setupTabs rebuilds the
 * parallel page and title lists, which the tab configurer and pager adapter then read by position.
 * currentPanel tracks the page on screen and is used by the page-change listener and the menu's
 * hide, keep-open and show hooks, so that only the active page's controls are visible. setupTabs
 * must run after initViews, because it uses the pages that initViews creates.
 */
package app.stitch;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.photoeditor.adapter.TitledPagerAdapter;

import drawable.IndicatorDrawable;

import util.DensityUtil;

import page.PagePanel;
import app.panel.BasePanel;

import app.editor.loading.AccountManager;

import model.BgTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class StitchPanelTabs extends BasePanel implements View.OnClickListener {
    /**
     * Pages and their titles are parallel lists: the title at index i labels the page at index i.
     */
    private final List<PagePanel> panels = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private StitchGlitchPanel glitchPanel;
    private StitchFilterPanel filterPanel;
    private FilterPanel borderPanel;

    /**
     * Set by setupTabs and by each page change, then read by onHide, keepsOpen and onShown.
     */
    private PagePanel currentPanel;

    private StitchActivity activity;
    private StitchView stitchView;

    public StitchPanelTabs(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initViews();
    }

    public void initViews() {
        view.findViewById(ResourceIds.iv_panel_close).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);

        // Each page is created once here and reused across every setupTabs call, so its selection
        // state persists between menu openings.
        filterPanel = new StitchFilterPanel(activity, stitchView);
        borderPanel = new FilterPanel(activity, stitchView);
        glitchPanel = new StitchGlitchPanel(activity, stitchView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages that are not selected always get their controls hidden, so only the active
                // page can show a slider.
                currentPanel = panels.get(position);
                // Only the selected page shows its controls; the filter page always starts with them hidden
                for (PagePanel panel : panels) {
                    if (panel == currentPanel) {
                        if (panel instanceof StitchFilterPanel) {
                            ((StitchFilterPanel) panel).setPanelVisible(false);
                        } else if (panel instanceof FilterPanel) {
                            ((FilterPanel) panel).setControlsVisible(true);
                        } else if (panel instanceof StitchGlitchPanel) {
                            ((StitchGlitchPanel) panel).setPanelVisible(true);
                        }
                    } else {
                        if (panel instanceof StitchFilterPanel) {
                            ((StitchFilterPanel) panel).setPanelVisible(false);
                        } else if (panel instanceof FilterPanel) {
                            ((FilterPanel) panel).setControlsVisible(false);
                        } else if (panel instanceof StitchGlitchPanel) {
                            ((StitchGlitchPanel) panel).setPanelVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setupTabs(int mode) {
        // Cleared first so repeated calls replace the tab set instead of appending to it.
        panels.clear();
        titles.clear();
        // 100-102 show every configured tab, 103-105 show a single tab
        switch (mode) {
            case 100:
            case 101:
            case 102:
                // Modes 100-102 build tabs from the configured type list: type 0 maps to the
                // filter page, 1 to the border page and 2 to the glitch page, in list order.
                List<BgTypeInfo> infos = AccountManager.getInstance().getTypeManager().getTypeInfos();
                for (BgTypeInfo info : infos) {
                    if (info.getType() == 0) {
                        panels.add(filterPanel);
                    } else if (info.getType() == 1) {
                        panels.add(borderPanel);
                    } else if (info.getType() == 2) {
                        panels.add(glitchPanel);
                    }
                    titles.add(activity.getString(info.getNameResId()));
                }
                break;
            // Modes 103-105 each show one page with its fixed title.
            case 103:
                panels.add(filterPanel);
                titles.add(activity.getString(StringRes.filterTitle));
                break;
            case 104:
                panels.add(borderPanel);
                titles.add(activity.getString(StringRes.borderTitle));
                break;
            case 105:
                panels.add(glitchPanel);
                titles.add(activity.getString(StringRes.glitchTitle));
                break;
        }

        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(activity).inflate(LayoutIds.st_ly_tab_item, tab.view, false);
                TextView textView = view.findViewById(ResourceIds.tv_name);
                textView.setText(titles.get(position));
                // A single tab is shown as a plain white title with no background, so it reads as
                // a heading rather than a tab.
                if (panels.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });
        // The underline indicator appears only with more than one tab; a single tab gets a
        // transparent one.
        if (panels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new IndicatorDrawable(activity, DensityUtil.dpToPx(activity, 60), DensityUtil.dpToPx(activity, 2)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        TitledPagerAdapter adapter = new TitledPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(adapter);
        // Swiping and smooth scrolling are off, so pages change only through tab taps and jump
        // straight to the target.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // This local shadows the field; it is copied to the field only after a mode is matched.
        PagePanel currentPanel;
        switch (mode) {
            case 100:
            case 103:
                // The mode picks the opening page; for example 104 opens the border page and 100
                // the filter page.
                currentPanel = filterPanel;
                break;
            case 101:
            case 104:
                currentPanel = borderPanel;
                break;
            case 102:
            case 105:
                currentPanel = glitchPanel;
                break;
            default:
                // For any mode outside 100-105 it returns here, leaving the field and the pager's
                // position unchanged.
                return;
        }
        this.currentPanel = currentPanel;
        // The page's index in the freshly built list gives the tab to open.
        viewPager.setCurrentItem(panels.indexOf(currentPanel));
    }

    @Override
    public int getHeight() {
        // Fixed menu height of 196 dp.
        return DensityUtil.dpToPx(activity, 196);
    }

    @Override
    public void onClick(View v) {
        activity.closeMenu();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.st_ly_panel_tabs;
    }

    @Override
    public void onHide() {
        // On hide only the active page's controls are closed; the filter page also closes its open
        // filter list.
        if (currentPanel instanceof StitchFilterPanel) {
            currentPanel.hidePanel();
        } else if (currentPanel instanceof FilterPanel) {
            ((FilterPanel) currentPanel).setControlsVisible(false);
        } else if (currentPanel instanceof StitchGlitchPanel) {
            ((StitchGlitchPanel) currentPanel).setPanelVisible(false);
        }
    }

    @Override
    public boolean keepsOpen() {
        // Delegates to the active page; the filter page returns true when it just closed its
        // filter list, so the menu stays open.
        return currentPanel.hidePanel();
    }

    @Override
    public void onShown() {
        // Every page reloads from the current photo first, so tabs opened later show up-to-date
        // state.
        for (PagePanel panel : panels) {
            panel.updateFromPhoto();
        }
        // The filter page is not revealed here; its slider appears only after a filter is picked.
        if (currentPanel instanceof FilterPanel) {
            ((FilterPanel) currentPanel).setControlsVisible(true);
        } else if (currentPanel instanceof StitchGlitchPanel) {
            ((StitchGlitchPanel) currentPanel).setPanelVisible(true);
        }
    }
}
