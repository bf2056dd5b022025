/*
 * Hosts the sticker tool pages in a tabbed, non-swiping ViewPager and controls which of them are
 * in use. setTabType rebuilds the pages and titles lists for a type. Types 100 to 102 take the tab
 * order from the account config, 103 to 105 show a single page, and the type also picks the page
 * that opens first. Page changes update currentPage and the panel visibility of each page, and
 * setPanelVisible refreshes every page before showing the panel. The three page objects are
 * created once and reused across calls to setTabType.
 */
package app.collage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.editor.loading.AccountManager;
import model.BgTypeInfo;
import drawable.IndicatorDrawable;
import app.panel.BasePanel;
import app.photoeditor.adapter.TitledPagerAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import util.DensityUtil;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/** 编辑面板 */
public class ToolPanel implements View.OnClickListener {

  private ViewGroup panelView;
  private ExtendTabLayout tabLayout;
  private NoScrollViewPager viewPager;
  private BasePanel currentPage;
  /**
   * Pages for the current tab type, in tab order; titles holds one entry per page at the same
   * index.
   */
  private final List<BasePanel> pages = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();
  private CollageActivity activity;
  private StickerView stickerView;
  private StickerToolPage firstPage;
  private FilterPage secondPage;
  private StickerSettingsPage thirdPage;

  public ToolPanel(CollageActivity activity, StickerView stickerView) {
    this.activity = activity;
    this.stickerView = stickerView;
    panelView = activity.findViewById(ResourceIds.toolPanel);
    // Consumes all touches so they do not pass through the panel to the views below.
    panelView.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
    panelView.findViewById(ResourceIds.toolPanelBack).setOnClickListener(this);
    tabLayout = panelView.findViewById(ResourceIds.toolTabLayout);
    viewPager = panelView.findViewById(ResourceIds.toolViewPager);

    firstPage = new StickerToolPage(activity, stickerView);
    secondPage = new FilterPage(activity, stickerView);
    thirdPage = new StickerSettingsPage(activity, stickerView);

    viewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int i, float v, int i1) {}

          @Override
          public void onPageSelected(int i) {
            // Keeps currentPage in step with the pager, so the back check and the panel visibility
            // act on the shown page.
            currentPage = pages.get(i);
            updatePagesVisibility(true);
          }

