/*
 * Lists the palette colours in a five-column grid and applies the chosen one as the collage
 * background shader. The adapter reads selectedIndex from the fragment, and onSelectedBg
 * recomputes it from parentView: it is the palette index of the current shader colour when the
 * background source is a Shader, and -1 otherwise. Choosing an item sets the shader and posts
 * BackgroundChangedEvent, and initViews calls onSelectedBg once so the grid opens with the correct
 * selection.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;

import app.photoeditor.adapter.ShaderAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import app.model2.BackgroundChangedEvent;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.gallery.event.EventBus;
import eventbus.Subscribe;
import base.BaseFragment2;

public class ShaderPickerFragment extends BaseFragment2 {
    private CollageActivity collageActivity;
    private ShaderAdapter shaderAdapter;
    /**
     * -1 means no palette entry is highlighted.
     */
    private int selectedIndex = -1;

    @Override
    protected boolean keepTitle() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_shader_picker;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.recycler_view);
        int spacing = DensityUtil.dp2px(collageActivity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setLayoutManager(new GridLayoutManager(collageActivity, 5));

       shaderAdapter = new ShaderAdapter(collageActivity, new ShaderAdapter.ShaderAdapterListener() {
            @Override
            public void onItemSelected(int position, int selected) {

                // The adapter's selected value goes straight to setBackgroundShader, and position
                // is not used.
                collageActivity.parentView.setBackgroundShader(selected);
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });

        recyclerView.setAdapter(shaderAdapter);
        // Called with a null event, which the method never reads, to set the first selection and
        // refresh the adapter.
        onSelectedBg(null);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        collageActivity = (CollageActivity) context;
    }
    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {

        if(collageActivity.parentView.getBackgroundSource() instanceof Shader) {

            // The loop does not stop at the first match. With colours [red, blue, red] and a red
            // shader, the index ends up as 2.
            for (int i = 0; i < ColorPalette.colors.length; i++) {
                int colorInt = ColorPalette.colors[i];
                if (collageActivity.parentView.getShaderColor() == colorInt) {
                    selectedIndex = i;
                }
            }
        }else{
            selectedIndex = -1;
        }
        shaderAdapter.refresh();

    }

    // Static accessors for the fields used by the callbacks
    static CollageActivity getCollageActivity(ShaderPickerFragment f) { return f.collageActivity; }
    /**
     * Package-level access to the private collageActivity and selectedIndex fields.
     */
    static int getSelectedIndex(ShaderPickerFragment f) { return f.selectedIndex; }
}
