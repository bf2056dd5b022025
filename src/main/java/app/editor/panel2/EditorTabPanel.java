/*
 * Hosts a pager of page panels built from the configured fit tab types, shown with text tabs and
 * without swiping. Type 0 adds a ColorPanel and type 1 adds a BackgroundPanel2. Page movement
 * calls applySelectedPage. That method switches fitView between a colour background (type 1) and
 * an image background (type 2), sets the matching bitmap, and toggles the colour panel's seek bar.
 * The panel also forwards colour reloads and picked colours to the colour panel, and reset clicks
 * to the editor.
 */
package app.editor.panel2;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.photoeditor.adapter.TitledPagerAdapter;
import app.editor.panel.CropFragment2;
import app.editor.loading.AccountManager;
import model.BgTypeInfo;
import com.prisario.photoeditor.entity.ResourceBean;
import page.BasePagePanel;
import app.panel.BasePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import drawable.IndicatorDrawable;
import tools.BitmapBlender;
import app.view.ColorConverter;
import util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorTabPanel extends BasePanel implements View.OnClickListener {
    private PhotoEditorActivity activity;
    private CropFragment2 editor;
    /**
     * Stays null unless the config includes a type-0 entry. Every caller below checks for that.
     */
    private ColorPanel colorPanel;
    private FitView fitView;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * The type-1 page, whose selected photo supplies the image background in applySelectedPage.
     */
    private BackgroundPanel2 secondPanel;
    private List pages;
    private List titles;
    private OverlayContainer listener;

    public EditorTabPanel(PhotoEditorActivity activity, CropFragment2 editor, FitView fitView, OverlayContainer onClickListener) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.listener = onClickListener;
        initTabs();
    }

    private void setColorPanelSeekEnabled(boolean z) {
        ColorPanel colorPanel = this.colorPanel;
        if (colorPanel != null) {
            colorPanel.setSeekBarEnabled(z);
        }
    }

    public void initTabs() {
        // Only the reset button gets a listener, so every click reaching onClick is a reset.
        this.view.findViewById(ResourceIds.tabExtraButton).setVisibility(View.GONE);
        this.view.findViewById(ResourceIds.tabResetButton).setOnClickListener(this);
        this.pages = new ArrayList();
        this.titles = new ArrayList();
        List<BgTypeInfo> bgTypes = AccountManager.getInstance().getConfig().getFitTabTypes();
        for (BgTypeInfo bgTypeInfo : bgTypes) {
            BasePagePanel basePanel;
            if (bgTypeInfo.getType() == 0) {
                ColorPanel colorPanel = new ColorPanel(this.activity, this.editor, this.fitView, this);
                basePanel = colorPanel;
                this.colorPanel = colorPanel;
                this.pages.add(basePanel);
            } else if (bgTypeInfo.getType() == 1) {
                basePanel = new BackgroundPanel2(this.activity, this.editor, this.fitView, this.listener);
                this.secondPanel = (BackgroundPanel2) basePanel;
                this.pages.add(basePanel);
            }
            // A title is added for each config entry, whichever branch ran above.
            this.titles.add(this.activity.getString(bgTypeInfo.getTitleRes()));
        }
        this.tabLayout = (ExtendTabLayout) this.view.findViewById(ResourceIds.tabLayout);
        this.tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int i) {
                View inflate = LayoutInflater.from(EditorTabPanel.this.activity).inflate(ResourceIdsMain.layoutTextTab, tab.view, false);
                TextView textView = (TextView) inflate.findViewById(ResourceIds.tabTitle);
                textView.setText((CharSequence) EditorTabPanel.this.titles.get(i));
                // With a single page the tab is styled as a plain title: white 16sp text and no
                // tab background. The indicator below is also transparent.
                if (EditorTabPanel.this.pages.size() == 1) {
                    textView.setTextColor(-1);
                    textView.setTextSize(16.0f);
                    inflate.setBackground(null);
                }
                tab.setCustomView(inflate);
            }
        });
        if (this.pages.size() > 1) {
            // Indicator drawable 60dp wide and 2dp thick.
            this.tabLayout.setSelectedTabIndicator(new IndicatorDrawable(this.activity, DensityUtil.dp2px(this.activity, 60.0f), DensityUtil.dp2px(this.activity, 2.0f)));
        } else {
            this.tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        this.viewPager = (NoScrollViewPager) this.view.findViewById(ResourceIds.viewPager);
        TitledPagerAdapter titledPagerAdapter = new TitledPagerAdapter(this.activity, this.pages, this.titles);
        this.viewPager.setAdapter(titledPagerAdapter);
        // Swiping and smooth scrolling are off, so tapping a tab is how pages change, and the
        // pager jumps straight to the target.
        this.viewPager.setScrollEnabled(false);
        this.viewPager.setSmoothScrollEnabled(false);
        this.tabLayout.setupWithViewPager(this.viewPager);
        ColorConverter.setup(this.tabLayout);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
                // The page is applied from onPageScrolled instead of onPageSelected. This can fire
                // more than once for the same page, so applySelectedPage has to give the same
                // result when repeated.
                EditorTabPanel.this.applySelectedPage((BasePagePanel) EditorTabPanel.this.pages.get(i));
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
    }

    public void reloadColorPanel() {
        ColorPanel colorPanel = this.colorPanel;
        if (colorPanel != null) {
            colorPanel.reloadItems();
        }
    }

    /**
     * A colour page sets type 1 and enables the seek bar, which still needs a non-zero colour. If
     * it is leaving type 2, the background bitmap is first reset to the source image. An image
     * page sets type 2 and shows the selected photo blended with the source, or the plain source
     * if nothing is selected. It also disables the seek bar. Both cases close the colour picker.
     */
    public void applySelectedPage(BasePagePanel basePanel) {
        if (basePanel instanceof ColorPanel) {
            if (this.fitView.getBgType() == 2) {
                this.fitView.setBgBitmap(this.activity.getSourceBitmap(), true);
            }
            this.fitView.setBgType(1);
            setColorPanelSeekEnabled(true);
        } else if (basePanel instanceof BackgroundPanel2) {
            this.fitView.setBgType(2);
            ResourceBean selectedPhoto = this.secondPanel.getSelectedPhoto();
            if (selectedPhoto != null) {
                // The photo's background and foreground files are decoded from its directory and
                // blended with the source bitmap.
                this.fitView.setBgBitmap(BitmapBlender.blend(this.activity.getSourceBitmap(), BitmapFactory.decodeFile(selectedPhoto.getDirectory() + File.separator + selectedPhoto.getBackgroundFile()), BitmapFactory.decodeFile(selectedPhoto.getDirectory() + File.separator + selectedPhoto.getForegroundFile())), true);
            } else {
                this.fitView.setBgBitmap(this.activity.getSourceBitmap(), true);
            }
            setColorPanelSeekEnabled(false);
        }
        this.editor.hideColorPicker();
    }

    /**
     * Passes a picked colour to the colour panel. Nothing happens when no colour page exists.
     */
    public void selectColorItem(int i) {
        ColorPanel colorPanel = this.colorPanel;
        if (colorPanel != null) {
            colorPanel.selectOption(i);
        }
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 200dp, converted to pixels.
        return DensityUtil.dp2px(this.activity, 200.0f);
    }

    @Override
    public void onClick(View view) {
        this.editor.resetTool();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layoutTabPanel;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHide() {
        // Closes the colour picker when the panel is hidden.
        this.editor.hideColorPicker();
    }

    @Override
    public boolean isRightSide() {
        return true;
    }
}
