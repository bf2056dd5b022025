/*
 * Shows the details of one album: its name, last-modified time, total size, item count and, if
 * asked, its folder path. Callers launch it through start. start packs the GroupEntity and a path
 * flag into Intent extras, and initView reads them back before binding the views. A
 * GestureDetector sees every touch through dispatchTouchEvent, so a long enough downward fling
 * closes the screen. The same transition animations play when the screen opens and when it closes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.io.File;

import res.Anims;
import res.Layouts;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.theme2.ThemeManager;

import util.GalleryLoader;
import util.ScreenUtil;

public class DetailAlbumActivity extends BaseActivity {
    /**
     * Built in initView and fed by dispatchTouchEvent; its listener reacts only to flings.
     */
    public GestureDetector gestureDetector;

    @Override
    protected int getLayoutId() {
        return Layouts.activity_detail_group;
    }

    /**
     * Fills the detail rows from previewInfo, and isSystem decides whether the path rows are
     * filled or hidden; a null entity leaves every row as the layout defines it.
     */
    private void bindAlbumInfo(GroupEntity previewInfo, boolean isSystem) {
        if (previewInfo == null) return;
        long size = 0;
        size = previewInfo.getSize();
        // Formatter turns the byte count into a localized string that carries a unit such as kB or
        // MB.
        String Size = Formatter.formatFileSize(this, size);
        ((TextView) findViewById(ResourceIds.detail_name)).setText(previewInfo.getBucketName());
        ((TextView) findViewById(ResourceIds.detail_date))
                .setText(GalleryLoader.formatDate(previewInfo.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(ResourceIds.detail_size)).setText(Size);
        ((TextView) findViewById(ResourceIds.detail_count)).setText(getString(StringRes.detail_count_format, previewInfo.getCount()));
        if (isSystem) {
            // The path shown is the folder that holds the entity's path, not the path itself: for
            // /sdcard/DCIM/Camera/a.jpg it shows /sdcard/DCIM/Camera.
            File parentFile = new File(previewInfo.getPath()).getParentFile();
            ((TextView) findViewById(ResourceIds.detail_path)).setText(parentFile.getAbsolutePath());
        } else {
            // The title and the value are hidden together, so no bare label is left on screen.
            findViewById(ResourceIds.detail_path_title).setVisibility(View.GONE);
            findViewById(ResourceIds.detail_path).setVisibility(View.GONE);
        }

        // The album with id 17 hides the extra rows
        if(previewInfo.getAlbumId() == 17){
            findViewById(ResourceIds.detail_extra_layout).setVisibility(View.GONE);
            findViewById(ResourceIds.detail_extra_title).setVisibility(View.GONE);
        }
    }

    /**
     * Same as start.
     */
    public static void open(BaseActivity activity, GroupEntity previewInfo, boolean isSystem) {
        start(activity, previewInfo, isSystem);
    }

    /**
     * These extras keys must match the ones initView reads; the GroupEntity travels as a
     * Parcelable.
     */
    public static void start(BaseActivity activity, GroupEntity previewInfo, boolean isSystem) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", previewInfo);
        intent.putExtra("hasPath_detail", isSystem);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(ResourceIds.toolbar_layout);
        toolbarLayout.setup(this, StringRes.detail_title);
        // Plays the entry transition; finish plays the same pair when leaving.
        overridePendingTransition(Anims.enter, Anims.exit);
        // If the flag extra is missing it defaults to true, so the path is shown.
        bindAlbumInfo((GroupEntity) getIntent().getParcelableExtra("preview_detail"), getIntent().getBooleanExtra("hasPath_detail", true));
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Close on a downward swipe of at least a fifth of the screen height
                int ben = Math.round(e2.getRawY() - e1.getRawY());
                // Only downward movement counts, because ben is negative for an upward swipe. On a
                // 2000 px screen the fling must cover at least 400 px. Horizontal distance and
                // velocity are ignored.
                if (ben >= ScreenUtil.getScreenHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                // Returning false leaves the event unconsumed, so normal touch handling still goes
                // on.
                return false;
            }

        });
        // Applies the current theme once, after the views are bound.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so a fling is seen even over
        // children that consume touches; the detector's result does not change the return value.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the transition applies to this screen closing.
        overridePendingTransition(Anims.enter, Anims.exit);
    }
}
