/*
 * Tool panel with three tabs, border, shadow and scale, whose sub-panels share one FrameLayout
 * container. A sub-panel is created and added to the container on the first tap of its tab. Later
 * taps bring the existing view to the front instead, so sub-panels keep their state while covered
 * by others. selectedTab records the highlighted tab, and a tap on the tab already selected does
 * nothing. initViews ends by simulating a tap on the border tab, so the panel opens with that tab
 * selected and its sub-panel built.
 */
package app.solnoro;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.panel.BasePanel;
import app.resources.ResColors;
import app.resources.ResDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import util.DensityUtil;

public class SolnoRoToolPanel extends BasePanel implements View.OnClickListener {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private FrameLayout container;
    private LinearLayout firstTab;
    private LinearLayout shadowTab;
    private LinearLayout scaleTab;
    private BorderPanel firstPanel;
    private SolnoRoShadowPanel shadowPanel;
    private SolnoRoScalePanel scalePanel;
    /**
     * Starts null and is only set by highlightTab; onClick compares against it by reference.
     */
    private View selectedTab;

    public SolnoRoToolPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        initViews();
    }

    @Override
    public int getHeight() {
        // Fixed height of 258dp, in pixels for the current density.
        return DensityUtil.dp2px(activity, 258.0f);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.btnBack) {
            // Back is passed to the activity's own back handling.
            this.activity.onBackPressed();
        } else if (view.getId() == ResourceIds.tabBorder) {
            if (this.selectedTab != this.firstTab) {
                highlightTab(this.selectedTab, this.firstTab);
                BorderPanel borderPanel = this.firstPanel;
                if (borderPanel == null) {
                    this.firstPanel = new BorderPanel(this.activity, this.configure);
                    this.firstPanel.attachTo(this.container);
                    // A newly added child is last in the container and so already drawn on top,
                    // which is why this branch returns without bringToFront.
                    return;
                }
                borderPanel.bringToFront(this.container);
            }
        } else if (view.getId() == ResourceIds.tabShadow) {
            if (this.selectedTab != this.shadowTab) {
                highlightTab(this.selectedTab, this.shadowTab);
                SolnoRoShadowPanel solnoRoShadowPanel = this.shadowPanel;
                if (solnoRoShadowPanel == null) {
                    this.shadowPanel = new SolnoRoShadowPanel(this.activity, this.configure);
                    this.shadowPanel.attachTo(this.container);
                    return;
                }
                solnoRoShadowPanel.bringToFront(this.container);
            }
        } else if (view.getId() == ResourceIds.tabScale && this.selectedTab != this.scaleTab) {
            highlightTab(this.selectedTab, this.scaleTab);
            SolnoRoScalePanel solnoRoScalePanel = this.scalePanel;
            if (solnoRoScalePanel == null) {
                this.scalePanel = new SolnoRoScalePanel(this.activity, this.configure);
                this.scalePanel.attachTo(this.container);
                return;
            }
            solnoRoScalePanel.bringToFront(this.container);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.panelSolnoRoTools;
    }

    // Resets the previous tab to white and tints the newly selected one.
    public void highlightTab(View view, View selectedView) {
        if (view != null) {
            ((ImageView) view.findViewById(ResourceIds.tabIcon)).setColorFilter(new LightingColorFilter(0, -1));
            ((TextView) view.findViewById(ResourceIds.tabText)).setTextColor(-1);
        }
        if (selectedView != null) {
            ((ImageView) selectedView.findViewById(ResourceIds.tabIcon)).setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(this.activity, ResColors.selectedTint)));
            ((TextView) selectedView.findViewById(ResourceIds.tabText)).setTextColor(ContextCompat.getColor(this.activity, ResColors.selectedTint));
        }
        // Either argument may be null; the first call passes null as the old tab.
        this.selectedTab = selectedView;
    }

    public void initViews() {
        this.view.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        this.container = (FrameLayout) this.view.findViewById(ResourceIds.panelContainer);
        this.firstTab = (LinearLayout) this.view.findViewById(ResourceIds.tabBorder);
        this.firstTab.setOnClickListener(this);
        ((ImageView) this.firstTab.findViewById(ResourceIds.tabIcon)).setImageResource(ResDrawables.iconBorder);
        ((TextView) this.firstTab.findViewById(ResourceIds.tabText)).setText(StringRes.border);
        this.shadowTab = (LinearLayout) this.view.findViewById(ResourceIds.tabShadow);
        this.shadowTab.setOnClickListener(this);
        ((ImageView) this.shadowTab.findViewById(ResourceIds.tabIcon)).setImageResource(ResDrawables.iconShadow);
        ((TextView) this.shadowTab.findViewById(ResourceIds.tabText)).setText(StringRes.shadow);
        this.scaleTab = (LinearLayout) this.view.findViewById(ResourceIds.tabScale);
        this.scaleTab.setOnClickListener(this);
        ((ImageView) this.scaleTab.findViewById(ResourceIds.tabIcon)).setImageResource(ResDrawables.iconScale);
        ((TextView) this.scaleTab.findViewById(ResourceIds.tabText)).setText(StringRes.scale);
        // selectedTab is still null here, so this tap highlights the border tab and creates its
        // panel. container must already be assigned above this call.
        onClick(this.firstTab);
    }
}
