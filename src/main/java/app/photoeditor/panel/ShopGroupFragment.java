/*
 * Lists background resource groups vertically through ShopAdapter and reloads them whenever a
 * BackgroundEvent arrives. loadData returns the current ResourceBean from ResourceConfigs, and
 * onDataChanged passes that bean's backgrounds to the adapter.
 */
package app.photoeditor.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import app.onlineconfig.ResourceConfigs;
import app.photoeditor.adapter.ShopAdapter;
import app.model2.BackgroundEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;
import eventbus.Subscribe;
import base.BaseFragment2;
import decoration.SpaceItemDecoration2;

public class ShopGroupFragment extends BaseFragment2 {
    private ShopAdapter adapter;

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerView);
        adapter = new ShopAdapter((ShopActivity) activity, this, 0);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The same 8dp value, in pixels, is used for item spacing and for both padding arguments
        // of the decoration.
        int padding = DensityUtil.dp2px(activity, 8);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration2(padding, false, true, padding, padding));
        recyclerView.setAdapter(adapter);
        // Loads whatever config ResourceConfigs already holds before requesting a fresh one; the
        // event argument is not read, so null is accepted.
        onBackgroundUpdate(null);
        ResourceConfigs.loadBackgroundConfig();
    }

    @Override
    protected Object loadData(Object param) {
        return ResourceConfigs.getBackgroundResource();
    }

    @Override
    protected void onDataChanged(Object param, Object result) {
        // A null result leaves the list as it was.
        if (result == null) {
            return;
        }
        ResourceBean bean = (ResourceBean) result;
        adapter.setItems(bean.getBackgrounds());
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragmentShopGroup;
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 37 with RESULT_OK, the adapter's checks are refreshed and the group
        // named under "key_use_group" is passed to ShopActivity with index 0.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            adapter.refreshChecks();
            String group = data.getStringExtra("key_use_group");
            ((ShopActivity) activity).onGroupSelected(0, group);
        }
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundEvent event) {
        reloadData();
    }

}
