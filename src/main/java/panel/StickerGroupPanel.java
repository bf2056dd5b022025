/*
 * Shows sticker groups as pages of a ViewPager2 with a tab strip: two built-in pages (custom,
 * history) first, then local sticker groups, then online groups. The constructor binds tabs and
 * adapter, then starts two background loads, type 0 for local groups and type 1 for online ones.
 * Each result lands in localGroups or remoteGroups on the main thread, and refresh rebuilds
 * pagerGroups in that fixed order. selectedGroup follows the pager so a rebuild returns to the
 * same group, and the positions used by bindTab, refreshCustomState, refreshHistoryState and
 * scrollToGroup all rely on that order.
 */
package panel;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import gallery.glide.ImageLoader;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.LocalStickerGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerBinder;

import app.util.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.config2.AppPaths;
import app.config2.AppUpdater;

import app.layer.StickerUtils;

import app.onlineconfig.ResourceConfigs;

import app.adapter.ResourceGroupAdapter;

import resources.Drawables;
import resources.Ids;
import app.resources.StringRes;
import res.Layouts;

import app.editor.loading.AccountManager;

public class StickerGroupPanel extends AnimatedPanel implements View.OnClickListener {
    /**
     * Rebuilt by refresh; every pager and tab position indexes into this list.
     */
    private final List pagerGroups = new ArrayList<>();
    private final List builtinGroups = new ArrayList<>();
    private final List localGroups = new ArrayList<>();
    /**
     * Null until the type 1 load finishes, and again when it finds no sticker config.
     */
    private List remoteGroups;
    private View rootView;
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private TabPagerBinder tabPager;
    private ResourceGroupAdapter groupAdapter;
    /**
     * Lets refresh restore the page after the list changes; equality with list entries decides
     * where the pager lands.
     */
    private ResourceBean.GroupBean selectedGroup;

