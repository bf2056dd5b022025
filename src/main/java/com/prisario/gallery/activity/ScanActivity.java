/*
 * Runs a background media scan chosen by the "data_type" extra and shows its progress with a radar
 * animation and a count. Type 1 runs DuplicateGrouper over MediaDatabase.getVideos(), type 2 runs
 * ImageFileScanner over all images, and any other value, including 0 from startQuickScan, runs
 * SimilarImageGrouper over all images. The activity is both the Runnable queued on the pool and
 * the progress callback: run picks the list and calls scanner.run, and each callback is forwarded
 * to the UI thread with runOnUiThread. A finished scan opens ScanResultActivity, except type 2,
 * which reacts only to an empty result with a dialog. finish and onDestroy both cancel the scanner
 * and stop the radar.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import app.dialog.ConfirmDialog;

import app.gallery.data.MediaDatabase;

import app.gallery.util.UiUtil;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.threading.ThreadPools;

import gallery.grouping.DuplicateGrouper;
import gallery.grouping.ImageFileScanner;
import gallery.grouping.ImageTask;
import gallery.grouping.SimilarImageGrouper;

import java.util.List;

public class ScanActivity extends BaseActivity implements Runnable, ImageTask.ProgressCallback {
    private TextView titleView;
    private TextView subtitleView;
    private TextView countView;
    private RadarView radarView;
    /**
     * Read from the "data_type" extra, defaulting to 0; picks the scanner, the texts and the list
     * to scan.
     */
    private int dataType;
    /**
     * Created in onInitView; finish and onDestroy call cancel on it, so both rely on it being set.
     */
    private ImageTask scanner;

    private void updateScannedCount(int count) {
        countView.setText(getString(StringRes.scannedCount, count));
    }

    private void updateProgress(int current, int total) {
        // Callbacks can arrive after the screen is gone, so late UI updates are dropped.
        if (isDestroyed()) {
            return;
        }
        // Step progress shows a bare number, replacing the scannedCount text.
        countView.setText(String.valueOf(current));
        // Done when the step reaches the total, e.g. 120 of 120; type 1 gets duplicate wording,
        // all other types the generic wording.
        if (total == current) {
            if (dataType == 1) {
                titleView.setText(StringRes.duplicateScanDone);
                subtitleView.setText(StringRes.duplicateScanDoneHint);
            } else {
                titleView.setText(StringRes.scanDone);
                subtitleView.setText(StringRes.scanDoneHint);
            }
        }
    }

    private void onDismissClick(View view) {
        finish();
    }

    private void onScanResult(Object result) {
        if (isDestroyed()) {
            return;
        }
        // Type 2 only reacts to an empty result here; other types open the result screen.
        if (dataType == 2) {
            // A non-empty type 2 result changes nothing here, and the radar keeps running.
            List list = (List) result;
            if (list.isEmpty()) {
                if (radarView != null) {
                    radarView.stopScan();
                }

                ConfirmDialog dialog = new ConfirmDialog(this, getString(StringRes.noResultTitle),
                        getString(StringRes.noResultMessage), true, view -> onDismissClick(view));
                // Neither back nor an outside tap closes the dialog; only its button ends the
                // screen.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            List list = (List) result;
            // The result list and scan type are handed to the result screen, then this screen
            // ends.
            ScanResultActivity.open(this, list, dataType);
            AndroidUtil.end(this);
        }
    }

    private void onExitConfirmed(View v) {
        finish();
    }

    public static void startScan(BaseActivity activity) {
        Intent intent = new Intent(activity, ScanActivity.class);
        // 1 selects the duplicate scan; startQuickScan below passes 0, which falls to the
        // similar-image scan.
        intent.putExtra("data_type", 1);
        activity.startActivity(intent);
    }

    public static void startQuickScan(BaseActivity activity) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("data_type", 0);
        activity.startActivity(intent);
    }

    @Override
    protected boolean parseIntent(Bundle savedInstanceState) {
        // A missing extra gives 0, the similar-image path.
        dataType = getIntent().getIntExtra("data_type", 0);
        return super.parseIntent(savedInstanceState);
    }

    @Override
    public void onProgress(int count) {
        runOnUiThread(() -> updateScannedCount(count));
    }

    @Override
    public void onComplete(Object result) {
        runOnUiThread(() -> onScanResult(result));
    }

    @Override
    public void onStep(int current, int total) {
        runOnUiThread(() -> updateProgress(current, total));
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbar = (CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout);
        titleView = (TextView) findViewById(ResourceIds.scanTitle);
        subtitleView = (TextView) findViewById(ResourceIds.scanSubtitle);
        if (dataType == 1) {
            // The duplicate scan is fed videos in run, not images.
            scanner = new DuplicateGrouper();
            toolbar.setup(this, StringRes.duplicateScanTitle);
            titleView.setText(StringRes.duplicateScanning);
            subtitleView.setText(StringRes.duplicateScanningHint);
        } else if (dataType == 2) {
            scanner = new ImageFileScanner();
            toolbar.setup(this, StringRes.fileScanTitle);
            titleView.setText(StringRes.fileScanning);
            subtitleView.setText(StringRes.fileScanningHint);
        } else {
            // The similar-image branch leaves the title and subtitle texts as the layout has them.
            scanner = new SimilarImageGrouper();
            toolbar.setup(this, StringRes.similarScanTitle);
        }
        countView = (TextView) findViewById(ResourceIds.scanCount);
        countView.setText("0");
        radarView = (RadarView) findViewById(ResourceIds.radarView);
        radarView.startScan();
        // The scan starts only after the scanner and views exist, since run and the callbacks use
        // them.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityScan;
    }

    @Override
    public void finish() {
        // Cancelled before closing so the worker stops producing callbacks for a closing screen.
        scanner.cancel();
        radarView.stopScan();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A rapid second back press is ignored, so dialogs do not stack.
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int messageRes;
        if (dataType == 1) {
            messageRes = StringRes.stopDuplicateScan;
        } else if (dataType == 2) {
            messageRes = StringRes.stopFileScan;
        } else {
            messageRes = StringRes.stopSimilarScan;
        }
        // Confirming ends the screen through onExitConfirmed and finish, which cancels the scan.
        new ConfirmDialog(this, getString(StringRes.stopScanTitle),
                getString(messageRes),
                view -> onExitConfirmed(view)).show();
    }

    @Override
    protected void onDestroy() {
        scanner.cancel();
        radarView.stopScan();
        super.onDestroy();
    }

    @Override
    public void run() {
        List list;
        // Type 1 scans videos; every other type scans all images.
        if (dataType == 1) {
            list = MediaDatabase.getInstance().getVideos();
        } else {
            list = MediaDatabase.getInstance().getAllImages();
        }
        // Runs on the pool thread; this activity is passed as both the context and the progress
        // callback.
        scanner.run(this, list, this);
    }
}