          @Override
          public void onPageScrollStateChanged(int i) {}
        });
  }

  public boolean isPanelShown() {
    return panelView != null && panelView.isShown();
  }

  public boolean isCurrentPageReady() {
    // Delegates to the current page's handleBack; currentPage is null until setTabType or a page
    // change sets it.
    return currentPage.handleBack();
  }

  public void setTabType(int type) {
    // Both lists are rebuilt from scratch on each call, and an unknown type leaves them empty.
    pages.clear();
    titles.clear();

    switch (type) {
      case 100:
      case 101:
      case 102:
        List<BgTypeInfo> tabs = AccountManager.getInstance().getConfig().getTabTypes();
        // Each config entry of type 0, 1 or 2 adds the matching page, while a title is added for
        // every entry whatever its type.
        for (BgTypeInfo tab : tabs) {
          if (tab.getType() == 0) {
            pages.add(firstPage);
          } else if (tab.getType() == 1) {
            pages.add(secondPage);
          } else if (tab.getType() == 2) {
            pages.add(thirdPage);
          }
          titles.add(activity.getString(tab.getTitleRes()));
        }
        break;
      case 103:
        pages.add(firstPage);
        titles.add(activity.getString(StringRes.stickerToolTitle));
        break;
      case 104:
        pages.add(secondPage);
        titles.add(activity.getString(StringRes.filterTitle));
        break;
      case 105:
        pages.add(thirdPage);
        titles.add(activity.getString(StringRes.stickerSettingsTitle));
        break;
    }

    tabLayout.setConfigureTabCallback(
        new ExtendTabLayout.ConfigureTabCallback() {
          @Override
          public void onConfigureTab(TabLayout.Tab tab, int position) {
            View view =
                LayoutInflater.from(activity)
                    .inflate(ResourceIdsMain.tabTitleItem, tab.view, false);

            TextView textView = view.findViewById(ResourceIds.tabTitle);
            textView.setText(titles.get(position));
            // With one page the tab acts as a plain title: white 16 sp text and no background.
            if (pages.size() == 1) {
              textView.setTextColor(Color.WHITE);
              textView.setTextSize(16);
              view.setBackground(null);
            }
            tab.setCustomView(view);
          }
        });

    // The 60 by 2 dp indicator is drawn only when there is more than one tab to choose between.
    tabLayout.setSelectedTabIndicator(
        pages.size() > 1
            ? new IndicatorDrawable(
                activity, DensityUtil.dpToPx(activity, 60), DensityUtil.dpToPx(activity, 2))
            : new ColorDrawable(Color.TRANSPARENT));

    TitledPagerAdapter adapter = new TitledPagerAdapter(activity, pages, titles);
    viewPager.setAdapter(adapter);
    // Swiping and smooth scrolling are off, so the user changes pages through the tabs and
    // switches jump without animation.
    viewPager.setScrollEnabled(false);
    viewPager.setSmoothScrollEnabled(false);
    tabLayout.setupWithViewPager(viewPager);

    // For 100 to 102 the opening page is fixed by type, but its tab position comes from the config
    // order; unknown types return before any page is selected.
    switch (type) {
      case 100:
        currentPage = firstPage;
        break;
      case 101:
        currentPage = secondPage;
        break;
      case 102:
        currentPage = thirdPage;
        break;
      case 103:
        currentPage = firstPage;
        break;
      case 104:
        currentPage = secondPage;
        break;
      case 105:
        currentPage = thirdPage;
        break;
      default:
        return;
    }
    // Selects the page by its index in pages.
    viewPager.setCurrentItem(pages.indexOf(currentPage));
  }

  public void setPanelVisible(boolean visible) {
    if (visible) {
      // Pages are refreshed before the panel becomes visible, so they show the current layer's
      // state.
      for (BasePanel p : pages) p.refresh();
      panelView.setVisibility(View.VISIBLE);
    } else {
      panelView.setVisibility(View.GONE);
    }
    updatePagesVisibility(visible);
  }

  private void updatePagesVisibility(boolean visible) {
    if (visible) {
      for (BasePanel p : pages) {
        // The current page shows its own panel, except StickerToolPage, whose panel stays hidden;
        // every other page's panel is hidden.
        if (p == currentPage) {
          if (p instanceof StickerToolPage) {
            ((StickerToolPage) p).setPanelVisible(false);
          } else if (p instanceof FilterPage) {
            ((FilterPage) p).setPanelVisible(true);
          } else if (p instanceof StickerSettingsPage) {
            ((StickerSettingsPage) p).setPanelVisible(true);
          }
        } else {
          if (p instanceof StickerToolPage) {
            ((StickerToolPage) p).setPanelVisible(false);
          } else if (p instanceof FilterPage) {
            ((FilterPage) p).setPanelVisible(false);
          } else if (p instanceof StickerSettingsPage) {
            ((StickerSettingsPage) p).setPanelVisible(false);
          }
        }
      }
    } else {
      // Hiding the tool panel hides the panel of every page.
      for (BasePanel p : pages) {
        if (p instanceof StickerToolPage) {
          ((StickerToolPage) p).setPanelVisible(false);
        } else if (p instanceof FilterPage) {
          ((FilterPage) p).setPanelVisible(false);
        } else if (p instanceof StickerSettingsPage) {
          ((StickerSettingsPage) p).setPanelVisible(false);
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    // The panel's back button acts like the system back press.
    activity.onBackPressed();
  }
}
