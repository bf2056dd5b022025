/*
 * Edit tools for the photo in the selected collage cell. Close is handled first and always works.
 * Other buttons pass the shared click throttle and need a selected photo, otherwise the panel
 * closes. Crop and mosaic start outside screens whose results CollageActivity receives under the
 * two request codes, so those codes must match its result handling.
 */
package app.collage;

import android.view.View;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;

import app.R;
import app.panel.BasePanel;
import app.theme.ImageIntents;
import app.util.ClickHelper;
import util.DensityUtil;

/**
 * Edit tools for the photo of the selected collage cell: crop and mosaic open their screens (the
 * results come back to CollageActivity under codes 65 and 66), filter and glitch open the photo
 * tool pager on that page.
 */
public class PhotoEditPanel extends BasePanel implements View.OnClickListener {
    /**
     * Both codes are read by CollageActivity when the result comes back; changing one here means
     * changing it there too.
     */
    private static final int REQ_PHOTO_CROP = 65;
    private static final int REQ_MOSAIC_EDIT = 66;

    private CollageActivity activity;
    private CollageView collageView;

    public PhotoEditPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.collage_photo_edit;
    }

    @Override
    public int getHeight() {
        // Same 72dp bar height as the frame tool bar, converted to pixels for the screen density.
        return DensityUtil.dp2px(activity, 72.0F);
    }

    private void initViews() {
        view.findViewById(R.id.photo_edit_close).setOnClickListener(this);
        view.findViewById(R.id.photo_edit_crop).setOnClickListener(this);
        view.findViewById(R.id.photo_edit_mosaic).setOnClickListener(this);
        view.findViewById(R.id.photo_edit_filter).setOnClickListener(this);
        view.findViewById(R.id.photo_edit_glitch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_edit_close) {
            activity.hideModeMenu();
            return;
        }
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        CollagePhoto photo = collageView.getSelectedPhoto();
        if (photo == null) {
            activity.hideModeMenu();
            return;
        }
        if (id == R.id.photo_edit_crop) {
            // The crop starts again from the picked image, with the last crop settings.
            ImageIntents.openCrop(activity, REQ_PHOTO_CROP, photo.getPhoto().getPath(), photo.getCropConfig());
        } else if (id == R.id.photo_edit_mosaic) {
            // Unlike crop, mosaic is given getRealPath and carries no crop settings.
            ImageIntents.openMosaic(activity, photo.getRealPath(), REQ_MOSAIC_EDIT);
        } else if (id == R.id.photo_edit_filter) {
            activity.showSwapTool(104);
        } else if (id == R.id.photo_edit_glitch) {
            activity.showSwapTool(105);
        }
    }
}
