/*
 * Hosts the sticker editing tools: four tab buttons switch a non-swipeable pager among text style,
 * font, color and layer sub-panels, whose add order fixes them at pages 0 to 3. A tab tap expands
 * the panel fully before changing page. Every click first dismisses the color sub-panel, and
 * closing the panel clears the tab highlight and deselects the sticker in the shared StickerView.
 */
package panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.photoeditor.adapter.TitledPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.panel2.FontPanel;
import app.panel2.LayerPanel;
import app.panel2.StickerColorPanel;
import app.panel2.TextStylePanel;

import resources.Ids;
import res.Layouts;

public class ToolPanel extends AnimatedPanel implements View.OnClickListener {
    private StickerView stickerView;
    private LinearLayout firstTab;
    private LinearLayout secondTab;
    private LinearLayout thirdTab;
    private LinearLayout fourthTab;
    private View root;
    private StickerColorPanel effectPanel;
    private TextStylePanel stickerPanel;
    private FontPanel fontPanel;
    private NoScrollViewPager pager;
    private LayerPanel layerPanel;
    private List subPanels;
    private View selectedTab;

    public ToolPanel(AppCompatActivity context, StickerView stickerView) {
        super(context);
        this.stickerView = stickerView;
        root = context.getLayoutInflater().inflate(Layouts.panel_sticker_tool, null);
        // Consuming every touch keeps taps on the panel from reaching the editing view below.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        root.findViewById(Ids.op_menu_text).setOnClickListener(this);
        root.findViewById(Ids.op_menu_more).setOnClickListener(this);
        firstTab = root.findViewById(Ids.first_tab);
        secondTab = root.findViewById(Ids.second_tab);
        thirdTab = root.findViewById(Ids.third_tab);
        fourthTab = root.findViewById(Ids.fourth_tab);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);

        pager = (NoScrollViewPager) root.findViewById(Ids.tool_pager);
        // With swiping off, pages change only through tab clicks and selectSecondTab.
        pager.setScrollEnabled(false);

        subPanels = new ArrayList<>();
        stickerPanel = new TextStylePanel(activity, this, stickerView, false);
        fontPanel = new FontPanel(activity, this, stickerView, false);
        effectPanel = new StickerColorPanel(activity, this, stickerView, false);
        layerPanel = new LayerPanel(activity, stickerView, false);
        subPanels.add(stickerPanel);
        subPanels.add(fontPanel);
        subPanels.add(effectPanel);
        subPanels.add(layerPanel);
        // Adapter index equals add order, which must stay in step with the tab-to-page mapping in
        // onClick.
        pager.setAdapter(new TitledPagerAdapter(activity, subPanels));
    }

    private void setSelectedTab(View view) {
        // Keeps one tab highlighted; null clears the highlight but leaves the old view in
        // selectedTab.
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        if (view != null) {
            selectedTab = view;
            selectedTab.setSelected(true);
        }
    }

    public void attach(boolean anim, boolean attach) {
        // As in StickerGroupPanel, anim becomes show's half flag, and attach true adds the root
        // view, which may happen once only.
        super.show(anim);
        if (attach) {
            container.addView(root);
        } else {
            container.bringChildToFront(root);
        }
    }

    public void selectSecondTab() {
        // Same effect as tapping the second tab, for callers outside the panel.
        show(false);
        pager.setCurrentItem(1, false);
        setSelectedTab(secondTab);
    }

    public void applyFont(FontEntity entity) {
        fontPanel.selectFont(entity);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, the text and close buttons included.
        effectPanel.dismiss();
        int id = v.getId();
        if (id == Ids.op_menu_text) {
            // Each host activity type opens its own text input; other hosts do nothing.
            if (activity instanceof PhotoEditorActivity) {
                ((PhotoEditorActivity) activity).showTextInput();
            } else if (activity instanceof CollageActivity) {
                ((CollageActivity) activity).showTextInput();
            } else if (activity instanceof FreestyleActivity) {
                ((FreestyleActivity) activity).showTextInput();
            }  else if (activity instanceof TemplateActivity) {
                ((TemplateActivity) activity).showTextInput();
            }
        } else if (id == Ids.first_tab) {
            // show returns early when the panel is already expanded, and the page still changes.
            show(false);
            pager.setCurrentItem(0, false);
            setSelectedTab(firstTab);
        } else if (id == Ids.second_tab) {
            show(false);
            pager.setCurrentItem(1, false);
            setSelectedTab(secondTab);
        } else if (id == Ids.third_tab) {
            show(false);
            pager.setCurrentItem(2, false);
            setSelectedTab(thirdTab);
        } else if (id == Ids.fourth_tab) {
            show(false);
            pager.setCurrentItem(3, false);
            setSelectedTab(fourthTab);
            // The layer sub-panel is refreshed every time its tab is tapped.
            reloadLayerPanel();
        } else if (id == Ids.op_menu_more) {
            // Deselect the current sticker before closing
            stickerView.setSelectedSticker(null);
            // Redraws the sticker view so the cleared selection shows at once.
            stickerView.invalidate();
            hide(true);
        }
    }

    @Override
    public void hide(boolean anim) {
        // super.hide returns early when already hidden, but the tab highlight and color sub-panel
        // are cleared either way.
        super.hide(anim);
        setSelectedTab(null);
        effectPanel.dismiss();
    }

    public void reloadPanels() {
        // Refreshes all four sub-panels; reloadLayerPanel refreshes the layer panel alone.
        stickerPanel.onRefresh();
        fontPanel.onRefresh();
        effectPanel.onRefresh();
        layerPanel.onRefresh();
    }

    public void reloadLayerPanel() {
        layerPanel.onRefresh();
    }

    public void setEffectIndex(int index) {
        // The index is passed unchanged to the color sub-panel's applyPresetColor.
        effectPanel.applyPresetColor(index);
    }
}