    public StickerGroupPanel(AppCompatActivity context) {
        super(context);
        rootView = context.getLayoutInflater().inflate(Layouts.panel_sticker_group, null);
        // Consuming every touch keeps taps on the panel's empty areas from reaching views beneath
        // it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(Ids.op_menu_buy).setOnClickListener(this);
        // The buy button shows only when the account config enables the shop, and its label copies
        // that visibility.
        rootView.findViewById(Ids.op_menu_buy).setVisibility(AccountManager.getInstance().getConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        rootView.findViewById(Ids.op_menu_buy_label).setVisibility(rootView.findViewById(Ids.op_menu_buy).getVisibility());
        rootView.findViewById(Ids.op_menu_more).setOnClickListener(this);
        tabLayout = (CustomTabLayout) rootView.findViewById(Ids.sticker_tab);
        viewPager = (ViewPager2) rootView.findViewById(Ids.sticker_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Also fires when refresh moves the page with setCurrentItem, so programmatic
                // moves update selectedGroup too.
                selectedGroup = (ResourceBean.GroupBean) pagerGroups.get(position);
            }
        });
        groupAdapter = new ResourceGroupAdapter(activity);
        viewPager.setAdapter(groupAdapter);
        tabPager = new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabConfig() {
            @Override
            public int getLayoutId() {
                return Layouts.item_sticker_tab;
            }

            @Override
            public void bindTab(View tabView, int position) {
                ImageView icon = tabView.findViewById(Ids.item_icon);
                // The built-in pages' placeholder icons carry their word; a group shows its own icon.
                TextView label = tabView.findViewById(Ids.itemLabel);
                // Only the two built-in tabs set a label; group tabs keep this empty one.
                label.setText("");
                if (position == 0) {
                    // Drops any image request bound to the icon so it cannot replace the fixed
                    // drawable.
                    ImageLoader.clear(activity, icon);
                    icon.setImageResource(Drawables.ic_sticker_custom);
                    label.setText(StringRes.sticker_custom);
                } else if (position == 1) {
                    ImageLoader.clear(activity, icon);
                    icon.setImageResource(Drawables.ic_sticker_history);
                    label.setText(StringRes.history);
                } else {
                    // A group page carries either a local sticker group or online group data, and
                    // the icon source follows which one is set.
                    if (((ResourceBean.GroupBean) (pagerGroups.get(position))).getLocalStickerGroup() != null) {
                        icon.setColorFilter(null);
                        LocalStickerGroup localStickerGroup = ((ResourceBean.GroupBean) (pagerGroups.get(position))).getLocalStickerGroup();
                        // Local groups without an icon show their first sticker
                        if (TextUtils.isEmpty(localStickerGroup.getGroupIcon())) {
                            ImageLoader.loadFile(activity, ((LocalSticker) localStickerGroup.getStickerList().get(0)).getPath(), icon);
                        } else {
                            ImageLoader.loadFile(activity, localStickerGroup.getGroupIcon(), icon);
                        }
                    } else {
                        ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) (pagerGroups.get(position));
                        // The cache file is named by the hash of the icon URL string, so one URL
                        // always maps to one file; a negative hash gives a name with a minus sign.
                        String path = AppPaths.groupDir + groupBean.getGroup_bg_url().hashCode();
                        // Use the cached icon, else load it online and cache it
                        if (new File(path).exists()) {
                            ImageLoader.loadFile(activity, path, icon);
                        } else {
                            ImageLoader.loadUrl(activity, AppPaths.EDIT_BASE + groupBean.getGroup_bg_url(), icon);
                            // Saves the icon to the cache path so later binds of this tab load it
                            // from disk.
                            AppUpdater.startDownload(AppPaths.EDIT_BASE + groupBean.getGroup_bg_url(), path, true, null);
                        }
                    }
                }
            }
        });
        tabPager.attach();
        // Placeholder beans for the built-in pages; adding them in this order puts custom at
        // position 0 and history at 1.
        ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean();
        groupBean.setGroup_name("custom");
        builtinGroups.add(groupBean);
        groupBean = new ResourceBean.GroupBean();
        groupBean.setGroup_name("history");
        builtinGroups.add(groupBean);

        // The first rebuild shows only the built-in pages until the background loads finish.
        refresh();

        // Boxed Integer keys, matched with equals in loadInBackground and onLoadComplete.
        loadAsync(0);
        loadAsync(1);

        ResourceConfigs.loadStickerConfig();
    }

    public void refresh() {
        pagerGroups.clear();
        pagerGroups.addAll(builtinGroups);
        if (!ListUtils.isEmpty(localGroups)) {
            pagerGroups.addAll(localGroups);
            // When no group has been chosen yet, the first local group becomes the target page
            // once local groups exist.
            if (selectedGroup == null) {
                selectedGroup = (ResourceBean.GroupBean) localGroups.get(0);
            }
        }
        if (remoteGroups != null) {
            pagerGroups.addAll(remoteGroups);
        }
        groupAdapter.setItems(pagerGroups);
        // indexOf matches by equals, so the pager returns to the selected group even if its
        // position shifted; a group no longer listed gives -1.
        viewPager.setCurrentItem(pagerGroups.indexOf(selectedGroup), false);
    }

    public boolean hasGroup(String name) {
        if (remoteGroups == null)
            return false;
        // Searches only the online groups; built-in and local groups never match.
        for (ResourceBean.GroupBean bean : (List<ResourceBean.GroupBean>) remoteGroups) {
            if (bean.getGroup_name().equals(name))
                return true;
        }
        return false;
    }

    public void refreshCustomState() {
        // Rebinds page 0 with the "state" payload, a partial update instead of a full bind.
        groupAdapter.notifyItemChanged(0, "state");
    }

    public void reloadHistory() {
        // Reruns the type 1 load, which re-reads and re-sorts the online groups and rebuilds the
        // pager when done.
        loadAsync(1);
    }

    public void refreshHistoryState(){
        groupAdapter.notifyItemChanged(1, "state");
    }

    public void scrollToGroup(String groupName) {
        if (remoteGroups == null) return;
        for (ResourceBean.GroupBean bean : (List<ResourceBean.GroupBean>) remoteGroups) {
            if (bean.getGroup_name().equals(groupName)) {
                // The page is the group's index after the built-in and local pages: with 3 local
                // groups and the match at online index 4, it is 2 + 3 + 4 = 9.
                final int position = builtinGroups.size() + localGroups.size() + remoteGroups.indexOf(bean);
                // Posted, so the jump runs on a later pass of the main thread's message loop
                // rather than inside the caller.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(position, false);
                    }
                });
                break;
            }
        }
    }

    public void attach(boolean anim, boolean attach) {
        // The anim flag reaches show as its half argument: true raises the panel by the peek
        // height, false expands it fully.
        super.show(anim);
        if (attach) {
            // addView is for the first attach only; adding a view that already has a parent
            // throws, so later calls bring it to the front instead.
            container.addView(rootView);
        } else {
            container.bringChildToFront(rootView);
        }
    }

    // Type 0 loads the local sticker groups, type 1 the online ones
    @Override
    protected Object loadInBackground(Object type) {

        // Runs on the background thread; each local group is wrapped in a GroupBean so both kinds
        // share one list type.
        if (type.equals(0)) {
            List<LocalStickerGroup> stickerGroups = StickerUtils.loadStickerGroups(activity);
            List<ResourceBean.GroupBean> results = new ArrayList<>();
            for (LocalStickerGroup group : stickerGroups) {
                ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean();
                groupBean.setLocalStickerGroup(group);
                results.add(groupBean);
            }
            return results;
        } else if (type.equals(1)) {
            ResourceBean resourceBean = ResourceConfigs.getStickerBean();
            if (resourceBean != null) {
                List<ResourceBean.GroupBean> groups = resourceBean.getStickers();
                // Ready groups first, the most recently modified of them first
                Collections.sort(groups, new Comparator() {
                    public int compareGroups(ResourceBean.GroupBean bean, ResourceBean.GroupBean bean2) {
                        boolean ready = StickerUtils.isGroupReady(bean);
                        boolean ready2 = StickerUtils.isGroupReady(bean2);
                        if (ready && ready2) {
                            File file1 = new File(AppPaths.stickerDir + bean.getGroup_name());
                            File file2 = new File(AppPaths.stickerDir + bean2.getGroup_name());
                            // Equal timestamps compare as equal.
                            return Long.compare(file2.lastModified(), file1.lastModified());
                        } else if (ready) {
                            return -1;
                        } else {
                            if (ready2)
                                return 1;
                            return 0;
                        }
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareGroups((ResourceBean.GroupBean) o1, (ResourceBean.GroupBean) o2);
                    }
                });
                return groups;
            }
        }
        // Null for a missing config or an unknown type; onLoadComplete then sets remoteGroups to
        // null for type 1.
        return null;
    }

    @Override
    protected void onLoadComplete(Object type, Object data) {
        if (type.equals(0)) {
            localGroups.clear();
            // Replaces the local groups wholesale; the type 0 load returns a list, possibly empty.
            localGroups.addAll((List) data);
        } else if (type.equals(1)) {
            // Keeps the loaded list itself, null included, so the online pages drop out of the
            // pager when no config was found.
            remoteGroups = (List) data;
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.op_menu_buy) {
            if (activity instanceof PhotoEditorActivity) {
                // The first launch argument differs by host activity type; any other host opens
                // nothing.
                ShopActivity.launchFromActivity(activity, 0, 1, false, 33);
            } else if (activity instanceof CollageActivity) {
                ShopActivity.launchFromActivity(activity, 1, 1, false, 33);
            } else if (activity instanceof FreestyleActivity) {
                ShopActivity.launchFromActivity(activity, 2, 1, false, 33);
            }else if (activity instanceof TemplateActivity) {
                ShopActivity.launchFromActivity(activity, 5, 1, false, 33);
            }
        } else if (id == Ids.op_menu_more) {
            hide(true);
        }
    }
}
