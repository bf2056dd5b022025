/*
 * Shows the gradient colors from ColorRepository in a five-column grid and applies the tapped one
 * as the background. A selection stores the ColorValue with setGradientBg, redraws through
 * refreshBackground and posts BackgroundChangedEvent. onSelectedBg receives that event and
 * refreshes the adapter, which reads the current selection back through getSelectedColor.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.BackgroundChangedEvent;
import app.photoeditor.adapter.FilterAdapter;
import app.resources.ResourceIdsMain;
import app.resources.ResourceIds;

import base.BaseFragment2;
import color.ColorRepository;
import color.ColorValue;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import eventbus.Subscribe;
import app.gallery.event.EventBus;
import util.DensityUtil;

import java.util.List;

public class GradientBackgroundFragment extends BaseFragment2 {
    private FilterAdapter adapter;
    private SolnoRoActivity activity;
    /**
     * Loaded once per view creation and shared with the adapter.
     */
    private List<ColorValue> colors;

    @Override
    protected int getLayoutRes() {
        return ResourceIdsMain.fragmentBgList;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.colors = ColorRepository.getInstance(activity).getGradientColors();
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        int dp2px = DensityUtil.dp2px(GradientBackgroundFragment.this.activity, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dp2px));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, (int) 5));
        recyclerView.setAdapter(this.adapter = new FilterAdapter(activity, this.colors, new FilterAdapter.FilterListener() {
            @Override
            public void onColorSelected(int position, ColorValue color) {
                GradientBackgroundFragment.this.activity.bgParams.setGradientBg(color);
                GradientBackgroundFragment.this.activity.refreshBackground();
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public ColorValue getSelectedColor() {
                // Whatever gradient bgParams currently holds. The adapter uses it to decide which
                // tile looks selected.
                return GradientBackgroundFragment.this.activity.bgParams.getGradientColorEntity();
            }
        }));
        // Syncs the selection once at startup; the event argument is not used.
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
        this.adapter.refresh();
    }
}
