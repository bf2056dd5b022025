/*
 * Lists shop resources vertically through a ShopAdapter created with type 1 and a reference to
 * this fragment. Data comes from ResourceConfigs: loadData returns the sticker bean, and
 * onDataLoaded hands its stickers to the adapter. onStickerUpdate restarts that load whenever a
 * StickerUpdateEvent arrives, and it is also called once during setup, just before
 * loadStickerConfig.
 */
package app.photoeditor.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.ShopAdapter;
import eventbus.Subscribe;
import app.onlineconfig.ResourceConfigs;
import decoration.SpaceItemDecoration2;
import app.model2.StickerUpdateEvent;
import base.BaseFragment2;
import resources.Ids;
import res.Layouts;
import util.DensityUtil;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;

public class ShopFontFragment extends BaseFragment2 {
    private ShopAdapter adapter;

    @Override
    protected int getLayoutId() {
        return Layouts.shopListFragment;
    }

    @Override
    protected void onCreateContent(View view, LayoutInflater inflater, Bundle savedState) {
        RecyclerView recyclerView = view.findViewById(Ids.recyclerView);
        adapter = new ShopAdapter((ShopActivity) activity, this, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        int space = DensityUtil.dp2px(activity, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(space, false, true, space, space));
        recyclerView.setAdapter(this.adapter);
        // If the sticker bean is still null when this load finishes, onDataLoaded leaves the
        // adapter unchanged until another StickerUpdateEvent reloads it.
        onStickerUpdate(null);
        ResourceConfigs.loadStickerConfig();
    }

    @Override
    protected boolean isPreviewable() {
        return true;
    }

    @Override
    protected Object loadData(Object arg) {
        return ResourceConfigs.getStickerBean();
    }

    @Override
    protected void onDataLoaded(Object arg1, Object items) {
        if (items == null) return;
        this.adapter.setItems(((ResourceBean) items).getStickers());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 37 with resultCode -1. The adapter's check marks are refreshed, and
        // the group named by the "key_use_group" extra is reported to ShopActivity as type 1.
        if (requestCode == 37 && resultCode == -1) {
            adapter.refreshChecks();
            ((ShopActivity) activity).onGroupSelected(1, data.getStringExtra("key_use_group"));
        }
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        loadAsync();
    }
}
