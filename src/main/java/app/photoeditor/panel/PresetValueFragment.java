/*
 * Offers preset colours in a seven-column grid and applies the chosen one as the parent view's
 * background colour. The first cell opens the activity's colour picker instead of applying a
 * colour. Any other cell closes the picker and sets its colour. The adapter reads the current
 * colour and the custom-colour flag back from the parent view, and each BackgroundChangedEvent
 * refreshes its selection. setPresetValue applies a colour given by a caller.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.SizedColorAdapter;
import app.R;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.model2.BackgroundChangedEvent;
import app.gallery.event.EventBus;
import base.BaseFragment2;
import eventbus.Subscribe;
import util.DensityUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;

public class PresetValueFragment extends BaseFragment2 {
    private FreestyleActivity activity;
    private RecyclerView recyclerView;
    private SizedColorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_photo_editor_panel_selectcontent_list;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.id_recyclerView);
        int space = DensityUtil.dpToPx(activity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
        recyclerView.setAdapter(adapter = new SizedColorAdapter(activity, 1,
                new SizedColorAdapter.SizedColorListener() {
                    @Override
                    public int getSelectedColor() {
                        Object value = activity.parentView.getBackgroundValue();
                        if (value instanceof Integer) {
                            // Any non-Integer background, for example a Bitmap, reports 0 as the
                            // selected colour.
                            return (int) value;
                        }
                        return 0;
                    }

                    @Override
                    public boolean isCustomColor() {
                        return activity.parentView.isCustomColor();
                    }

                    @Override
                    public void onColorSelected(int position, int color) {
                        // Position 0 is the picker cell, so no colour is applied and no event is
                        // posted for it.
                        if (position == 0) {
                            activity.showColorPicker();
                        } else {
                            activity.dismissColorPicker();
                            activity.parentView.setColor(color, false);
                            EventBus.getDefault().post(new BackgroundChangedEvent());
                        }
                    }
                }));
        onSelectedBg(null);
    }

    @Override
    protected boolean isPanelRetained() {
        return true;
    }

    public void setPresetValue(int value) {
        // Both branches store the colour the same way. In custom-colour mode only this adapter's
        // selection is refreshed and no event is posted. Otherwise the event reaches every
        // subscribed panel, this one included.
        if (activity.parentView.isCustomColor()) {
            activity.parentView.setColor(value, true);
            adapter.refreshSelection();
        } else {
            activity.parentView.setColor(value, true);
            EventBus.getDefault().post(new BackgroundChangedEvent());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FreestyleActivity) context;
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        adapter.refreshSelection();
    }
}
