/*
 * Shows a seven-column grid of colours through SizedColorAdapter and connects it to the editor's
 * fitView colour. The adapter asks the listener for the current colour and whether it is custom; a
 * tap on position 0 opens the editor's colour picker, and any other tap hides it, sets the colour
 * and posts a BackgroundChangedEvent. Values from the picker come in through applyValue. Each
 * BackgroundChangedEvent refreshes the grid's selection.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;

import app.photoeditor.adapter.SizedColorAdapter;
import eventbus.Subscribe;
import base.BaseFragment2;
import app.editor.panel.CropFragment2;
import app.gallery.event.EventBus;
import app.model2.BackgroundChangedEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

public class IntensityFragment extends BaseFragment2 {
    private RecyclerView listView;
    private SizedColorAdapter adapter;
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
        listView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        int dp_8 = DensityUtil.dp2px(editorActivity, 8);
        listView.addItemDecoration(new SpaceItemDecoration(dp_8));
        listView.setLayoutManager(new GridLayoutManager(editorActivity, 7));
        adapter = new SizedColorAdapter(editorActivity, 1, new SizedColorAdapter.SizedColorListener() {
            @Override
            public boolean isCustomColor() {
                return editor.fitView.isCustomColor();
            }

            @Override
            public int getSelectedColor() {
                // When the background value is not an Integer, for example a bitmap or shader, 0
                // is reported as the selected colour.
                Object selectedColor = editor.fitView.getValue();
                if (selectedColor instanceof Integer) {
                    return ((Integer) selectedColor).intValue();
                }
                return 0;
            }

            @Override
            public void onColorSelected(int pos, int selectedColor) {
                // Position 0 opens the colour picker instead of applying a colour.
                if (pos == 0) {
                    editor.showColorPicker();
                } else {
                    editor.hideColorPicker();
                    editor.fitView.setColor(selectedColor, false);
                    EventBus.getDefault().post(new BackgroundChangedEvent());
                }
            }


        });
        listView.setAdapter(adapter);
        // Called directly with null so the selection is correct on first display.
        onSelectedBg(null);
    }

    /**
     * In both branches the colour is set with the true flag. When the current colour is custom,
     * only this grid is refreshed and no event is posted; otherwise an event is posted, which also
     * refreshes the grid through onSelectedBg.
     */
    public void applyValue(int intValue) {
        if (editor.fitView.isCustomColor()) {
            editor.fitView.setColor(intValue, true);
            adapter.refreshSelection();
        } else {
            editor.fitView.setColor(intValue, true);
            EventBus.getDefault().post(new BackgroundChangedEvent());
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.editorActivity = (PhotoEditorActivity) context;
        editor = (CropFragment2) this.editorActivity.getSupportFragmentManager().findFragmentById(ResourceIds.editorFragment);    }


    /**
     * Runs for every BackgroundChangedEvent and re-reads the selected colour from the editor.
     */
    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        adapter.refreshSelection();
    }



}
