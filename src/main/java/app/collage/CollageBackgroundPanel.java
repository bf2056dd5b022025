/*
 * Builds the collage background panel: a ViewPager2 of background categories with a TabLayout
 * strip. Fixed tabs come first: "none", then custom, color and shader pickers in the order the
 * background config lists them. Downloaded resource groups follow. initViews fills builtinGroups
 * once, calls refreshTabs and starts loading; when the loaded group list reaches onDataLoaded,
 * refreshTabs rebuilds tabGroups and the pager adapter from it. Page changes update selectedGroup
 * and notify the activity, and a group requested by name before data exists is held in
 * pendingGroupName until a refresh that has groups.
 */
package app.collage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.onlineconfig.ResourceConfigs;
import app.panel.BasePanel;
import app.photoeditor.panel.ColorBgFragment;
import app.photoeditor.panel.CustomBgFragment;
import app.photoeditor.panel.GroupDetailFragment;
import app.photoeditor.panel.NoneBgFragment;
import app.photoeditor.panel.ShaderPickerFragment;
import gallery.glide.ImageLoader;
import res.R;

import com.google.android.material.tabs.TabLayoutMediator;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;

import util.DensityUtil;
import util.StringUtil;

import app.editor.loading.AccountManager;

import model.BgTypeInfo;

import app.gallery.event.EventBus;

