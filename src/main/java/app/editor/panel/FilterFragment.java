/*
 * Runs the adjustment screen. It previews the editor's current bitmap in a GPU image view through
 * an EffectChain of sixteen FilterItems, and shows one or more adjustment panels (basic, curve,
 * texture) in a tab-driven pager chosen by the filter type argument. Each panel is built with a
 * reference to this fragment, which exposes the item list, replacement of the chain's two spare
 * slots, and re-rendering. Holding compare swaps the chain for a plain FilterItem. Apply renders
 * the result bitmap off the UI thread, then hands it to the activity and removes the fragment. The
 * activity must already be attached when onViewCreated runs, since setup reads its bitmap and
 * resources.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.GPUImageView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.photoeditor.adapter.TitledPagerAdapter;
import app.photoeditor.curve.BasicPanel;
import app.photoeditor.curve.CurveAdjustPanel;
import app.photoeditor.curve.TexturePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResGroupC;
import app.resources.StringRes;
import app.gesture.TransformGestureHandler;
import util.DensityUtil;
import executor.BackgroundExecutor;
import drawable.IndicatorDrawable;
import app.panel.BasePanel;
import base.BaseFragment2;
import app.editor.loading.AccountManager;
import model.BgTypeInfo;
import filter.EffectChain;
import filter.FilterItem;
import adjust.AdjustItemB;
import adjust.AdjustItemC;
import adjust.AdjustItemE;
import adjust.AdjustItemH;
import adjust.AdjustItemI;
import adjust.AdjustItemJ;
import adjust.AdjustItemK;
import adjust.AdjustItemL;
import adjust.AdjustItemN;
import adjust.AdjustItemO;
import adjust.AdjustItemQ;
import adjust.AdjustItemR;
import adjust.AdjustItemT;
import adjust.AdjustItemU;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends BaseFragment2 implements View.OnClickListener, View.OnTouchListener {
    /**
     * The sixteen items given to the EffectChain, in build order; positions 14 and 15 start as
     * plain FilterItems and are the slots that addAdjustment and removeAdjustment overwrite.
     */
    private List<FilterItem> filterItems;
    /**
     * Chain shown in the preview; the compare button swaps it out on press and back on release.
     */
    private EffectChain renderFilter;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Value from the arguments, expected to be 100–105. Types 100–102 build tabs from the
     * account's edit config and preselect basic, curve or texture; 103–105 show only that single
     * panel.
     */
    private int filterType;
    private final List<BasePanel> panels = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private BasicPanel panelOne;
    private CurveAdjustPanel panelTwo;
    private TexturePanel panelThree;
    /**
     * Panel whose page is selected; set at the end of setup and on every page change, and read by
     * back handling and by apply. Stays null if filterType is outside 100–105.
     */
    private BasePanel currentPanel;
    private GPUImageView imageView;
    private Bitmap bitmap;
    /**
     * Plain FilterItem shown while compare is held, so the preview drops every adjustment in the
     * chain.
     */
    private FilterItem defaultPanel;
    private PhotoEditorActivity activity;

    /**
     * onViewCreated reads the type back from key_filter_type through getArguments, so the fragment
     * has to be created here to carry that argument.
     */
    public static FilterFragment newInstance(int type) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_filter_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_adjust;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        filterType = getArguments().getInt("key_filter_type");
        // The root consumes every touch so events do not fall through to views beneath the
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bitmap = activity.getCurrentBitmap();
        imageView = view.findViewById(ResourceIds.gpu_image_view);
        TransformGestureHandler.create(view.findViewById(ResourceIds.gpu_image_container), imageView, true, true, false);
        // The preview background takes the resource color split into 0–1 floats per channel, e.g.
        // a red channel of 51 becomes 0.2.
        int color = activity.getResources().getColor(ResGroupC.preview_background);
        imageView.setBackgroundColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        // Ratio is width over height in float, e.g. a 4000×3000 bitmap gives 1.333; the 1f factor
        // avoids integer division, which would give 1.
        imageView.setRatio(1f * bitmap.getWidth() / bitmap.getHeight());
        imageView.setImage(bitmap);

        filterItems = new ArrayList<>();
        filterItems.add(new AdjustItemK());
        filterItems.add(new AdjustItemH());
        filterItems.add(new AdjustItemJ());
        filterItems.add(new AdjustItemO());
        filterItems.add(new AdjustItemQ());
        filterItems.add(new AdjustItemL());
        filterItems.add(new AdjustItemN());
        filterItems.add(new AdjustItemT());
        filterItems.add(new AdjustItemU());
        filterItems.add(new AdjustItemR());
        filterItems.add(new AdjustItemE(activity));
        filterItems.add(new AdjustItemI());
        filterItems.add(new AdjustItemB(activity));
        filterItems.add(new AdjustItemC(activity));
        // 最后两个位置（14、15）为占位，稍后可被替换
        filterItems.add(new FilterItem());
        filterItems.add(new FilterItem());
        // The chain is built only after all sixteen items are added, so every slot index up to 15
        // exists from the start.
        renderFilter = new EffectChain(filterItems);
        imageView.setFilter(renderFilter);
        defaultPanel = new FilterItem();

        view.findViewById(ResourceIds.btn_apply).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_discard).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_compare).setOnTouchListener(this);

        tabLayout = view.findViewById(ResourceIds.tab_layout);
        viewPager = view.findViewById(ResourceIds.view_pager);

        panelOne = new BasicPanel(activity, this);
        panelTwo = new CurveAdjustPanel(activity, this);
        panelThree = new TexturePanel(activity, this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position indexes panels, which is in tab order, so the selected tab maps
                // straight to its panel.
                currentPanel = panels.get(position);
                // 通知各面板是否为当前页
                for (BasePanel panel : panels) {
                    // Each panel type has its own show/hide call; the current panel gets true and
                    // every other panel false.
                    if (panel == currentPanel) {
                        if (panel instanceof BasicPanel) {
                            ((BasicPanel) panel).showPanel(true);
                        } else if (panel instanceof CurveAdjustPanel) {
                            ((CurveAdjustPanel) panel).setButtonsVisible(true);
                        } else if (panel instanceof TexturePanel) {
                            ((TexturePanel) panel).setPageSelected(true);
                        }
                    } else {
                        if (panel instanceof BasicPanel) {
                            ((BasicPanel) panel).showPanel(false);
                        } else if (panel instanceof CurveAdjustPanel) {
                            ((CurveAdjustPanel) panel).setButtonsVisible(false);
                        } else if (panel instanceof TexturePanel) {
                            ((TexturePanel) panel).setPageSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        switch (filterType) {
            case 100:
            case 101:
            case 102:
                // Tabs follow the config list order: type 0 adds basic, 1 curve, 2 texture, and
                // each entry's title resource is added to titles.
                List<BgTypeInfo> types = AccountManager.getInstance().getEditConfig().getAdjustTabs();
                for (BgTypeInfo info : types) {
                    if (info.getType() == 0) {
                        panels.add(panelOne);
                    } else if (info.getType() == 1) {
                        panels.add(panelTwo);
                    } else if (info.getType() == 2) {
                        panels.add(panelThree);
                    }
                    titles.add(activity.getString(info.getTitleRes()));
                }
                break;
            case 103:
                panels.add(panelOne);
                titles.add(activity.getString(StringRes.adjust_basic));
                break;
            case 104:
                panels.add(panelTwo);
                titles.add(activity.getString(StringRes.adjust_curve));
                break;
            case 105:
                panels.add(panelThree);
                titles.add(activity.getString(StringRes.adjust_texture));
                break;
        }
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets a custom view titled by position from titles, which must line up
                // with panels; with a single panel the tab becomes a plain white 16sp title with
                // no background.
                View tabView = LayoutInflater.from(activity).inflate(
                        ResourceIdsMain.item_adjust_tab, tab.view, false);
                TextView textView = tabView.findViewById(ResourceIds.tab_title);
                textView.setText(titles.get(position));
                if (panels.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16f);
                    tabView.setBackground(null);
                }
                tab.setCustomView(tabView);
            }
        });
        // A 60dp by 2dp indicator appears only with more than one tab; otherwise a transparent
        // drawable hides it.
        tabLayout.setSelectedTabIndicator(panels.size() > 1 ? new IndicatorDrawable(activity,
                DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)) : new ColorDrawable(Color.TRANSPARENT));
        // The adapter gets the same panels and titles lists, and the tabs are linked only after
        // the adapter is set so they mirror its pages.
        TitledPagerAdapter adapter = new TitledPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(adapter);
        viewPager.setScrollable(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);

        // 100 and 103 start on basic, 101 and 104 on curve, 102 and 105 on texture; any other type
        // returns before a page is selected, leaving currentPanel null.
        switch (filterType) {
            case 100:
            case 103:
                currentPanel = panelOne;
                break;
            case 101:
            case 104:
                currentPanel = panelTwo;
                break;
            case 102:
            case 105:
                currentPanel = panelThree;
                break;
            default:
                return;
        }
        // Jumps to the chosen panel's tab, e.g. config tabs [basic, curve, texture] with type 101
        // gives index 1.
        viewPager.setCurrentItem(panels.indexOf(currentPanel));
    }

    @Override
    public boolean onBackPressed() {
        // Once exiting is set, back is no longer offered to the panel.
        if (exiting) {
            return false;
        }
        // Otherwise the current panel decides; with no current panel, back is not consumed.
        return currentPanel != null && currentPanel.handleBack();
    }

    /**
     * Returns the list built in onViewCreated, the same object passed to the EffectChain
     * constructor; null before the view is created.
     */
    public List<FilterItem> getFilterItems() {
        return filterItems;
    }

    public void resetPreview() {
        imageView.requestRender();
    }

    public void addAdjustment(FilterItem filter) {
        // Overwrites slot 15 of the chain, then assigns the chain to the view again.
        renderFilter.setFilterAt(15, filter);
        imageView.setFilter(renderFilter);
    }

    public void removeAdjustment(FilterItem filter) {
        // Overwrites slot 14, the other spare slot, then reassigns the chain.
        renderFilter.setFilterAt(14, filter);
        imageView.setFilter(renderFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a PhotoEditorActivity; the cached
        // reference is used throughout view setup.
        this.activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Discard sets exiting and removes the fragment without rendering anything.
        if (viewId == ResourceIds.btn_discard) {
            exiting = true;
            removeSelf();
        } else if (viewId == ResourceIds.btn_apply) {
            // For the basic panel, setting exiting first makes onBackPressed return false, so
            // apply goes straight to rendering. Other panels first get the back press, and if they
            // consume it, apply stops here.
            if (currentPanel instanceof BasicPanel) {
                exiting = true;
            }
            if (onBackPressed()) {
                return;
            }
            // Loading is shown and the preview hidden before the background render starts.
            activity.showLoading(true);
            imageView.setVisibility(View.GONE);
            // 在后台线程生成处理后的图片，再回到主线程应用
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is produced on the executor's thread. Hiding the loading state,
                    // passing the bitmap to the activity and removing the fragment then run in
                    // that order back on the UI thread.
                    final Bitmap result = imageView.getRenderer().getResultBitmap();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoading(false);
                            activity.applyBitmap(result);
                            removeSelf();
                        }
                    });
                }
            });
        }
    }

    // 按住对比按钮时显示未调整的效果，松开后恢复
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the compare button swaps filters. Press shows the plain item; UP, CANCEL or OUTSIDE
        // restore the chain, so a cancelled gesture does not leave the preview unadjusted. Other
        // actions on the button return false, and touches on any other view return true.
        if (v.getId() == ResourceIds.btn_compare) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imageView.setFilter(defaultPanel);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    imageView.setFilter(renderFilter);
                    v.setPressed(false);
                    break;
                default:
                    return false;
            }
        }
        return true;
    }
}
