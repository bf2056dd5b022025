/*
 * Shows the colour filters from ColorRepository in a five-column grid and applies the tapped one
 * to the editor's parent view as its colour value. The adapter asks the parent view for the
 * current selection through the listener. Each pick posts a BackgroundChangedEvent, whose handler
 * here refreshes the adapter so the highlight follows. The activity reference comes from onAttach
 * and must be set before the view is created.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.FilterAdapter;
import app.R;
import color.ColorRepository;
import color.ColorValue;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.model2.BackgroundChangedEvent;
import app.gallery.event.EventBus;
import base.BaseFragment2;
import eventbus.Subscribe;
import util.DensityUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;

import java.util.List;

public class FilterFragment extends BaseFragment2 {
    private FreestyleActivity activity;
    private FilterAdapter adapter;
    private List items;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_photo_editor_panel_selectcontent_list;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // This same list instance is handed to the adapter below.
        items = ColorRepository.getInstance(activity).getColors();
        RecyclerView recyclerView = view.findViewById(R.id.id_recyclerView);
        int space = DensityUtil.dpToPx(activity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        recyclerView.setAdapter(adapter = new FilterAdapter(activity, items,
                new FilterAdapter.FilterListener() {
                    @Override
                    public ColorValue getSelectedColor() {
                        return activity.parentView.getColorValue();
                    }

                    @Override
                    public void onColorSelected(int position, ColorValue filter) {
                        activity.parentView.setColorValue(filter);
                        // The adapter is not refreshed here directly; that happens through this
                        // panel's own event handler.
                        EventBus.getDefault().post(new BackgroundChangedEvent());
                    }
                }));
        // The event argument is unused, so null just triggers the first refresh.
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
        adapter.refresh();
    }
}