import app.model2.BlurBgEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollageBackgroundPanel extends BasePanel implements View.OnClickListener {
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Current tab order: every entry of builtinGroups followed by one BgGroup per loaded group, so
     * group i of groupBeans sits at page builtinGroups.size() + i; rebuilt on every refreshTabs.
     */
    private final List tabGroups = new ArrayList();
    /**
     * Loaded resource groups as returned by fetchBackgrounds; null until data arrives or when no
     * background resource exists, and then only builtin tabs are shown.
     */
    private List groupBeans;
    private BgGroup selectedGroup;
    private String pendingGroupName;
    private CollageActivity activity;
    /**
     * Fixed tabs built once in initViews; their resourcesIndex is a negative marker (-1 none, -2
     * custom, -3 color, -4 shader) rather than a position in groupBeans.
     */
    private final List builtinGroups = new ArrayList();
    /**
     * Last CustomBgFragment created by the pager, kept so applyCustomIndex can forward to it; null
     * until the -2 page has been created.
     */
    private CustomBgFragment customFragment;

    public CollageBackgroundPanel(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public void refreshTabs() {
        tabGroups.clear();
        tabGroups.addAll(builtinGroups);
        if (groupBeans != null) {
            for (int i = 0; i < groupBeans.size(); i++) {
                String str;
                ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) groupBeans.get(i);
                // The local icon path is the group directory plus the hash code of the icon URL,
                // so the same URL always maps to the same file.
                str = AppPaths.groupDir + groupBean.getGroup_bg_url().hashCode();
                if (new File(str).exists()) {
                    tabGroups.add(new BgGroup(i, 0, str, null));
                } else {
                    // Not on disk yet: use the remote URL as the icon for now and start a download
                    // to the local path, which a later refresh finds and uses instead.
                    tabGroups.add(new BgGroup(i, 0, AppPaths.EDIT_BASE + groupBean.getGroup_bg_url(), null));
                    AppUpdater.startDownload(AppPaths.EDIT_BASE + groupBean.getGroup_bg_url(), str, true, null);
                }
            }
        }

        viewPager.setAdapter(new FragmentStateAdapter(activity) {

            @Override
            public int getItemCount() {
                return tabGroups.size();
            }

            @Override
            public Fragment createFragment(int index) {
                BgGroup group = (BgGroup) tabGroups.get(index);
                // Negative indexes select a fixed fragment; any other value is a position in
                // groupBeans.
                if (group.getResourcesIndex() == -1) {
                    return new NoneBgFragment();
                }
                if (group.getResourcesIndex() == -2) {
                    customFragment = new CustomBgFragment();
                    return customFragment;
                }
                if (group.getResourcesIndex() == -3) {
                    return new ColorBgFragment();
                }
                if (group.getResourcesIndex() == -4) {
                    return new ShaderPickerFragment();
                }
                return GroupDetailFragment.newInstance((ResourceBean.GroupBean) groupBeans.get(group.getResourcesIndex()));
            }
        });

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view2 = LayoutInflater.from(activity).inflate(R.layout.item_background_tab, tab.view, false);
                ImageView imageView = (ImageView) view2.findViewById(R.id.background_tab_icon);
                BgGroup group = (BgGroup) tabGroups.get(position);
                // The fixed tabs' placeholder icons carry their names; a group shows its own icon.
                ((TextView) view2.findViewById(R.id.tabText)).setText(group.getName());
                // The -1 tab clears any pending image load on the view before setting its resource
                // directly; -2 to -4 load their resource icon through ImageLoader, and groups load
                // their local path or URL.
                if (group.getResourcesIndex() == -1) {
                    ImageLoader.clear(activity, imageView);
                    imageView.setImageResource(group.getIconId());
                } else if (group.getResourcesIndex() == -2 || group.getResourcesIndex() == -3 || group.getResourcesIndex() == -4) {
                    ImageLoader.loadRes(activity, group.getIconId(), imageView, 20);
                } else {
                    ImageLoader.loadPath(activity, group.getIconPath(), imageView, 20);
                }
                tab.setCustomView(view2);
            }
        }).attach();

        // A name requested before groups existed is applied now and cleared, so it is used only
        // once; otherwise the pager returns to the previously selected group's position in the
        // rebuilt list.
        if (!TextUtils.isEmpty(pendingGroupName) && groupBeans != null) {
            selectGroupByName(pendingGroupName);
            pendingGroupName = null;
        } else {
            viewPager.setCurrentItem(tabGroups.indexOf(selectedGroup), false);
        }
    }

    public void initViews() {
        view.findViewById(R.id.background_shop).setOnClickListener(this);
        view.findViewById(R.id.background_shop).setVisibility(AccountManager.getInstance().getBackgroundConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.background_close).setOnClickListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.background_tab_layout);
        viewPager = (ViewPager2) view.findViewById(R.id.background_view_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int index) {
                selectedGroup = (BgGroup) tabGroups.get(index);
                // Switching to the custom tab does not notify the activity; every other tab calls
                // onBackgroundGroupChanged.
                if (selectedGroup.getResourcesIndex() != -2) {
                    activity.onBackgroundGroupChanged();
                }
            }
        });

        // The none tab is always added first, so builtinGroups.get(0) is the starting selection;
        // BgTypeInfo types 0, 1 and 2 add custom, color and shader tabs in config order, and any
        // other type is skipped.
        builtinGroups.add(new BgGroup(-1, R.drawable.background_none_icon, null, activity.getString(R.string.slide_effect_none)));
        List<BgTypeInfo> bgTypeInfoList = (List<BgTypeInfo>) AccountManager.getInstance().getBackgroundConfig().getBgTypes();
        for (BgTypeInfo info : bgTypeInfoList) {
            if (info.getType() == 0) {
                builtinGroups.add(new BgGroup(-2, info.getIconId(), null, activity.getString(info.getTitleRes())));
            } else if (info.getType() == 1) {
                builtinGroups.add(new BgGroup(-3, info.getIconId(), null, activity.getString(info.getTitleRes())));
            } else if (info.getType() == 2) {
                builtinGroups.add(new BgGroup(-4, info.getIconId(), null, activity.getString(info.getTitleRes())));
            }
        }

        // selectedGroup must be set before refreshTabs, which looks up its index to choose the
        // current page.
        selectedGroup = (BgGroup) builtinGroups.get(0);
        refreshTabs();
        loadBackgrounds();
        ResourceConfigs.loadBackgroundConfig();
    }

    public void selectGroupByName(String str) {
        if (groupBeans != null) {
            for (ResourceBean.GroupBean groupBean : (List<ResourceBean.GroupBean>) groupBeans) {
                if (StringUtil.isEqual(groupBean.getGroup_name(), str)) {
                    // Example: with four builtin tabs and the match at groupBeans index 2, the
                    // page is 6. setCurrentItem is posted so it runs after the pager has processed
                    // its new adapter.
                    int indexOf = builtinGroups.size() + groupBeans.indexOf(groupBean);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(indexOf, false);
                        }
                    });
                    return;
                }
            }
            return;
        }
        // Reached only while groupBeans is null: keep the name until onDataLoaded triggers
        // refreshTabs. A name that matches no loaded group is silently ignored.
        pendingGroupName = str;
    }

    public void loadBackgrounds() {
        startLoading();
    }

    public void applyCustomIndex(int index) {
        if (customFragment != null) {
            customFragment.applyOption(index);
        }
    }

    @Override
    protected Object fetchBackgrounds(Object source) {
        // Returns null when no background resource is available; onDataLoaded then stores null and
        // refreshTabs shows builtin tabs only.
        ResourceBean bgResourceBean = ResourceConfigs.getBackgroundResource();
        if (bgResourceBean != null) {
            return bgResourceBean.getBackgrounds();
        }
        return null;
    }

    @Override
    protected void onDataLoaded(Object source, Object data) {
        groupBeans = (List) data;
        refreshTabs();
    }

    @Override
    public int getHeight() {
        // A fixed 200dp converted to pixels for the current screen density.
        return DensityUtil.dp2px(activity, 200);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.background_shop) {
            ShopActivity.launchFromActivity(activity, 1, 3, false, 34);
        } else if (id == R.id.background_close) {
            activity.hideModeMenu();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_collage_background;
    }

    @Override
    public void onShown() {
        // Each time the panel appears, a BlurBgEvent is posted on the shared EventBus.
        EventBus.getDefault().post(new BlurBgEvent());
    }
}
