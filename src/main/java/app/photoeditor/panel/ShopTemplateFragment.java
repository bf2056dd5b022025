/*
 * Shows frames in tabs, with one ViewPager2 page per frame type; each page is a FrameListFragment
 * that holds only the frames of that type. onDataChanged stores the FrameBean from ResourceConfigs
 * in frameData, installs a new page adapter, and attaches a TabLayoutMediator that titles each tab
 * with the localized type label. Data is reloaded at setup and on every FrameUpdateEvent.
 */
package app.photoeditor.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.entity.FrameBean;

import app.onlineconfig.ResourceConfigs;
import app.model2.FrameUpdateEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.LabelLocalizer;
import com.google.android.material.tabs.TabLayoutMediator;
import eventbus.Subscribe;
import base.BaseFragment2;

import java.util.ArrayList;

public class ShopTemplateFragment extends BaseFragment2 {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FrameBean frameData;

    /**
     * Linear scan that keeps the frames whose type equals the given one, in their original order;
     * a type with no frames yields an empty list.
     */
    private ArrayList getFramesByType(String type) {
        ArrayList result = new ArrayList();
        for(FrameBean.Frame frame : frameData.getFrames()) {
            if (frame.getType().equals(type)) result.add(frame);
        }
        return result;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);
        // Reloads from what ResourceConfigs already holds, then requests the frame config.
        onFrameUpdate(null);
        ResourceConfigs.loadFrameConfig();
    }

    @Override
    protected Object loadData(Object frameData) {
        return ResourceConfigs.getFrameBean();
    }

    @Override
    protected void onDataChanged(Object param, Object result) {
        if (result == null) {
            return;
        } else {
            this.frameData = (FrameBean) result;
            // Both anonymous classes read the frameData field, not a copy, so page count, page
            // contents and tab titles all come from the bean stored most recently.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public Fragment createFragment(int position) {
                    // Page position indexes the types list, so page 0 holds the frames whose type
                    // matches the first entry in getTypes().
                    return FrameListFragment.newInstance(
                            getFramesByType(frameData.getTypes().get(position).getType()));
                }

                @Override
                public int getItemCount() {
                    return frameData.getTypes().size();
                }
            });
            // attach() needs the adapter set above. The mediator then builds one tab per page,
            // each with a custom view whose title is the localized type label.
            new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    View view = LayoutInflater.from(activity).inflate(ResourceIdsMain.itemShopTab, tab.view, false);
                    TextView title = view.findViewById(ResourceIds.tabTitle);
                    title.setText(LabelLocalizer.getLocalizedLabel(activity, frameData.getTypes().get(position).getType()));
                    tab.setCustomView(view);
                }
            }).attach();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragmentShopTemplate;
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent frameUpdateEvent) {
        reloadData();
    }

}
