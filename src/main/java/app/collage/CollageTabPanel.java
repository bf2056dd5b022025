/*
 * Hosts three collage editing pages (template, adjust and spacing) as tabs over a pager that
 * cannot be swiped. The order in the panels list is relied on elsewhere: setEffectValue casts
 * index 2 to the spacing panel, and refreshPanels refreshes indexes 0 and 1. Both confirming and
 * switching tabs call clearSelection on the activity, and confirming also hides the mode menu.
 */
package app.collage;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import drawable.IndicatorDrawable;
import app.page.BasePage;
import app.panel.BasePanel;
import app.photoeditor.adapter.TitledPagerAdapter;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import util.DensityUtil;
import app.view.ColorConverter;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class CollageTabPanel extends BasePanel {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * These are raw parallel lists: titles.get(i) labels panels.get(i) in the pager adapter.
     */
    private List panels, titles;
    private CollageActivity activity;
    private CollageView collageView;
    private CollageParentView parentView;

    public CollageTabPanel(CollageActivity activity, CollageView collageView, CollageParentView parentView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        this.parentView = parentView;

        initViews();
    }

    /**
     * Index 2 must stay the CollageSpacingPanel, or this cast throws.
     */
    public void setEffectValue(int value) {
        ((CollageSpacingPanel) panels.get(2)).applySpacing(value);
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 200.0F);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.collageTabPanel;
    }

    public void initViews() {
        // Only a confirm action exists; the cancel control is hidden.
        view.findViewById(ResourceIds.menuCancel).setVisibility(View.GONE);
        ImageView imageView = (ImageView) view.findViewById(ResourceIds.menuConfirm);
        imageView.setImageResource(DrawableRes.confirmIcon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clearSelection();
                activity.hideModeMenu();
            }
        });
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);

        TemplatePage templatePage = new TemplatePage(activity, collageView);
        AdjustPage adjustPage = new AdjustPage(activity, collageView);
        CollageSpacingPanel spacingPanel = new CollageSpacingPanel(activity, collageView);

        // With three pages, a limit of 2 keeps every page alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        panels = new ArrayList();
        panels.add(templatePage);
        panels.add(adjustPage);
        panels.add(spacingPanel);
        titles = new ArrayList();
        titles.add(activity.getString(StringRes.tabTemplate));
        titles.add(activity.getString(StringRes.tabAdjust));
        titles.add(activity.getString(StringRes.tabSpacing));
        TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are the only way to change page; swiping and smooth scrolling are both off.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new IndicatorDrawable(activity, DensityUtil.dp2px(activity, 60.0F), DensityUtil.dp2px(activity, 2.0F)));
        ColorConverter.applyTo(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Changing tabs clears the activity's current selection.
                activity.clearSelection();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Only the template and adjust pages are refreshed, and both must be BasePanel instances for
     * these casts to succeed; the spacing page is not refreshed here.
     */
    public void refreshPanels() {
        ((BasePanel) panels.get(0)).refresh();
        ((BasePanel) panels.get(1)).refresh();
    }
}
