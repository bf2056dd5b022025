/*
 * Hosts several freestyle sub-panels in tabs over a pager that cannot be swiped. setPanelsByMode
 * chooses the pages: modes 100–102 build every tab type listed in AccountManager's freestyle
 * config, 103–105 show a single page, and each mode picks its starting page. currentPanel follows
 * the selected page; keepsOpen delegates to it, and visibility calls are forwarded to the filter
 * and opacity panels as pages change or the host is shown or hidden. The three sub-panels are
 * built once in initViews and reused each time the mode changes.
 */
package app.photoeditor.freestyle;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.editor.loading.AccountManager;
import model.BgTypeInfo;
import drawable.IndicatorDrawable;
import app.pager.PagerPanel;
import app.panel.BasePanel;
import app.photoeditor.adapter.TitledPagerAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import util.DensityUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class FreestyleTabPanel extends BasePanel implements View.OnClickListener {

    /**
     * panels and titles are parallel lists indexed by page, rebuilt together in setPanelsByMode.
     */
    private final List panels = new ArrayList();
    private final List titles = new ArrayList();
    private FreestyleActivity activity;
    private FreeStyleView styleView;
    private ExtendTabLayout tabLayout;
    private PagerPanel currentPanel;
    private FreestyleStylePanel2 stylePanel;
    private FilterPanel brushPanel;
    private FreestyleOpacityPanel colorPanel;
    private NoScrollViewPager viewPager;

    public FreestyleTabPanel(FreestyleActivity activity, FreeStyleView styleView) {
        super(activity);
        this.activity = activity;
        this.styleView = styleView;
        this.initViews();
    }

    public void initViews() {
        ImageView backView = view.findViewById(ResourceIds.tabConfirmButton);
        backView.setOnClickListener(this);
        this.tabLayout = (ExtendTabLayout) view.findViewById(ResourceIds.tabLayout);
        this.viewPager = (NoScrollViewPager) view.findViewById(ResourceIds.viewPager);
        // The sub-panels are created once and shared, so they keep their state across mode
        // changes.
        this.stylePanel = new FreestyleStylePanel2(activity, styleView);
        brushPanel = new FilterPanel(activity, styleView);
        this.colorPanel = new FreestyleOpacityPanel(activity, styleView);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // currentPanel must match the selected page because keepsOpen and onHide act on
                // it. Filter and opacity panels are made visible only when they are current. Every
                // other panel, and the style panel whether selected or not, gets
                // setPanelVisible(false).
                currentPanel = (PagerPanel) panels.get(i);
                for (PagerPanel basePanel : (List<PagerPanel>) panels) {
                    if (basePanel == currentPanel) {
                        if (basePanel instanceof FreestyleStylePanel2) {
                            ((FreestyleStylePanel2) basePanel).setPanelVisible(false);
                        } else if (basePanel instanceof FilterPanel) {
                            ((FilterPanel) basePanel).setPanelVisible(true);
                        } else if (basePanel instanceof FreestyleOpacityPanel) {
                            ((FreestyleOpacityPanel) basePanel).setPanelVisible(true);
                        }
                    } else {
                        if (basePanel instanceof FreestyleStylePanel2) {
                            ((FreestyleStylePanel2) basePanel).setPanelVisible(false);
                        } else if (basePanel instanceof FilterPanel) {
                            ((FilterPanel) basePanel).setPanelVisible(false);
                        } else if (basePanel instanceof FreestyleOpacityPanel) {
                            ((FreestyleOpacityPanel) basePanel).setPanelVisible(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears both lists first, so each call replaces the previous set of pages rather than adding
     * to it.
     */
    public void setPanelsByMode(int paramInt) {
        this.panels.clear();
        this.titles.clear();

        // In these modes the configured tab types decide the pages and their order: type 0 adds
        // the style panel, 1 the filter panel and 2 the opacity panel. Each type adds a title from
        // its getTitleRes.
        if ((paramInt == 100) || (paramInt == 101) || (paramInt == 102)) {
            for (BgTypeInfo bgTypeInfo : (List<BgTypeInfo>) AccountManager.getInstance().getFreestyleConfig().getTabTypes()) {
                if (bgTypeInfo.getType() == 0) {
                    this.panels.add(this.stylePanel);
                } else if (bgTypeInfo.getType() == 1) {
                    this.panels.add(this.brushPanel);
                } else if (bgTypeInfo.getType() == 2) {
                    this.panels.add(this.colorPanel);
                }
                this.titles.add(this.activity.getString(bgTypeInfo.getTitleRes()));
            }
        } else if (paramInt == 103) {
            // Modes 103–105 show exactly one page with a fixed title.
            this.panels.add(this.stylePanel);
            this.titles.add(this.activity.getString(StringRes.freestyleStyleTitle));
        } else if (paramInt == 104) {
            this.panels.add(this.brushPanel);
            this.titles.add(this.activity.getString(StringRes.filterTitle));
        } else if (paramInt == 105) {
            this.panels.add(this.colorPanel);
            this.titles.add(this.activity.getString(StringRes.opacityTitle));
        }

        // Each tab gets an inflated custom view showing the title at its index. With a single page
        // the title is white (-1 is the ARGB value of white), 16 sp and without a background.
        this.tabLayout.setTabConfigurator(new ExtendTabLayout.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int i) {
                View view = LayoutInflater.from(activity).inflate(ResourceIdsMain.layoutTabItem, tab.view, false);
                TextView textView = (TextView) view.findViewById(ResourceIds.tabTitle);
                textView.setText((CharSequence) titles.get(i));
                if (panels.size() == 1) {
                    textView.setTextColor(-1);
                    textView.setTextSize(16f);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });
        // With more than one page the indicator is a 60 dp by 2 dp IndicatorDrawable; with one
        // page a transparent ColorDrawable hides it.
        tabLayout.setSelectedTabIndicator(this.panels.size() > 1 ? new IndicatorDrawable(this.activity, DensityUtil.dp2px(this.activity, 60f), DensityUtil.dp2px(this.activity, 2f)) : new ColorDrawable(0));
        TitledPagerAdapter titledPagerAdapter = new TitledPagerAdapter(this.activity, this.panels, this.titles);
        this.viewPager.setAdapter(titledPagerAdapter);
        // Swiping and animated page changes are turned off, so pages change only through the tabs
        // and switch at once.
        this.viewPager.setScrollable(false);
        this.viewPager.setSmoothScroll(false);
        // The tab configurator and indicator are installed before this call, which builds the tabs
        // from the adapter's pages.
        this.tabLayout.setupWithViewPager(this.viewPager);

        // Modes 100 and 103 open the style page, 101 and 104 the filter page, and 102 and 105 the
        // opacity page.
        if (paramInt == 100) {
            this.currentPanel = this.stylePanel;
        } else if (paramInt == 101) {
            this.currentPanel = this.brushPanel;
        } else if (paramInt == 102) {
            this.currentPanel = this.colorPanel;
        } else if (paramInt == 103) {
            this.currentPanel = this.stylePanel;
        } else if (paramInt == 104) {
            this.currentPanel = this.brushPanel;
        } else if (paramInt == 105) {
            this.currentPanel = this.colorPanel;
        } else {
            // Any other mode leaves both lists empty and returns without selecting a page, so
            // currentPanel keeps its earlier value.
            return;
        }

        // The starting page is found by identity in panels; for example, mode 101 with tab types
        // 0, 1, 2 selects page 1.
        this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(this.activity, 196f);
    }

    @Override
    public void onClick(View v) {
        // Only the tab confirm button uses this listener, so any click ends the operation.
        this.activity.clearOperation();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layoutFreestyleTab;
    }

    @Override
    public void onHide() {
        // Only the current page is told that the host is closing: the style panel through
        // keepsOpen, whose result is not used here, and the others by being hidden.
        PagerPanel basePanel = this.currentPanel;
        if (basePanel instanceof FreestyleStylePanel2) {
            ((FreestyleStylePanel2) basePanel).keepsOpen();
        } else if (basePanel instanceof FilterPanel) {
            ((FilterPanel) basePanel).setPanelVisible(false);
        } else if (basePanel instanceof FreestyleOpacityPanel) {
            ((FreestyleOpacityPanel) basePanel).setPanelVisible(false);
        }
    }

    @Override
    public boolean isRightSide() {
        return true;
    }

    @Override
    public boolean keepsOpen() {
        // Whether the whole tab panel stays open is decided by the page that is current.
        return this.currentPanel.keepsOpen();
    }

    @Override
    public void onShown() {
        // Every page, selected or not, refreshes its state from the shared view before the host
        // appears.
        for (PagerPanel basePanel : (List<PagerPanel>) this.panels) {
            basePanel.refreshState();
        }
        // Only the current page is made visible again, mirroring what onHide hid.
        if (this.currentPanel instanceof FilterPanel) {
            ((FilterPanel) this.currentPanel).setPanelVisible(true);
        } else if (this.currentPanel instanceof FreestyleOpacityPanel) {
            ((FreestyleOpacityPanel) this.currentPanel).setPanelVisible(true);
        }
    }
}
