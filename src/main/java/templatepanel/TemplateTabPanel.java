/*
 * Hosts the filter, overlay and background sub-panels as tabs in a view pager under a tab strip.
 * All three sub-panels are built once in initViews, and updateTabs then chooses, for a tab id,
 * which of them appear and which one is current. Show, hide and back handling go to the current
 * panel. Overlay and background panels are switched active while current, and the filter panel is
 * asked to close its filter list.
 */
package templatepanel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.photoeditor.adapter.TitledPagerAdapter;
import app.panel.BasePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import tabpanel.BaseTabPanel;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import drawable.IndicatorDrawable;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.editor.loading.AccountManager;
import model.BgTypeInfo;

public class TemplateTabPanel extends BasePanel implements View.OnClickListener {
    private TemplateActivity templateActivity;
    private NoScrollViewPager viewPager;
    private BackgroundPanel backgroundPanel;
    private final List<BaseTabPanel> tabPanels = new ArrayList<>();
    private ExtendTabLayout tabLayout;
    private OverlayPanel overlayPanel;
    private FilterPanel filterPanel;
    private TemplateViewGroup templateView;
    /**
     * Assigned only by updateTabs or a page change; onShown, onHide and keepsOpen rely on it being
     * set.
     */
    private BaseTabPanel currentPanel;
    /**
     * Index-aligned with tabPanels: the pager adapter and the tab configurator read position n
     * from both.
     */
    private final List<String> tabTitles = new ArrayList<>();

    public TemplateTabPanel(TemplateActivity templateActivity, TemplateViewGroup templateView) {
        super(templateActivity);
        this.templateActivity = templateActivity;
        this.templateView = templateView;
        initViews();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(templateActivity, 196);
    }

    @Override
    public void onClick(View v) {
        // The close button closes the whole bottom panel.
        templateActivity.closeBottomPanel();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.panel_template_tabs;
    }

    /**
     * Must run before updateTabs, which uses the sub-panels, the tab layout and the pager created
     * here.
     */
    public void initViews() {
        ImageView closeButton = view.findViewById(ResourceIds.tab_panel_close);
        closeButton.setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        viewPager = view.findViewById(ResourceIds.tab_view_pager);
        filterPanel = new FilterPanel(templateActivity, templateView);
        overlayPanel = new OverlayPanel(templateActivity, templateView);
        backgroundPanel = new BackgroundPanel(templateActivity, templateView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On each page change, every listed overlay or background panel is made active
                // only if it is the new current one, and a filter panel always hides its seek bar.
                currentPanel = tabPanels.get(position);
                for (BaseTabPanel panel : tabPanels) {
                    boolean isSelected = panel == currentPanel;
                    if (panel instanceof FilterPanel) {
                        ((FilterPanel) panel).setSeekBarVisible(false);
                    } else if (panel instanceof OverlayPanel) {
                        ((OverlayPanel) panel).setActive(isSelected);
                    } else if (panel instanceof BackgroundPanel) {
                        ((BackgroundPanel) panel).setActive(isSelected);
                    }
                }
            }
        });
    }




    /**
     * Rebuilds both lists, the tab look, the pager adapter and the current page for a tab id. Ids
     * 100 to 102 list one tab per config entry and differ only in which panel starts as current;
     * ids 103 to 105 show a single tab. Example: 101 with config types 0, 1, 2 gives filter,
     * overlay and background tabs and opens page 1.
     */
    public void updateTabs(int tabId) {
        tabPanels.clear();
        tabTitles.clear();
        // 100-102 show every tab type of the template config, 103-105 a single tab
        if (tabId == 100 || tabId == 101 || tabId == 102) {
            List<BgTypeInfo> bgTypeInfos = AccountManager.getInstance().getTemplateConfig().getTabTypes();
            for (BgTypeInfo typeInfo : bgTypeInfos) {
                if (typeInfo.getType() == 0) {
                    tabPanels.add(filterPanel);
                } else if (typeInfo.getType() == 1) {
                    tabPanels.add(overlayPanel);
                } else if (typeInfo.getType() == 2) {
                    tabPanels.add(backgroundPanel);
                }
                tabTitles.add(templateActivity.getString(typeInfo.getTitleRes()));
            }
        } else if (tabId == 103) {
            tabPanels.add(filterPanel);
            tabTitles.add(templateActivity.getString(StringRes.filter_title));
        } else if (tabId == 104) {
            tabPanels.add(overlayPanel);
            tabTitles.add(templateActivity.getString(StringRes.overlay_title));
        } else if (tabId == 105) {
            tabPanels.add(backgroundPanel);
            tabTitles.add(templateActivity.getString(StringRes.background_title));
        }
        tabLayout.setTabConfigurator(new ExtendTabLayout.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(templateActivity).inflate(ResourceIdsMain.item_template_tab, tab.view, false);
                TextView titleView = tabView.findViewById(ResourceIds.tab_title);
                titleView.setText(tabTitles.get(position));
                // A lone tab is styled as a plain heading: text color -1, which is opaque white as
                // an ARGB int, size 16 and no background.
                if (tabPanels.size() == 1) {
                    titleView.setTextColor(-1);
                    titleView.setTextSize(16);
                    tabView.setBackground(null);
                }
                tab.setCustomView(tabView);
            }
        });
        // The indicator drawable, built with 60 dp and 2 dp sizes, is used only with more than one
        // tab; a single tab gets a transparent one.
        if (tabPanels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new IndicatorDrawable(templateActivity, DensityUtil.dp2px(templateActivity, 60), DensityUtil.dp2px(templateActivity, 2)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(templateActivity, tabPanels, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Swiping and smooth scrolling are switched off, so pages change only through the tabs.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        switch (tabId) {
            case 100:
                currentPanel = filterPanel;
                break;
            case 101:
                currentPanel = overlayPanel;
                break;
            case 102:
                currentPanel = backgroundPanel;
                break;
            case 103:
                currentPanel = filterPanel;
                break;
            case 104:
                currentPanel = overlayPanel;
                break;
            case 105:
                currentPanel = backgroundPanel;
                break;
            // An unknown id returns before a page is chosen, leaving both lists empty and
            // currentPanel unchanged.
            default:
                return;
        }
        viewPager.setCurrentItem(tabPanels.indexOf(currentPanel));
    }

    @Override
    public void onShown() {
        // While the tabs show, photos in the template cannot be selected. Each listed panel
        // reloads its state, and a current overlay or background panel becomes active.
        templateView.setPhotoSelectable(false);
        for (BaseTabPanel panel : tabPanels) {
            panel.refresh();
        }
        if (currentPanel instanceof OverlayPanel) {
            ((OverlayPanel) currentPanel).setActive(true);
        } else if (currentPanel instanceof BackgroundPanel) {
            ((BackgroundPanel) currentPanel).setActive(true);
        }
    }

    @Override
    public void onHide() {
        templateView.setPhotoSelectable(true);
        // Hiding collapses the filter list of a current filter panel, or deactivates a current
        // overlay or background panel; it also makes photos selectable again.
        if (currentPanel instanceof FilterPanel) {
            currentPanel.handleBack();
        } else if (currentPanel instanceof OverlayPanel) {
            ((OverlayPanel) currentPanel).setActive(false);
        } else if (currentPanel instanceof BackgroundPanel) {
            ((BackgroundPanel) currentPanel).setActive(false);
        }
    }

    @Override
    public boolean keepsOpen() {
        // Back is consumed only when the current panel handles it. For example, a filter panel
        // with its filter list open returns true and the tabs stay; otherwise false lets the
        // bottom panel close.
        return currentPanel.handleBack();
    }
}
