/*
 * Shows a five-column grid of ColorValue entries from ColorRepository and applies the tapped one
 * to the editor's fitView. The adapter asks the listener for the current value to mark the
 * selection. Each tap posts a BackgroundChangedEvent, and the subscriber refreshes the grid so the
 * selection follows the editor.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;

import java.util.List;

import app.photoeditor.adapter.FilterAdapter;
import eventbus.Subscribe;
import base.BaseFragment2;
import color.ColorRepository;
import color.ColorValue;
import app.editor.panel.CropFragment2;
import app.gallery.event.EventBus;
import app.model2.BackgroundChangedEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

public class PatternFragment extends BaseFragment2 {
    private FilterAdapter adapter;
    private List colorValues;
    private PhotoEditorActivity editorActivity;
    private CropFragment2 editor;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragmentBackgroundList;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The colour list is fetched each time the view is built and handed to FilterAdapter,
        // which renders it.
        colorValues = ColorRepository.getInstance(editorActivity).getColors();
        RecyclerView listView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        int dp_8 = DensityUtil.dp2px(editorActivity, 8);
        listView.addItemDecoration(new SpaceItemDecoration(dp_8));
        listView.setLayoutManager(new GridLayoutManager(editorActivity, 5));
        adapter = new FilterAdapter(editorActivity, colorValues, new FilterAdapter.FilterListener() {


            @Override
            public void onColorSelected(int pos, ColorValue colorValue) {
                // Sets the value on the editor first, so that subscribers reading getColorValue
                // after the event see the new choice.
                editor.fitView.setColorValue(colorValue);
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public ColorValue getSelectedColor() {
                return editor.fitView.getColorValue();
            }
        });
        listView.setAdapter(adapter);
        // Direct call with null so the first display marks the editor's current value.
        onSelectedBg(null);


    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.editorActivity = (PhotoEditorActivity) context;
        editor = (CropFragment2) this.editorActivity.getSupportFragmentManager().findFragmentById(ResourceIds.editorFragment);
    }


    /**
     * Runs for every BackgroundChangedEvent posted by any panel.
     */
    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        adapter.refresh();
    }

}
