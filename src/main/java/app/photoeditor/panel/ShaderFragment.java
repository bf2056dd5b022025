/*
 * Shows a five-column grid of shader options through ShaderAdapter and applies the tapped one as
 * the editor's shader type. The adapter reads the highlighted cell from selectedIndex. That index
 * is recomputed on every BackgroundChangedEvent by matching the editor's current colour against
 * ColorPalette.shaderColors, and only while the background value is a Shader.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;

import app.photoeditor.adapter.ShaderAdapter;
import eventbus.Subscribe;
import base.BaseFragment2;
import app.editor.panel.CropFragment2;
import app.gallery.event.EventBus;
import app.model2.BackgroundChangedEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

public class ShaderFragment extends BaseFragment2 {
    private ShaderAdapter adapter;

    /**
     * Index into ColorPalette.shaderColors of the current shader, or -1 for none; the adapter
     * reads it through getSelectedIndex.
     */
    private int selectedIndex = -1;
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
        RecyclerView listView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        int dp_8 = DensityUtil.dp2px(editorActivity, 8);
        listView.addItemDecoration(new SpaceItemDecoration(dp_8));
        listView.setLayoutManager(new GridLayoutManager(editorActivity, 5));
        adapter = new ShaderAdapter(editorActivity, new ShaderAdapter.ShaderAdapterListener() {
            @Override
            public void onItemSelected(int i, int intValue) {
                // The tapped value goes to the editor, and the posted event makes onSelectedBg
                // recompute selectedIndex from the editor.
                editor.fitView.setShaderType(intValue);
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        listView.setAdapter(adapter);
        onSelectedBg(null);


    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.editorActivity = (PhotoEditorActivity) context;
        editor = (CropFragment2) this.editorActivity.getSupportFragmentManager().findFragmentById(ResourceIds.editorFragment);
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // The loop does not break, so if several palette entries equal the current colour, the
        // last matching index is used. Any non-Shader background sets -1.
        if (editor.fitView.getValue() instanceof Shader) {
            for (int i = 0; i < ColorPalette.shaderColors.length; i++) {
                if (editor.fitView.getColor() == ColorPalette.shaderColors[i]) {
                    selectedIndex = i;
                }
            }
        } else {
            selectedIndex = -1;
        }

        // Redraws after the index update so the highlight matches the new index.
        adapter.refresh();
    }
}
