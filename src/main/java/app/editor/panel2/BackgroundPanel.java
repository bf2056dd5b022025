/*
 * Builds a right-side panel whose tabbed pager shows one page per background group. The built-in
 * groups come first: a fixed first group, then one group for each configured background type.
 * Downloaded resource groups follow them. initViews fills builtinGroups and calls refreshTabs.
 * onDataLoaded stores the resource list and calls refreshTabs again. Each rebuild sets a new
 * adapter and tab mediator over tabGroups. A BgGroup's resources index picks both its page
 * fragment and how its tab icon loads. selectedGroup is kept up to date by the page callback and
 * is reapplied after every rebuild.
 */
package app.editor.panel2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.editor.panel.CropFragment2;
import app.photoeditor.panel.BackgroundFragment;
import app.photoeditor.panel.IntensityFragment;
import app.photoeditor.panel.PatternFragment;
import app.photoeditor.panel.ResourceGroupFragment;
import app.photoeditor.panel.ShaderFragment;
import gallery.glide.ImageLoader;
import app.editor.loading.AccountManager;
import model.BgTypeInfo;
import app.onlineconfig.ResourceConfigs;
import app.panel.BasePanel;
import app.resources.ResGroupE;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import com.google.android.material.tabs.TabLayoutMediator;
import util.DensityUtil;
import app.common.SelectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundPanel extends BasePanel implements View.OnClickListener {
    /**
     * Last IntensityFragment that the adapter created for a -2 group, used by notifyItemChanged.
     * It stays null until that page has been created.
     */
    private IntensityFragment resourceFragment;
    private PhotoEditorActivity activity;
    private CropFragment2 editor;
    private BgGroup selectedGroup;
    private FitView fitView;
    /**
     * Holds ResourceBean.GroupBean entries. It is null until onDataLoaded runs. A BgGroup with a
     * non-negative resources index points to a position in this list.
     */
    private List resourceBeans;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Filled once in initViews and copied to the front of tabGroups on every rebuild. That is why
     * scrollToGroup offsets resource positions by its size.
     */
    private final List builtinGroups = new ArrayList();
    /**
     * Backing list that the pager adapter and tab mediator read by position. It is rebuilt by each
     * refreshTabs call.
     */
    private final List tabGroups = new ArrayList();

    public BackgroundPanel(PhotoEditorActivity activity, CropFragment2 editor, FitView fitView) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        initViews();
    }

    /**
     * Rebuilds tabGroups as the built-in groups followed by one group per resource bean, then
     * replaces the pager adapter and tab mediator and reselects selectedGroup.
     */
    private void refreshTabs() {
        this.tabGroups.clear();
        this.tabGroups.addAll(this.builtinGroups);
        if (this.resourceBeans != null) {
            for (int i = 0; i < this.resourceBeans.size(); i++) {
                ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) this.resourceBeans.get(i);
                // The cache path is the group directory plus the URL string's hashCode. For
                // example, a hash of 12345 gives groupDir + "12345"; a negative hash keeps its
                // minus sign.
                String str = AppPaths.groupDir + groupBean.getGroup_bg_url().hashCode();
                if (new File(str).exists()) {
                    this.tabGroups.add(new BgGroup(i, 0, str, null));
                } else {
                    this.tabGroups.add(new BgGroup(i, 0, AppPaths.EDIT_BASE + groupBean.getGroup_bg_url(), null));
                    AppUpdater.startDownload(AppPaths.EDIT_BASE + groupBean.getGroup_bg_url(), str, true, null);
                }
            }
        }
        // Negative resource indices mark the built-in groups; the others index into resourceBeans
        this.viewPager.setAdapter(new FragmentStateAdapter(this.activity) {
            @Override
            public int getItemCount() {
                return BackgroundPanel.this.tabGroups.size();
            }

            @Override
            public Fragment createFragment(int i) {
                BgGroup bgGroup = (BgGroup) BackgroundPanel.this.tabGroups.get(i);
                if (bgGroup.getResourcesIndex() == -1) {
                    return new BackgroundFragment();
                }
                if (bgGroup.getResourcesIndex() == -2) {
                    // Only the most recently created intensity fragment is kept. If the config
                    // yields several type-0 groups, notifyItemChanged reaches just that one.
                    BackgroundPanel.this.resourceFragment = new IntensityFragment();
                    return BackgroundPanel.this.resourceFragment;
                } else if (bgGroup.getResourcesIndex() == -3) {
                    return new PatternFragment();
                } else {
                    if (bgGroup.getResourcesIndex() == -4) {
                        return new ShaderFragment();
                    }
                    // Any index that is not -1 to -4 is a position in resourceBeans. Built-in
                    // groups only ever use -1 to -4, so every other value comes from the loop
                    // above.
                    return ResourceGroupFragment.newInstance((ResourceBean.GroupBean) BackgroundPanel.this.resourceBeans.get(bgGroup.getResourcesIndex()));
                }
            }
        });
        new TabLayoutMediator(this.tabLayout, this.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {

            @Override
            public void onConfigureTab(TabLayout.Tab tab, int i) {
                View inflate = LayoutInflater.from(BackgroundPanel.this.activity).inflate(ResourceIdsMain.layoutIconTab, tab.view, false);
                ImageView imageView = (ImageView) inflate.findViewById(ResourceIds.tabIcon);
                BgGroup bgGroup = (BgGroup) BackgroundPanel.this.tabGroups.get(i);
                // The -1 tab first clears any pending image load on the view and then sets its
                // icon resource directly. The -2 to -4 tabs load their icon resource through
                // ImageLoader. Resource groups load their icon path, which is either the cached
                // file or the remote URL.
                if (bgGroup.getResourcesIndex() == -1) {
                    ImageLoader.clear(BackgroundPanel.this.activity, imageView);
                    imageView.setImageResource(bgGroup.getIconId());
                } else if (bgGroup.getResourcesIndex() == -2 || bgGroup.getResourcesIndex() == -3 || bgGroup.getResourcesIndex() == -4) {
                    ImageLoader.loadResource(BackgroundPanel.this.activity, bgGroup.getIconId(), imageView, 20);
                } else {
                    ImageLoader.loadPath(BackgroundPanel.this.activity, bgGroup.getIconPath(), imageView, 20);
                }
                tab.setCustomView(inflate);
            }
        }).attach();
        // Built-in entries are the same objects after each rebuild, so a selected built-in tab
        // stays selected. For a resource group the result depends on how BgGroup defines equality.
        this.viewPager.setCurrentItem(this.tabGroups.indexOf(this.selectedGroup), false);
    }

    /**
     * The steps run in a set order. The page callback is registered before refreshTabs so that its
     * setCurrentItem updates selectedGroup. builtinGroups and selectedGroup must both be set
     * before refreshTabs, which copies the first and looks up the second.
     */
    public void initViews() {
        this.view.findViewById(ResourceIds.shopButton).setOnClickListener(this);
        this.view.findViewById(ResourceIds.shopButton).setVisibility(AccountManager.getInstance().getConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        this.view.findViewById(ResourceIds.resetButton).setOnClickListener(this);
        this.tabLayout = (TabLayout) this.view.findViewById(ResourceIds.tabLayout);
        ViewPager2 viewPager2 = (ViewPager2) this.view.findViewById(ResourceIds.viewPager);
        this.viewPager = viewPager2;
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                BackgroundPanel.this.selectedGroup = (BgGroup) BackgroundPanel.this.tabGroups.get(position);
                // Pages of -2 groups keep the editor's colour picker open. Selecting any other
                // page closes it.
                if (BackgroundPanel.this.selectedGroup.getResourcesIndex() != -2) {
                    BackgroundPanel.this.editor.hideColorPicker();
                }
            }
        });
        this.builtinGroups.add(new BgGroup(-1, ResGroupE.backgroundGroupIcon, null, null));
        // Background types map to indices as follows: type 0 to -2, type 1 to -3, type 2 to -4.
        // Other types add no tab. A group is added for every matching entry, so repeated types
        // give repeated tabs.
        for (BgTypeInfo bgTypeInfo : (List<BgTypeInfo>) AccountManager.getInstance().getConfig().getBackgroundTypes()) {
            if (bgTypeInfo.getType() == 0) {
                this.builtinGroups.add(new BgGroup(-2, bgTypeInfo.getIconRes(), null, null));
            } else if (bgTypeInfo.getType() == 1) {
                this.builtinGroups.add(new BgGroup(-3, bgTypeInfo.getIconRes(), null, null));
            } else if (bgTypeInfo.getType() == 2) {
                this.builtinGroups.add(new BgGroup(-4, bgTypeInfo.getIconRes(), null, null));
            }
        }
        // The -1 group is always first, so the initial rebuild selects page 0.
        this.selectedGroup = (BgGroup) this.builtinGroups.get(0);
        refreshTabs();
        reloadData();
        ResourceConfigs.loadBackgroundConfig();
    }

    /**
     * Jumps to the first resource group whose name matches groupN. For example, with 3 built-in
     * groups and a match at list position 2, the target is page 5. The pager is not changed if the
     * list is null or nothing matches.
     */
    public void scrollToGroup(final String groupN) {
        List list = this.resourceBeans;
        if (list != null) {
            for (final Object groupBean : list) {
                if (SelectionUtils.isEqual(((ResourceBean.GroupBean) groupBean).getGroup_name(), groupN)) {
                    final int size = this.builtinGroups.size() + this.resourceBeans.indexOf(groupBean);
                    // The jump is posted to the pager's queue instead of applied immediately, so
                    // it runs on a later pass of the UI thread.
                    this.viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            BackgroundPanel.this.viewPager.setCurrentItem(size, false);
                        }
                    });
                    return;
                }
            }
        }
    }

    public void reloadData() {
        refresh();
    }

    /**
     * Passes the position to the intensity fragment. Nothing happens if no -2 page has been
     * created yet.
     */
    public void notifyItemChanged(int position) {
        IntensityFragment intensityFragment = this.resourceFragment;
        if (intensityFragment != null) {
            intensityFragment.applyValue(position);
        }
    }

    @Override
    protected Object fetchData(Object obj) {
        // Returns the background list, or null when no background resource has been loaded. A null
        // list leaves only the built-in tabs after the rebuild.
        ResourceBean backgroundResource = ResourceConfigs.getBackgroundResource();
        if (backgroundResource != null) {
            return backgroundResource.getBackgrounds();
        }
        return null;
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        this.resourceBeans = (List) obj2;
        refreshTabs();
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 200dp, converted to pixels for the current screen density.
        return DensityUtil.dp2px(this.activity, 200.0f);
    }

    @Override
    public void onClick(View view) {
        // The colour picker is closed before both actions, and for any other clicked view.
        this.editor.hideColorPicker();
        if (view.getId() == ResourceIds.shopButton) {
            ShopActivity.launchFromFragment(this.editor, 0, 3, false, 34);
        } else if (view.getId() == ResourceIds.resetButton) {
            this.editor.resetTool();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layoutBackgroundPanel;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHide() {
        // Closes the colour picker so that it does not outlive the panel.
        this.editor.hideColorPicker();
    }

    @Override
    public boolean isRightSide() {
        return true;
    }
}
