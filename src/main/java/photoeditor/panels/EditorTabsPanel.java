/*
 * Hosts the editor's tabbed container: a pager of adjust, filter and sticker panels with a tab
 * strip, rebuilt for an editing mode by setupTabs. Page changes update currentPanel and each
 * panel's own controls through updatePanels, and setContainerVisible shows or hides the container
 * and those controls together. The three panels are created once in the constructor and reused by
 * every setupTabs call. panels and tabTitles are rebuilt together and read by position by the
 * pager adapter and the tab configurator. The back button forwards to the activity's back
 * handling.
 */
package photoeditor.panels;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.photoeditor.adapter.TitledPagerAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import drawable.IndicatorDrawable;

import util.DensityUtil;

import app.panel.BasePanel;

import app.editor.loading.AccountManager;

import model.BgTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class EditorTabsPanel implements View.OnClickListener {
    private final List<BasePanel> panels;
    private final List<String> tabTitles;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ViewGroup container;
    private AdjustPanel adjustPanel;
    private FilterPanel filterPanel;
    private StickerPanel stickerPanel;
    private BasePanel currentPanel;
    private PhotoEditorActivity activity;
    private StickerView stickerView;

    public EditorTabsPanel(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        this.panels = new ArrayList();
        this.tabTitles = new ArrayList();
        this.activity = activity;
        this.stickerView = stickerView;
        container = (ViewGroup) rootView.findViewById(ResourceIds.tabsContainer);
        // Consumes every touch so none reaches views beneath the container.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        container.findViewById(ResourceIds.backButton).setOnClickListener(this);
        tabLayout = (ExtendTabLayout) container.findViewById(ResourceIds.tabLayout);
        viewPager = (NoScrollViewPager) container.findViewById(ResourceIds.viewPager);
        adjustPanel = new AdjustPanel(activity, rootView, stickerView);
        filterPanel = new FilterPanel(activity, rootView, stickerView);
        stickerPanel = new StickerPanel(activity, rootView, stickerView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions index straight into panels, so the order built in setupTabs
                // decides which panel each page is.
                currentPanel = (BasePanel) panels.get(position);
                updatePanels(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public boolean isContainerShown() {
        return container != null && container.isShown();
    }

    public boolean isCurrentPanelReady() {
        // Delegates to the current panel; currentPanel is first set by setupTabs or a page change,
        // so this needs setupTabs to have run with a known mode.
        return currentPanel.handleBack();
    }

    /**
     * Modes 100 to 102 take their tabs from the editor config, mapping type 0, 1 and 2 to adjust,
     * filter and sticker; 103, 104 and 105 show only that one panel. The mode then picks the start
     * page: 100 or 103 adjust, 101 or 104 filter, 102 or 105 sticker. Any other mode leaves both
     * lists empty and returns before selecting a page.
     */
    public void setupTabs(int mode) {
        // Cleared first so repeated calls rebuild rather than append.
        panels.clear();
        tabTitles.clear();
        if (mode == 100 || mode == 101 || mode == 102) {
            for (BgTypeInfo typeInfo : (List<BgTypeInfo>) AccountManager.getInstance().getEditorConfig().getTabs()) {
                if (typeInfo.getType() == 0) {
                    panels.add(adjustPanel);
                } else if (typeInfo.getType() == 1) {
                    panels.add(filterPanel);
                } else if (typeInfo.getType() == 2) {
                    panels.add(stickerPanel);
                }
                // A title is added for every config entry, whatever its type.
                tabTitles.add(activity.getString(typeInfo.getTitleRes()));
            }
        } else if (mode == 103) {
            panels.add(adjustPanel);
            tabTitles.add(activity.getString(StringRes.adjustTitle));
        } else if (mode == 104) {
            panels.add(filterPanel);
            tabTitles.add(activity.getString(StringRes.filterTitle));
        } else if (mode == 105) {
            panels.add(stickerPanel);
            tabTitles.add(activity.getString(StringRes.stickerTitle));
        }
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(activity).inflate(ResourceIdsMain.tabItemLayout, tab.view, false);
                TextView titleText = (TextView) customView.findViewById(ResourceIds.tabTitle);
                titleText.setText((CharSequence) tabTitles.get(position));
                // With one panel the tab reads as a plain heading: white text (-1 is opaque white
                // as an ARGB int), 16 sp, no background.
                if (panels.size() == 1) {
                    titleText.setTextColor(-1);
                    titleText.setTextSize(16.0f);
                    customView.setBackground(null);
                }
                tab.setCustomView(customView);
            }
        });
        // Only several tabs get the 60 by 2 dp indicator; a single tab gets a fully transparent
        // one.
        if (panels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new IndicatorDrawable(activity, DensityUtil.dp2px(activity, 60.0f), DensityUtil.dp2px(activity, 2.0f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        viewPager.setAdapter(new TitledPagerAdapter(activity, panels, tabTitles));
        viewPager.setScrollable(false);
        viewPager.setSmoothScroll(false);
        // Linked after the adapter is set so the tabs are built from it.
        tabLayout.setupWithViewPager(viewPager);
        switch (mode) {
            case 100:
            case 103:
                currentPanel = adjustPanel;
                break;
            case 101:
            case 104:
                currentPanel = filterPanel;
                break;
            case 102:
            case 105:
                currentPanel = stickerPanel;
                break;
            default:
                return;
        }
        // Moves the pager to the chosen panel's position in the list built above.
        viewPager.setCurrentItem(panels.indexOf(currentPanel));
    }

    public void setContainerVisible(boolean visible) {
        // Hidden with GONE; the panels' own controls follow through updatePanels.
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        updatePanels(visible);
    }

    private void updatePanels(boolean visible) {
        // Visible: the current filter or sticker panel shows its controls and every other panel
        // hides them.
        if (visible) {
            for (BasePanel panel2 : panels) {
                if (panel2 == currentPanel) {
                    if (!(panel2 instanceof AdjustPanel)) {
                        if (panel2 instanceof FilterPanel) {
                            ((FilterPanel) panel2).setContainerVisible(true);
                        } else if (panel2 instanceof StickerPanel) {
                            ((StickerPanel) panel2).setPanelVisible(true);
                        }
                    } else {
                        // The adjust panel is hidden even when it is the current one
                        ((AdjustPanel) panel2).setPanelVisible(false);
                    }
                } else if (!(panel2 instanceof AdjustPanel)) {
                    if (panel2 instanceof FilterPanel) {
                        ((FilterPanel) panel2).setContainerVisible(false);
                    } else if (panel2 instanceof StickerPanel) {
                        ((StickerPanel) panel2).setPanelVisible(false);
                    }
                } else {
                    ((AdjustPanel) panel2).setPanelVisible(false);
                }
            }
            return;
        }
        // Not visible: every panel's controls are hidden, whichever is current.
        for (BasePanel panel2 : panels) {
            if (panel2 instanceof AdjustPanel) {
                ((AdjustPanel) panel2).setPanelVisible(false);
            } else if (panel2 instanceof FilterPanel) {
                ((FilterPanel) panel2).setContainerVisible(false);
            } else if (panel2 instanceof StickerPanel) {
                ((StickerPanel) panel2).setPanelVisible(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click means back.
        activity.onBackPressed();
    }
}
