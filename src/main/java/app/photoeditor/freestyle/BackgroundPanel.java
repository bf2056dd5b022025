/*
 * Builds a right-side background panel whose ViewPager2 pages are a fixed set of built-in
 * background sources followed by downloadable resource groups, with one custom tab per page. The
 * constructor runs initViews, which creates the fixed groups from the account's background
 * settings, builds the tabs with only those, and then asks for data. onDataLoaded later stores the
 * group list and rebuilds the tabs with the groups appended. bgGroups mirrors the pages by
 * position, and each BgGroup's resourcesIndex picks the fragment for its page: negative codes for
 * built-in pages, otherwise an index into groupBeans.
 */
package app.photoeditor.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;

import app.gallery.event.AppEventBus;
import app.onlineconfig.ResourceConfigs;
import app.editor.loading.AccountManager;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.model2.BlurBgEvent;
import app.photoeditor.panel.BackgroundFragment2;
import app.photoeditor.panel.FilterFragment;
import app.photoeditor.panel.PresetValueFragment;
import app.photoeditor.panel.ResourceGroupFragment2;
import app.photoeditor.panel.ShaderFragment2;
import model.BgTypeInfo;
import app.panel.BasePanel;
import app.ids2.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import com.google.android.material.tabs.TabLayoutMediator;
import gallery.glide.ImageLoader;
import util.DensityUtil;
import app.common.SelectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundPanel extends BasePanel implements View.OnClickListener {
    private FreestyleActivity activity;

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleBackground;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 200);
    }

    @Override
    public boolean isRightSide() {
        return true;
    }

    @Override
    public void onShown() {
        // Each time the panel is shown, a BlurBgEvent is posted on the app event bus.
        AppEventBus.getInstance().post(new BlurBgEvent());
    }


    /**
     * Jumps to the first resource group whose name matches. Resource groups sit after the fixed
     * tabs, so group i is page defaultGroups.size() + i: with the photos tab plus three type tabs,
     * a match at i = 0 goes to page 4. The page change is posted to run after the pager's pending
     * work. Nothing happens while groupBeans is still null.
     */
    public void selectGroupByName(String groupName) {
        if (groupBeans != null) {
            for (int i = 0; i < groupBeans.size(); i++) {
                GroupBean groupBean = groupBeans.get(i);
                if (SelectionUtils.matches(groupBean.getGroup_name(), groupName)) {
                    int index = defaultGroups.size() + i;
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, false);
                        }
                    });
                    break;
                }
            }
        }
    }

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Fixed tabs, built once in initViews and reused by every rebuild: -1 is the photos page, and
     * -2, -3 and -4 come from the configured background types.
     */
    private final List<BgGroup> defaultGroups = new ArrayList<>();
    /**
     * The current page's group, kept so that buildTabs can reselect it with indexOf after a
     * rebuild.
     */
    private BgGroup selectedGroup;
    /**
     * Page list by position, fully rebuilt by buildTabs; onPageSelected and both adapter callbacks
     * index into it.
     */
    private final List<BgGroup> bgGroups = new ArrayList<>();
    /**
     * The last PresetValueFragment created for the -2 page; it stays null until that page is first
     * created, so setOpacity cannot reach it before then.
     */
    private PresetValueFragment resourceFragment;
    /**
     * Resource groups; null until data arrives, and BgGroup indexes 0 and up point into this list.
     */
    private List<GroupBean> groupBeans;

    public BackgroundPanel(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public void reloadBackgrounds() {
        requestData();
    }

    public void initViews() {
        view.findViewById(ResourceIds.shopButton).setOnClickListener(this);
        // The shop button appears only when the background settings enable the shop.
        view.findViewById(ResourceIds.shopButton).setVisibility(AccountManager.getInstance().getBackgroundSettings().isShopEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.backgroundClose).setOnClickListener(this);
        tabLayout = (TabLayout) view.findViewById(ResourceIds.tabLayout);
        viewPager = (ViewPager2) view.findViewById(ResourceIds.viewPager);
        viewPager.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        selectedGroup = bgGroups.get(position);
                        // Each page change notifies the activity, except a change to the -2 page.
                        if (selectedGroup.getResourcesIndex() != -2) activity.onBackgroundPageChanged();
                    }
                });

        // The photos tab is always first, which is why selectedGroup starts at index 0.
        defaultGroups.add(new BgGroup(-1, DrawableIds.backgroundIcon, null, activity.getString(StringRes.photos)));
        List<BgTypeInfo> types = AccountManager.getInstance().getBackgroundSettings().getBackgroundTypes();
        for (BgTypeInfo typeInfo : types) {
            // Background types 0, 1 and 2 map to codes -2, -3 and -4; a type with any other value
            // gets no tab.
            if (typeInfo.getType() == 0) {
                defaultGroups.add(new BgGroup(-2, typeInfo.getIconId(), null, activity.getString(typeInfo.getTitleRes())));
            } else if (typeInfo.getType() == 1) {
                defaultGroups.add(new BgGroup(-3, typeInfo.getIconId(), null, activity.getString(typeInfo.getTitleRes())));
            }else if (typeInfo.getType() == 2) {
                defaultGroups.add(new BgGroup(-4, typeInfo.getIconId(), null, activity.getString(typeInfo.getTitleRes())));
            }
        }

        selectedGroup = defaultGroups.get(0);
        // Tabs are built here with only the fixed groups, so the pager works before any resource
        // data exists.
        buildTabs();

        reloadBackgrounds();
        ResourceConfigs.loadBackgroundConfig();

    }

    private void buildTabs() {
        // Each call starts over from the fixed groups, so repeated data loads don't stack
        // duplicate tabs.
        bgGroups.clear();
        bgGroups.addAll(defaultGroups);
        if (groupBeans != null)
            for (int i = 0; i < groupBeans.size(); i++) {
                ResourceBean.GroupBean group = groupBeans.get(i);
                // The cache path is the group directory plus the hash code of the background URL.
                // If that file exists, the tab uses it. Otherwise the tab uses the remote URL and
                // a download to the cache path starts, so a later rebuild finds the local file.
                String imgPath = AppPaths.groupDir + group.getGroup_bg_url().hashCode();
                if (new File(imgPath).exists()) {
                    bgGroups.add(new BgGroup(i, 0, imgPath, null));
                } else {
                    BgGroup gb = new BgGroup(i, 0, AppPaths.EDIT_BASE + group.getGroup_bg_url(), null);
                    bgGroups.add(gb);
                    AppUpdater.startDownload(AppPaths.EDIT_BASE + group.getGroup_bg_url(), imgPath, true, null);
                }
            }
        // A new adapter on each rebuild means every page fragment is created again.
        viewPager.setAdapter(new FragmentStateAdapter(activity) {

            @Override
            public int getItemCount() {
                return bgGroups.size();
            }

            @Override
            public Fragment createFragment(int position) {
                BgGroup group = bgGroups.get(position);
                if (group.getResourcesIndex() == -1) {
                    return new BackgroundFragment2();
                } else if (group.getResourcesIndex() == -2) {
                    resourceFragment = new PresetValueFragment();
                    return resourceFragment;
                } else if (group.getResourcesIndex() == -3) {
                    return new FilterFragment();
                } else if (group.getResourcesIndex() == -4) {
                    return new ShaderFragment2();
                } else {
                    return ResourceGroupFragment2.newInstance(groupBeans.get(group.getResourcesIndex()));
                }
            }
        });

        // The mediator is attached again after each new adapter so the tabs match the rebuilt
        // bgGroups.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(activity).inflate(ResourceIdsMain.backgroundTab,tab.view,false);
                ImageView ivIcon = (ImageView) view.findViewById(ResourceIds.tabIcon);
                BgGroup item = bgGroups.get(position);
                // The fixed tabs' placeholder icons carry their names; a group shows its own icon.
                ((TextView) view.findViewById(ResourceIds.tabText)).setText(item.getName());
                // The photos icon is a plain resource, so any image load still pending on the
                // reused ImageView is cleared first.
                if(item.getResourcesIndex()==-1){
                    ImageLoader.clear(activity, ivIcon);
                    ivIcon.setImageResource(item.getIconId());
                }else if (item.getResourcesIndex() == -2||item.getResourcesIndex() == -3 ||item.getResourcesIndex() == -4) {
                    ImageLoader.loadResourceIcon(activity,item.getIconId(),ivIcon,20);
                } else {
                    ImageLoader.loadPathIcon(activity,item.getIconPath(),ivIcon,20);
                }
                tab.setCustomView(view);
            }
        }).attach();

        viewPager.setCurrentItem(bgGroups.indexOf(selectedGroup), false);

    }

    /**
     * The value reaches the preset page only if that page's fragment has already been created.
     */
    public void setOpacity(int opacity) {
        if (resourceFragment != null) resourceFragment.setPresetValue(opacity);
    }

    /**
     * The group argument is unused; null results when no background config is loaded.
     */
    @Override
    protected Object loadData(Object group) {
        ResourceBean bgResource = ResourceConfigs.getBackgroundResource();
        if (bgResource != null) {
            return bgResource.getBackgrounds();
        }
        return null;
    }

    @Override
    protected void onDataLoaded(Object group, Object data) {
        // If data is null, groupBeans becomes null and the rebuild shows only the fixed tabs.
        groupBeans = (List<GroupBean>) data;
        buildTabs();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.shopButton) {
            ShopActivity.open(activity, 2, 3, false, 34);
        } else if (id == ResourceIds.backgroundClose) {
            activity.closePanel();
        }
    }
}
