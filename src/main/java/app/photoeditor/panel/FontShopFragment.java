/*
 * Shows font groups as tabs over a ViewPager2 and moves the group for the device language to the
 * second position. initViews connects a FontPagerAdapter to the pager, lets TabLayoutMediator
 * build each tab from the adapter's group names, and starts ResourceConfigs.loadFonts. A result
 * with status 1 flows through onFontsLoaded into applyFontOrder, which reorders the list and hands
 * it to the adapter. buildTab and applyFontOrder both use the adapter created in initViews, so
 * initViews must run first.
 */
package app.photoeditor.panel;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import app.photoeditor.adapter.FontPagerAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.onlineconfig.ResourceConfigs;
import common.AppConfig;
import app.util.ListUtils;
import com.google.android.material.tabs.TabLayoutMediator;
import app.configloader.FontsLoadResult;
import base.BaseFragment2;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontShopFragment extends BaseFragment2 {
    private FontPagerAdapter pagerAdapter;

    @Override
    protected boolean keepTitle() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_font_shop;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        TabLayout tabLayout = rootView.findViewById(ResourceIds.tab_layout);
        ViewPager2 viewPager2 = rootView.findViewById(ResourceIds.view_pager);
        pagerAdapter = new FontPagerAdapter((BaseActivity) activity);
        viewPager2.setAdapter(pagerAdapter);
        // The mediator calls buildTab for each adapter position, and each tab title comes from
        // pagerAdapter.getGroup(position), so titles follow the adapter's current groups.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> this.buildTab(tab, position)).attach();
        ResourceConfigs.loadFonts(false, result -> this.onFontsLoaded(result));
    }

    @Override
    public void onDestroyView() {
        ResourceConfigs.clearFontsCallback();
        super.onDestroyView();
    }

    private void buildTab(TabLayout.Tab tab, int position) {
        View view = LayoutInflater.from(activity).inflate(ResourceIdsMain.item_font_tab, tab.view, false);
        TextView textView = view.findViewById(ResourceIds.tab_title);
        textView.setText(pagerAdapter.getGroup(position).getName());
        tab.setCustomView(view);
    }

    private void onFontsLoaded(FontsLoadResult result) {
        // Any status other than 1 is ignored, and the pager keeps whatever groups it already had.
        if (result.getStatus() != 1) {
            return;
        }
        applyFontOrder((List) result.getData());
    }

    private void applyFontOrder(List list) {
        // A list of two groups or fewer goes to the adapter unchanged.
        if (list.size() > 2) {
            // A locale such as "ru_RU" reduces to its first two letters, "ru". Only the exact
            // strings "zh_TW" and "zh_HK" map to the "zh_TW" key, so "zh_CN" becomes "zh".
            String locale = Locale.getDefault().toString();
            if (locale.equals("zh_TW") || locale.equals("zh_HK")) {
                locale = "zh_TW";
            } else {
                locale = locale.substring(0, 2);
            }
            if (AppConfig.debug) {
                Log.e("ShopTextFragment", "onFontsGroupReady locale:" + Locale.getDefault().toString() + " language:" + locale);
            }
            String name = (String) buildLanguageNames().get(locale);
            if (name != null) {
                int index = ListUtils.indexOf(list, item -> matchesGroupName(name, (FontEntityGroup) item));
                // Moves the matching group to position 1 unless it is missing or already there.
                // For example, [A, B, C, R] with R matching gives index 3, and removing R and
                // inserting it at 1 yields [A, R, B, C]. A match at index 0 also ends up at 1.
                if (index != -1 && index != 1) {
                    list.add(1, (FontEntityGroup) list.remove(index));
                }
            }
        }
        pagerAdapter.setGroups(list);
    }

    private static boolean matchesGroupName(String name, FontEntityGroup group) {
        return name.equals(group.getName());
    }

    /**
     * Keys are the codes produced in applyFontOrder. Values must equal a group name exactly,
     * because matchesGroupName compares with equals. A new map is built on every call.
     */
    private Map buildLanguageNames() {
        HashMap map = new HashMap<>();
        map.put("ru", "Русский");
        map.put("hi", "हिन्दी");
        map.put("ko", "한국어");
        map.put("fa", "\u0641\u0627\u0631\u0633\u06cc");
        map.put("ar", "لغة عربية");
        map.put("ja", "日本語");
        map.put("fr", "Français");
        map.put("es", "Español");
        map.put("pt", "Português");
        map.put("zh", "简体中文");
        map.put("zh_TW", "繁体中文");
        return map;
    }
}
