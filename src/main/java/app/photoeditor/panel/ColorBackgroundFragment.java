/*
 * Shows the solid colors from ColorRepository in a seven-column grid and applies the tapped one as
 * the background. A selection stores the color in the activity's bgParams with setColorBg(color,
 * false), redraws through refreshBackground and posts BackgroundChangedEvent. That event, like the
 * first call at the end of onViewCreated, reaches onSelectedBg, which refreshes the adapter so its
 * selection follows bgParams.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.BackgroundChangedEvent;
import app.photoeditor.adapter.ColorButtonAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import base.BaseFragment2;
import color.ColorRepository;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import eventbus.Subscribe;
import app.gallery.event.EventBus;
import util.DensityUtil;

public class ColorBackgroundFragment extends BaseFragment2 {
    private ColorButtonAdapter adapter;
    /**
     * Assigned in onAttach and read throughout onViewCreated, so attachment must come first.
     */
    private SolnoRoActivity activity;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutRes() {
        return ResourceIdsMain.fragmentBgList;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        int dp2px = DensityUtil.dp2px(ColorBackgroundFragment.this.activity, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dp2px));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, (int) 7));
        adapter = new ColorButtonAdapter(activity, 1, ColorRepository.getInstance(activity).getSolidColors(), new ColorButtonAdapter.ColorButtonListener() {
            @Override
            public void onItemSelected(int position, int color) {
                ColorBackgroundFragment.this.activity.bgParams.setColorBg(color, false);
                ColorBackgroundFragment.this.activity.refreshBackground();
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public int getSelectedIndex() {
                // Returns 0 when the background is not an Integer or was set from the picker.
                // Otherwise it returns the stored Integer value itself.
                if (!(ColorBackgroundFragment.this.activity.bgParams.getBgObject() instanceof Integer) || ColorBackgroundFragment.this.activity.bgParams.isPickerColor()) {
                    return 0;
                }
                return ((Integer) ColorBackgroundFragment.this.activity.bgParams.getBgObject()).intValue();
            }
        });
        recyclerView.setAdapter(adapter);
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
        activity = (SolnoRoActivity) context;
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        adapter.refresh();
    }
}
