/*
 * Toolbar for the tapped collage cell. Each button either calls CollageView to change the selected
 * cell or asks CollageActivity to open another tool. Close always works. Every other button first
 * passes the shared click throttle and then needs a selected cell that holds a photo; without one
 * the bar closes. Swap, rotate and flip leave the bar open, and delete closes it.
 */
package app.collage;

import android.view.View;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;

import app.R;
import app.panel.BasePanel;
import app.util.ClickHelper;
import common.ToastUtil;
import util.DensityUtil;

/**
 * Toolbar for the selected collage cell: replace its photo, swap it with another cell, rotate,
 * flip, open the photo edit tools, or delete the photo. It opens when a cell is tapped.
 */
public class FrameToolPanel extends BasePanel implements View.OnClickListener {
    private CollageActivity activity;
    private CollageView collageView;

    public FrameToolPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.collage_frame_tool;
    }

    @Override
    public int getHeight() {
        // Fixed bar height of 72dp, converted to pixels for the current screen density.
        return DensityUtil.dp2px(activity, 72.0F);
    }

    private void initViews() {
        view.findViewById(R.id.frame_tool_close).setOnClickListener(this);
        view.findViewById(R.id.frame_tool_replace).setOnClickListener(this);
        view.findViewById(R.id.frame_tool_swap).setOnClickListener(this);
        view.findViewById(R.id.frame_tool_rotate).setOnClickListener(this);
        view.findViewById(R.id.frame_tool_flip_horizontal).setOnClickListener(this);
        view.findViewById(R.id.frame_tool_flip_vertical).setOnClickListener(this);
        view.findViewById(R.id.frame_tool_edit).setOnClickListener(this);
        view.findViewById(R.id.frame_tool_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frame_tool_close) {
            // Close is handled before the throttle, so it always works, and it also drops the cell
            // selection.
            activity.clearSelection();
            activity.hideModeMenu();
            return;
        }
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        // Every other action works on the selected cell's photo; with none the bar just closes.
        if (collageView.getSelectedItem() == null || collageView.getSelectedItem().getPhoto() == null) {
            activity.hideModeMenu();
            return;
        }
        if (id == R.id.frame_tool_replace) {
            // Tab 1 of the gallery replaces the selected photo instead of adding one.
            activity.showGalleryTool(1);
        } else if (id == R.id.frame_tool_swap) {
            // The next tapped cell swaps photos with this one.
            collageView.startSwap();
        } else if (id == R.id.frame_tool_rotate) {
            collageView.rotateSelected();
        } else if (id == R.id.frame_tool_flip_horizontal) {
            // true flips horizontally and false flips vertically.
            collageView.flipSelected(true);
        } else if (id == R.id.frame_tool_flip_vertical) {
            collageView.flipSelected(false);
        } else if (id == R.id.frame_tool_edit) {
            // Switches to the edit tools for the selected photo.
            activity.showPhotoEditTool();
        } else if (id == R.id.frame_tool_delete) {
            // A collage keeps at least one photo.
            if (collageView.getPhotos().size() <= 1) {
                ToastUtil.show(activity, R.string.keep_one_photo_tip);
                return;
            }
            CollagePhoto photo = collageView.getSelectedItem().getPhoto();
            collageView.removePhoto(photo);
            // The deleted photo's cell no longer has a photo to act on, so the bar closes.
            activity.hideModeMenu();
        }
    }
}
