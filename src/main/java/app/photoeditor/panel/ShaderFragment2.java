/*
 * Lists shader swatches in a five-column grid and applies the tapped palette index as the parent
 * view's shader colour. selectedIndex mirrors the current choice as an index into
 * ColorPalette.COLORS, or holds -1, and the adapter reads it through its listener. Each
 * BackgroundChangedEvent, including the one this panel posts after a pick, recomputes that index
 * from the parent view before refreshing the adapter.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.ShaderAdapter;
import app.R;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.model2.BackgroundChangedEvent;
import app.gallery.event.EventBus;
import base.BaseFragment2;
import app.theme.ColorPalette;
import eventbus.Subscribe;
import util.DensityUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;

public class ShaderFragment2 extends BaseFragment2 {
    private FreestyleActivity activity;
    private ShaderAdapter adapter;
    /**
     * -1 means no shader entry is selected.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_photo_editor_panel_selectcontent_list;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.id_recyclerView);
        int space = DensityUtil.dpToPx(activity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        recyclerView.setAdapter(adapter = new ShaderAdapter(activity,
                new ShaderAdapter.ShaderAdapterListener() {
                    @Override
                    public int getSelectedIndex() {
                        return selectedIndex;
                    }

                    @Override
                    public void onItemSelected(int position, int index) {
                        // selectedIndex is not set here. It is recomputed when the posted event
                        // reaches onSelectedBg.
                        activity.parentView.setShaderColor(index);
                        EventBus.getDefault().post(new BackgroundChangedEvent());
                    }
                }));
        onSelectedBg(null);
    }

    @Override
    protected boolean isPanelRetained() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FreestyleActivity) context;
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // Only a Shader background can match a palette entry; any other background clears the
        // selection.
        if (activity.parentView.getBackgroundValue() instanceof Shader) {
            // 找到选中的index
            for (int i = 0; i < ColorPalette.COLORS.length; i++) {
                // Compares the stored shader colour with each palette value. The whole palette is
                // scanned, so with duplicate values the last matching index is kept.
                if (activity.parentView.getShaderColor() == ColorPalette.COLORS[i]) {
                    selectedIndex = i;
                }
            }
        } else {
            selectedIndex = -1;
        }
        adapter.refresh();
    }
}
