/*
 * Shows a 7-column grid of solid colours from SizedColorAdapter. Its type-0 entry opens the
 * activity's colour picker, and any other entry closes the picker and applies its colour to
 * parentView. The adapter asks parentView, through the listener, for the current selection and for
 * whether it is a custom colour. applyOption is the entry point for colours chosen outside the
 * grid. onSelectedBg handles BackgroundChangedEvent by refreshing the grid's selection, and it is
 * also called once after setup.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.SizedColorAdapter;
import eventbus.Subscribe;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.model2.BackgroundChangedEvent;
import base.BaseFragment2;
import app.gallery.event.EventBus;
import resources.Ids;
import res.Layouts;
import util.DensityUtil;

import com.prisario.photoeditor.activity.CollageActivity;

public class CustomBgFragment extends BaseFragment2 {
    private RecyclerView recyclerView;
    private SizedColorAdapter adapter;
    private CollageActivity collageActivity;

    static CollageActivity getCollageActivity(CustomBgFragment fragment) {
        return fragment.collageActivity;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.colorListFragment;
    }

    @Override
    protected void onCreateContent(View view, LayoutInflater inflater, Bundle savedState) {
        this.recyclerView = view.findViewById(Ids.recyclerView);
        int space = DensityUtil.dp2px(collageActivity, 8);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        this.recyclerView.setLayoutManager(new GridLayoutManager(collageActivity, 7));
        adapter = new SizedColorAdapter(collageActivity, 1, new SizedColorAdapter.SizedColorListener() {
            @Override
            public void onColorSelected(int type, int color) {
                // 类型 0 表示打开取色器
                if (type == 0) {
                    getCollageActivity(CustomBgFragment.this).showColorPicker();
                } else {
                    getCollageActivity(CustomBgFragment.this).closeColorPicker();
                    CollageActivity collage = getCollageActivity(CustomBgFragment.this);
                    // Grid picks pass false as setColor's second argument, while applyOption below
                    // passes true.
                    collage.parentView.setColor(color, false);
                    EventBus.getInstance().post(new BackgroundChangedEvent());
                }
            }

            @Override
            public int getSelectedColor() {
                Object background = getCollageActivity(CustomBgFragment.this).parentView.getBackgroundSource();
                // A background source that is not an Integer, such as a Bitmap, is reported as
                // colour 0.
                Integer backgroundColor = background instanceof Integer ? (Integer) background : 0;
                return backgroundColor;
            }

            @Override
            public boolean isCustomColor() {
                return getCollageActivity(CustomBgFragment.this).parentView.isCustomColor();
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        onSelectedBg(null);
    }

    @Override
    protected boolean isPreviewable() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a CollageActivity; the field is
        // read in onCreateContent and in every listener callback.
        collageActivity = (CollageActivity) context;
    }

    /**
     * Both branches set the same colour and differ only in who is told. When parentView is already
     * in custom-colour mode, only this grid's selection is refreshed. Otherwise a
     * BackgroundChangedEvent is posted so that handlers of that event, such as onSelectedBg, can
     * update.
     */
    public void applyOption(int color) {
        if (this.collageActivity.parentView.isCustomColor()) {
            this.collageActivity.parentView.setColor(color, true);
            this.adapter.refreshSelection();
        } else {
            this.collageActivity.parentView.setColor(color, true);
            EventBus.getInstance().post(new BackgroundChangedEvent());
        }
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        this.adapter.refreshSelection();
    }
}
