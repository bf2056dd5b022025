/*
 * Builds the whole shadow editor in its constructor: tabs tied to a pager that cannot be swiped, a
 * page with size and opacity seek bars, and a page with a colour list. Each control writes
 * straight into the shared SolnoRoConfigure and calls activity.refreshShadow, so the preview
 * follows a drag live instead of waiting for release. configure is the only store of the shadow
 * values: the colour highlight is read back from it, and the seek bars start at their layout
 * defaults rather than being set from it.
 */
package app.solnoro;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.ColorAdapter;
import adapter.SettingsManager;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import listener.SeekBarListener;

import drawable.IndicatorDrawable;

import color.ColorRepository;

import util.DensityUtil;

import app.view.ColorConverter;

import decoration.SpaceItemDecoration2;

import java.util.ArrayList;

/**
 * Shadow settings sub-panel with two pages, size/opacity and colour, shown in a tabbed pager; it
 * lives inside SolnoRoToolPanel's container.
 */
public class SolnoRoShadowPanel {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private ColorAdapter colorAdapter;
    private View rootView;
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private CustomSeekBar shadowSizeSeekBar;
    private CustomSeekBar shadowOpacitySeekBar;
    private TextView shadowSizeText;
    private TextView shadowOpacityText;
    private RecyclerView colorRecycler;

    public SolnoRoShadowPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        this.activity = activity;
        this.configure = configure;
        this.rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelShadow, null);
        // Consume touches so they do not reach the views underneath
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Hides the optionStart and optionEnd views of the shared panelShadow layout; GONE also
        // gives their space back to the rest of the layout.
        this.rootView.findViewById(ResourceIds.optionStart).setVisibility(View.GONE);
        this.rootView.findViewById(ResourceIds.optionEnd).setVisibility(View.GONE);
        this.tabLayout = (TabLayout) this.rootView.findViewById(ResourceIds.tabLayout);
        this.viewPager = (NoScrollViewPager) this.rootView.findViewById(ResourceIds.viewPager);
        // Pages change only through the tabs, and without the smooth scroll animation.
        this.viewPager.setScrollable(false);
        this.viewPager.setSmoothScrollEnabled(false);
        View adjustPage = LayoutInflater.from(activity).inflate(ResourceIdsMain.pageShadowAdjust, null);
        View colorPage = LayoutInflater.from(activity).inflate(ResourceIdsMain.pageShadowColor, null);
        // Page order must match title order: index 0 is the adjust page and index 1 is the colour
        // page.
        ArrayList pages = new ArrayList();
        pages.add(adjustPage);
        pages.add(colorPage);
        ArrayList titles = new ArrayList();
        titles.add(activity.getString(StringRes.shadowAdjust));
        titles.add(activity.getString(StringRes.shadowColor));
        this.viewPager.setAdapter(new SettingsManager(pages, titles));
        // setupWithViewPager builds the tabs from the pager's adapter, so it has to come after
        // setAdapter.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Replaces the default tab indicator with an IndicatorDrawable built from 60dp and 2dp,
        // converted to pixels for the screen density.
        this.tabLayout.setSelectedTabIndicator(new IndicatorDrawable(activity, DensityUtil.dp2px(activity, 60.0f), DensityUtil.dp2px(activity, 2.0f)));
        ColorConverter.applyTo(this.tabLayout);
        // The controls are looked up in the page views themselves, which works no matter when the
        // pager adds those pages to rootView's hierarchy.
        this.shadowSizeSeekBar = (CustomSeekBar) adjustPage.findViewById(ResourceIds.shadowSizeSeekBar);
        this.shadowOpacitySeekBar = (CustomSeekBar) adjustPage.findViewById(ResourceIds.shadowOpacitySeekBar);
        this.shadowSizeText = (TextView) adjustPage.findViewById(ResourceIds.shadowSizeText);
        this.shadowOpacityText = (TextView) adjustPage.findViewById(ResourceIds.shadowOpacityText);
        this.shadowSizeSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar customSeekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
                SolnoRoShadowPanel.this.shadowSizeText.setText(String.valueOf(progress));
                // Progress is stored unscaled, so the seek bar's range is the shadow size range
                // itself.
                SolnoRoShadowPanel.this.configure.setShadowSize(progress);
                SolnoRoShadowPanel.this.activity.refreshShadow();
            }

            @Override
            public void onStopTrackingTouch(SeekBar customSeekBar) {
            }
        });
        this.shadowOpacitySeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar customSeekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
                SolnoRoShadowPanel.this.shadowOpacityText.setText(String.valueOf(progress));
                // Opacity is likewise stored as the raw progress value.
                SolnoRoShadowPanel.this.configure.setShadowOpacity(progress);
                SolnoRoShadowPanel.this.activity.refreshShadow();
            }

            @Override
            public void onStopTrackingTouch(SeekBar customSeekBar) {
            }
        });
        int spacing = DensityUtil.dp2px(activity, 16.0f);
        this.colorRecycler = (RecyclerView) colorPage.findViewById(ResourceIds.colorRecycler);
        // Tells RecyclerView that adapter changes never alter the list's own size, so it can skip
        // laying itself out again.
        this.colorRecycler.setHasFixedSize(true);
        this.colorRecycler.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        this.colorAdapter = new ColorAdapter(activity, ColorRepository.getInstance(activity).getColors(), new ColorAdapter.ColorCallback() {
            @Override
            public void onColorSelected(int position, int color) {
                // refreshSelection comes after setShadowColor because the adapter learns the
                // highlight only through getSelectedColor, which reads configure.
                SolnoRoShadowPanel.this.configure.setShadowColor(color);
                SolnoRoShadowPanel.this.activity.refreshShadow();
                SolnoRoShadowPanel.this.colorAdapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                return SolnoRoShadowPanel.this.configure.getShadowColor();
            }
        });
        this.colorRecycler.setAdapter(this.colorAdapter);
    }

    /**
     * Call only once, because adding the same view to a second parent throws; SolnoRoToolPanel
     * ensures this by creating the panel lazily.
     */
    public void attachTo(FrameLayout frameLayout) {
        frameLayout.addView(this.rootView);
    }

    /**
     * Brings this panel back over the sibling panels in the shared container without adding it
     * again.
     */
    public void bringToFront(FrameLayout frameLayout) {
        frameLayout.bringChildToFront(this.rootView);
    }
}
