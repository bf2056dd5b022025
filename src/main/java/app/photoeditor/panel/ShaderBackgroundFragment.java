/*
 * Shows a five-column grid of shader backgrounds and applies the tapped drawable through
 * setShaderBg. Each selection calls refreshBackground and posts BackgroundChangedEvent.
 * onSelectedBg receives that event, works out which entry of ColorPalette.shaderDrawableIds
 * matches the current background, caches it in selectedIndex and refreshes the adapter. The
 * adapter reads that cached index through getSelectedIndex.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.BackgroundChangedEvent;
import app.photoeditor.adapter.ShaderAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;

import base.BaseFragment2;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import eventbus.Subscribe;
import app.gallery.event.EventBus;
import util.DensityUtil;

public class ShaderBackgroundFragment extends BaseFragment2 {
    private ShaderAdapter adapter;
    private SolnoRoActivity activity;
    /**
     * -1 means no tile is selected. It is recomputed on every BackgroundChangedEvent.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutRes() {
        return ResourceIdsMain.fragmentBgList;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        int dp2px = DensityUtil.dp2px(ShaderBackgroundFragment.this.activity, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dp2px));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, (int) 5));
        this.adapter = new ShaderAdapter(this.activity, new ShaderAdapter.ShaderAdapterListener() {
            @Override
            public void onItemSelected(int position, int drawbaleRes) {
                ShaderBackgroundFragment.this.activity.bgParams.setShaderBg(drawbaleRes);
                ShaderBackgroundFragment.this.activity.refreshBackground();
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public int getSelectedIndex() {
                // Returns the cached value without re-checking bgParams, so it is current only
                // after onSelectedBg has run.
                return ShaderBackgroundFragment.this.selectedIndex;
            }
        });
        recyclerView.setAdapter(this.adapter);
        // Computes the initial selection; the event argument is not used.
        onSelectedBg(null);
    }

    @Override
    protected boolean isBlockingBack() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (SolnoRoActivity) context;
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // Scans every id and keeps the last matching index; for example, an id found at index 2
        // gives selectedIndex 2. If the background is a Shader but no id matches, the previous
        // value stays.
        if (this.activity.bgParams.getBgObject() instanceof Shader) {
            for (int i = 0; i < ColorPalette.shaderDrawableIds.length; i++) {
                if (this.activity.bgParams.getShaderDrawableId() == ColorPalette.shaderDrawableIds[i]) {
                    this.selectedIndex = i;
                }
            }
        } else {
            this.selectedIndex = -1;
        }
        // Runs after selectedIndex is updated, so the refreshed tiles read the new value.
        this.adapter.refresh();
    }
}
