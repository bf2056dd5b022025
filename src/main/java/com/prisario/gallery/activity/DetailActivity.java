/*
 * Shows a details page for one or more images handed over through MemoryStore. startPreview parks
 * the list and launches the activity. initViews plays the transition, sets the toolbar title,
 * fills the rows through showDetails and builds a gesture detector. dispatchTouchEvent feeds that
 * detector every touch, so a long downward fling closes the page. Several images get a summary of
 * count and total size; a single image gets its file, date, place, resolution, description,
 * duration and EXIF rows, most of them hidden when they have no value.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import resources.AnimIds;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.gallery.util.DateUtil;
import app.gallery.util.MemoryStore;

import app.storage.PathUtils;
import util.ScreenUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

public class DetailActivity extends BaseGalleryActivity {
    /**
     * Created in initViews; dispatchTouchEvent uses it for every event, so it must exist before
     * touches arrive.
     */
    public GestureDetector gestureDetector;

    private void showDetails(List images) {
        // Every failure is caught and printed. A null list fails at size(), and an empty list
        // takes the single-image branch and fails at get(0) after that layout is already shown.
        try {
            String fileSize;
            if (images.size() > 1) {
                this.findViewById(ResourceIds.multi_detail_layout).setVisibility(View.VISIBLE);
                // Sums the byte sizes, so 1.5 MB and 2.5 MB give 4 MB, which the system formatter
                // renders and which is then upper-cased.
                long totalSize = 0L;
                Iterator iter = images.iterator();
                while (iter.hasNext()) {
                    ImageEntity image = (ImageEntity) iter.next();
                    totalSize += image.getSize();
                }
                fileSize = Formatter.formatFileSize(this, totalSize).toUpperCase();
                ((TextView) this.findViewById(ResourceIds.multi_count_text)).setText(getString(StringRes.items_count_format, images.size()));
                ((TextView) this.findViewById(ResourceIds.multi_size_text)).setText(fileSize);
            } else {
                this.findViewById(ResourceIds.single_detail_layout).setVisibility(View.VISIBLE);
                ImageEntity image = (ImageEntity) images.get(0);
                fileSize = Formatter.formatFileSize(this, image.getSize()).toUpperCase();
                String filePath = image.getPath();
                ((TextView) this.findViewById(ResourceIds.detail_name)).setText(PathUtils.getFileName(image.getPath()));
                ((TextView) this.findViewById(ResourceIds.detail_modified_time)).setText(DateUtil.formatDateWithPattern(new File(image.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) this.findViewById(ResourceIds.detail_taken_time)).setText(DateUtil.formatDateWithPattern(image.getDateTaken(), "yyyy-MM-dd HH:mm"));
                // The address row is hidden when the address is empty or holds the literal
                // "unknow_address" marker.
                if (!TextUtils.isEmpty(image.getAddress()) && !image.getAddress().equals("unknow_address")) {
                    ((TextView) this.findViewById(ResourceIds.detail_address)).setText(image.getAddress());
                } else {
                    this.findViewById(ResourceIds.address_row).setVisibility(View.GONE);
                }
                ((TextView) this.findViewById(ResourceIds.detail_size)).setText(fileSize);
                ((TextView) this.findViewById(ResourceIds.detail_size)).setText(fileSize);
                int width = image.getWidth();
                int height = image.getHeight();
                // Megapixels with one decimal: 4000 by 3000 gives 12000000 / 1000 / 1000 = 12.0.
                NumberFormat decimalFormat = new DecimalFormat("0.0");
                ((TextView) this.findViewById(ResourceIds.detail_resolution)).setText(getString(StringRes.resolution_format, decimalFormat.format(width * height / 1000.0F / 1000.0F), width, height));
                // The text is set first, and the row is then hidden when either side is zero.
                if (width == 0 || height == 0) {
                    this.findViewById(ResourceIds.resolution_row).setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(image.getDescription())) {
                    this.findViewById(ResourceIds.description_row).setVisibility(View.GONE);
                } else {
                    ((TextView) this.findViewById(ResourceIds.detail_description)).setText(image.getDescription());
                }
                ((TextView) this.findViewById(ResourceIds.detail_path)).setText(image.getPath());
                // A zero duration hides the row.
                if (image.getDuration() == 0L) {
                    this.findViewById(ResourceIds.duration_row).setVisibility(View.GONE);
                } else {
                    ((TextView) this.findViewById(ResourceIds.detail_duration)).setText(DateUtil.formatDuration(image.getDuration()));
                }
                // EXIF is read again from the file path. Each camera row below is hidden when its
                // value is null, and the model row also when it is empty.
                ExifInfo exifInfo = ExifInfo.fromPath(filePath);
                if (!TextUtils.isEmpty(exifInfo.getModel())) {
                    ((TextView) this.findViewById(ResourceIds.detail_model)).setText(exifInfo.getModel());
                } else {
                    this.findViewById(ResourceIds.model_row).setVisibility(View.GONE);
                }
                if (exifInfo.getFocalLength() != null) {
                    ((TextView) this.findViewById(ResourceIds.detail_focal_length)).setText(exifInfo.getFocalLength());
                } else {
                    this.findViewById(ResourceIds.focal_length_row).setVisibility(View.GONE);
                }
                if (exifInfo.getAperture() != null) {
                    ((TextView) this.findViewById(ResourceIds.detail_aperture)).setText(exifInfo.getAperture());
                } else {
                    this.findViewById(ResourceIds.aperture_row).setVisibility(View.GONE);
                }
                if (exifInfo.getIso() != null) {
                    ((TextView) this.findViewById(ResourceIds.detail_iso)).setText(exifInfo.getIso());
                } else {
                    this.findViewById(ResourceIds.iso_row).setVisibility(View.GONE);
                }
                if (exifInfo.getWhiteBalance(this) != null) {
                    ((TextView) this.findViewById(ResourceIds.detail_white_balance)).setText(exifInfo.getWhiteBalance(this));
                } else {
                    this.findViewById(ResourceIds.white_balance_row).setVisibility(View.GONE);
                }
                if (exifInfo.getFlash(this) != null) {
                    ((TextView) this.findViewById(ResourceIds.detail_flash)).setText(exifInfo.getFlash(this));
                } else {
                    this.findViewById(ResourceIds.flash_row).setVisibility(View.GONE);
                }
                if (exifInfo.getExposureTime() != null) {
                    ((TextView) this.findViewById(ResourceIds.detail_exposure_time)).setText(exifInfo.getExposureTime());
                } else {
                    this.findViewById(ResourceIds.exposure_time_row).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as startPreview.
     */
    public static void start(BaseActivity activity, List images) {
        startPreview(activity, images);
    }

    public static void startPreview(BaseActivity activity, List images) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // The list travels through MemoryStore rather than the Intent; initViews takes it under
        // the same key.
        MemoryStore.put("preview_detail", images);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // The same animation pair is applied here on opening and again in finish.
        this.overridePendingTransition(AnimIds.detail_enter, AnimIds.detail_exit);
        ((CustomToolbarLayout) this.findViewById(ResourceIds.toolbar_layout)).setupWithTitleRes(this, StringRes.details);
        showDetails((List) MemoryStore.takeValue("preview_detail", false));
        // a downward fling over a fifth of the screen height closes the page
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Compares the rounded downward drag in raw screen pixels with a fifth of the
                // screen height; velocity is not checked. On a 2000 px screen, a fling of 400 px
                // or more closes the page.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= (double) ScreenUtil.getScreenHeight(DetailActivity.this) * 0.2D) {
                    DetailActivity.this.finish();
                }

                // Returns false, so the fling is not reported as consumed.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_detail;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event reaches the detector before normal dispatch, so flings are seen even over
        // views that handle touches themselves.
        this.gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the animation pair again right after super.finish().
        this.overridePendingTransition(AnimIds.detail_enter, AnimIds.detail_exit);
    }
}
