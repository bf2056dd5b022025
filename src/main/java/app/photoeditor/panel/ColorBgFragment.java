/*
 * Shows a 5-column grid of preset colour values for the collage background and keeps it in step
 * with the host CollageActivity's parentView. Picking a cell writes the value into parentView and
 * posts a BackgroundChangedEvent. onSelectedBg handles that event type by refreshing the adapter,
 * and it is also called once at the end of setup so the grid reflects the value already applied.
 * The collageActivity reference comes from onAttach and must be set before onCreateContent runs.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.FilterAdapter;
import eventbus.Subscribe;
import color.ColorRepository;
import color.ColorValue;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.model2.BackgroundChangedEvent;
import base.BaseFragment2;
import app.gallery.event.EventBus;
import resources.Ids;
import res.Layouts;
import util.DensityUtil;

import com.prisario.photoeditor.activity.CollageActivity;

import java.util.List;

public class ColorBgFragment extends BaseFragment2 {
    private List items;
    private FilterAdapter adapter;
    private CollageActivity collageActivity;

    /**
     * Static accessor that the anonymous listener below uses to reach the private activity field.
     */
    static CollageActivity getCollageActivity(ColorBgFragment fragment) {
        return fragment.collageActivity;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.colorListFragment;
    }

    @Override
    protected void onCreateContent(View view, LayoutInflater inflater, Bundle savedState) {
        items = ColorRepository.getInstance(collageActivity).getColors();
        RecyclerView recyclerView = view.findViewById(Ids.recyclerView);
        int space = DensityUtil.dp2px(collageActivity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(collageActivity, 5));
        adapter = new FilterAdapter(collageActivity, items, new FilterAdapter.FilterListener() {
            @Override
            public ColorValue getSelectedColor() {
                // Returns the value currently applied to parentView, so the adapter compares cells
                // against the live background rather than a stored copy.
                return getCollageActivity(ColorBgFragment.this).parentView.getColorValue();
            }

            @Override
            public void onColorSelected(int pos, ColorValue colorValue) {
                getCollageActivity(ColorBgFragment.this).parentView.setColorValue(colorValue);
                EventBus.getInstance().post(new BackgroundChangedEvent());
            }
        });
        recyclerView.setAdapter(adapter);
        onSelectedBg(null);
    }

    @Override
    protected boolean isPreviewable() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // CollageActivity.
        collageActivity = (CollageActivity) context;
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        adapter.refresh();
    }

}
