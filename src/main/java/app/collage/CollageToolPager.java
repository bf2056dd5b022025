/*
 * Hosts a tabbed pager of collage tool pages (CollageFilterPanel2, CollageFilterPanel and
 * CollageGlitchPanel), built once and reused. updateTabs rebuilds the page list and titles for an
 * item type, either from the configured background types or as a single page, then picks the page
 * to open. Swiping is off, so pages change only through the tabs, and each page change sets which
 * panel is visible. While the pager is shown, collage editing is off; onHide turns it back on, and
 * the back path is passed to the current page's dismiss.
 */
package app.collage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.editor.loading.AccountManager;
import app.photoeditor.adapter.TitledPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import drawable.IndicatorDrawable;
import model.BgTypeInfo;
import app.page.BasePage;
import app.panel.BasePanel;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CollageToolPager extends BasePanel implements View.OnClickListener {
    private CollageActivity activity;
    private CollageView collageView;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Raw lists holding BasePage pages and their String titles in the same order;
     * TitledPagerAdapter and the tab configurer read them by position.
     */
    private final List panels = new ArrayList<>();
    private final List panelTitles = new ArrayList<>();
    /**
     * The page on screen; set by updateTabs and by page changes, and read by onShown, onHide and
     * keepsOpen.
     */
    private BasePage currentPanel;
    private CollageFilterPanel2 firstPanel;
    private CollageFilterPanel secondPanel;
    private CollageGlitchPanel thirdPanel;

    public CollageToolPager(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
    }

    public void initViews() {
        view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        viewPager = view.findViewById(ResourceIds.view_pager);
        firstPanel = new CollageFilterPanel2(activity, collageView);
        secondPanel = new CollageFilterPanel(activity, collageView);
        thirdPanel = new CollageGlitchPanel(activity, collageView);
        // The listener is added once here and keeps working across updateTabs calls, because it
        // reads the panels list, which updateTabs changes in place.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page is passed true, with one exception: a CollageFilterPanel2
                // receives false whether it is selected or not.
                currentPanel = (BasePage) panels.get(position);
                for (Object panelObj : panels) {
                    BasePage panel = (BasePage) panelObj;
                    if (panel == currentPanel) {
                        if (panel instanceof CollageFilterPanel2) {
                            ((CollageFilterPanel2) panel).setPanelVisible(false);
                        } else if (panel instanceof CollageFilterPanel) {
                            ((CollageFilterPanel) panel).setPanelVisible(true);
                        } else if (panel instanceof CollageGlitchPanel) {
                            ((CollageGlitchPanel) panel).setPanelVisible(true);
                        }
                    } else if (panel instanceof CollageFilterPanel2) {
                        ((CollageFilterPanel2) panel).setPanelVisible(false);
                    } else if (panel instanceof CollageFilterPanel) {
                        ((CollageFilterPanel) panel).setPanelVisible(false);
                    } else if (panel instanceof CollageGlitchPanel) {
                        ((CollageGlitchPanel) panel).setPanelVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void updateTabs(int itemType) {
        panels.clear();
        panelTitles.clear();
        // Types 100 to 102 open every configured background type as its own tab, in config order;
        // types 103 to 105 open a single page. Any other type leaves both lists empty.
        if (itemType == 100 || itemType == 101 || itemType == 102) {
            for (BgTypeInfo item : (List<BgTypeInfo>) AccountManager.getInstance().getConfig().getBgTypes()) {
                // Config type 0 maps to firstPanel, 1 to secondPanel and 2 to thirdPanel; the
                // title is added for every entry.
                if (item.getType() == 0) {
                    panels.add(firstPanel);
                } else if (item.getType() == 1) {
                    panels.add(secondPanel);
                } else if (item.getType() == 2) {
                    panels.add(thirdPanel);
                }
                panelTitles.add(activity.getString(item.getTitleRes()));
            }
        } else if (itemType == 103) {
            panels.add(firstPanel);
            panelTitles.add(activity.getString(StringRes.filter2_title));
        } else if (itemType == 104) {
            panels.add(secondPanel);
            panelTitles.add(activity.getString(StringRes.filter_title));
        } else if (itemType == 105) {
            panels.add(thirdPanel);
            panelTitles.add(activity.getString(StringRes.glitch_title));
        }

        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(activity).inflate(LayoutIds.item_collage_tab, tab.view, false);
                TextView textView = customView.findViewById(ResourceIds.tab_title);
                textView.setText((CharSequence) panelTitles.get(position));
                // A single tab gets white 16sp text and no background, to read as a plain header
                // rather than a selectable tab.
                if (panels.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16.0F);
                    customView.setBackground(null);
                }
                tab.setCustomView(customView);
            }
        });

        // The 60dp by 2dp indicator is used only when there is more than one tab; a single tab
        // gets a transparent one.
        if (panels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new IndicatorDrawable(activity, DensityUtil.dp2px(activity, 60.0F), DensityUtil.dp2px(activity, 2.0F)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        // A new adapter is created on every call so the pager picks up the rebuilt lists.
        TitledPagerAdapter titledPagerAdapter = new TitledPagerAdapter(activity, panels, panelTitles);
        viewPager.setAdapter(titledPagerAdapter);
        // Turns off swiping and smooth scrolling, so pages change only by tapping a tab.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // Example: itemType 101 with configured types [0, 1] gives panels [firstPanel,
        // secondPanel] and currentPanel secondPanel, so the pager opens at index 1. Other item
        // types return early and the current page is left as it was.
        switch (itemType) {
            case 103:
                currentPanel = firstPanel;
                break;
            case 104:
                currentPanel = secondPanel;
                break;
            case 105:
                currentPanel = thirdPanel;
                break;
            case 100:
                currentPanel = firstPanel;
                break;
            case 101:
                currentPanel = secondPanel;
                break;
            case 102:
                currentPanel = thirdPanel;
                break;
            default:
                return;
        }

        int indexOf = panels.indexOf(currentPanel);
        viewPager.setCurrentItem(indexOf);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.panel_collage_tool;
    }

    @Override
    public void onShown() {
        // Editing the collage is turned off while a tool page is open, and the view is redrawn to
        // match.
        collageView.setEditEnabled(false);
        collageView.invalidate();
        // Every page is refreshed, not only the current one, so a tab switched to later already
        // shows up-to-date state.
        for (Object panel : panels) {
            ((BasePage) panel).refresh();
        }
        if (currentPanel instanceof CollageFilterPanel2) {
            ((CollageFilterPanel2) currentPanel).setPanelVisible(false);
        } else if (currentPanel instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentPanel).setPanelVisible(true);
        } else if (currentPanel instanceof CollageGlitchPanel) {
            ((CollageGlitchPanel) currentPanel).setPanelVisible(true);
        }
    }

    @Override
    public void onHide() {
        collageView.setEditEnabled(true);
        collageView.invalidate();
        // A CollageFilterPanel2 is dismissed while the other pages are only hidden.
        if (currentPanel instanceof CollageFilterPanel2) {
            currentPanel.dismiss();
        } else if (currentPanel instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentPanel).setPanelVisible(false);
        } else if (currentPanel instanceof CollageGlitchPanel) {
            ((CollageGlitchPanel) currentPanel).setPanelVisible(false);
        }
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 196.0F);
    }

    @Override
    public void onClick(View v) {
        // The close button leaves the whole tool pager through the activity's mode menu.
        activity.hideModeMenu();
    }

    @Override
    public boolean keepsOpen() {
        // The back path is decided by the current page: its dismiss result is returned as-is, so
        // true keeps the pager open.
        return currentPanel.dismiss();
    }
}
