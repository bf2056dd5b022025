/*
 * Adds to BaseActivity what these editors share. Set-up runs initView, then onViewCreated, then
 * initViews, so a screen overrides whichever step it needs. The screen listens to ImageScanner
 * from onPostCreate until onDestroy, and image changes become onDataChanged. A camera result is
 * copied from the cache, scanned into the media store and handed to onImageSelected. Every
 * exit-question alias ends in the same AdOptionDialog.
 */
package com.prisario.photoeditor.base;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.viewpager.PreviewPanel;

import java.io.File;
import java.util.Collections;

import app.crop.AdOptionDialog;
import app.crop.OptionCallback;
import app.theme.ImageIntents;
import media.scan.ImageScanner;
import media.scan.ScanListener;

/**
 * Base of the multi-photo editors (collage, freestyle, stitch, template, SolnoRo): the view
 * set-up hook chain, a loading cover, the exit question, photo capture and preview, and the image
 * scanner's change callback. Each screen overrides one of {@link #initView}, {@link
 * #onViewCreated} or {@link #initViews} to wire its views.
 */
public abstract class BaseEditorActivity extends BaseActivity implements ScanListener {
    /** Request code of a photo taken with the camera app. */
    public static final int REQUEST_CAMERA = 16;

    /** True while a draft is being written; back is ignored meanwhile. */
    protected boolean saving;
    /**
     * A cover field of this class's own, so showLoading here builds a cover separate from
     * BaseActivity's.
     */
    private View loadingView;
    private PreviewPanel previewPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens that say they are immersive hide the status bar.
        if (isImmersive()) {
            // Added before super.onCreate, so the flag is already on the window when the
            // superclass creation runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Screens that register themselves are registered once, not twice.
        ImageScanner.getInstance().removeListener(this);
        ImageScanner.getInstance().addListener(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Each default hands on to the next step, so overriding one step skips the later ones
        // unless it calls super.
        onViewCreated(view, savedInstanceState);
    }

    /** Wires the screen's views after the layout is set. */
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view, savedInstanceState);
    }

    /** Wires the screen's views after the layout is set. */
    protected void initViews(View root, Bundle savedInstanceState) {
    }

    /** Whether the screen has a banner ad area; the ad stand-ins show no ad in it. */
    protected boolean isAdEnabled() {
        return false;
    }

    /** The scanned images changed; by default handled as a change of the editor's data. */
    @Override
    public void onImagesChanged() {
        onDataChanged();
    }

    /** The images the editor picks from changed. */
    public void onDataChanged() {
    }

    /** A photo was picked or taken for the editor. */
    public void onImageSelected(ImageEntity entity) {
    }

    /** An item of the bottom navigation was clicked; dispatched to {@link #onToolSelected}. */
    public void onItemSelected(int position) {
        onToolSelected(position);
    }

    /** The tool at the navigation index was chosen. */
    public void onToolSelected(int index) {
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /** Covers the screen with a progress spinner that swallows touches, or removes it. */
    public void showLoading(boolean show) {
        // Built on the first call that shows it; a hide before that does nothing.
        if (loadingView == null) {
            if (!show) {
                return;
            }
            FrameLayout cover = new FrameLayout(this);
            cover.setClickable(true);
            cover.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = cover;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwards unchanged to showLoading.
     */
    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    /**
     * Asks whether to leave the editor; confirm goes to callback.onConfirm, the draft option (when
     * shown) to callback.onCancel.
     */
    public void showExitDialog(boolean showDraft, OptionCallback callback) {
        AdOptionDialog dialog = AdOptionDialog.newInstanceWithDraftOption(showDraft);
        dialog.setOptionCallback(callback);
        // The dialog is tagged with the class's simple name in the fragment manager.
        dialog.show(getSupportFragmentManager(), AdOptionDialog.class.getSimpleName());
    }

    /**
     * Both aliases forward unchanged to showExitDialog.
     */
    public void showExitConfirm(boolean showDraft, OptionCallback callback) {
        showExitDialog(showDraft, callback);
    }

    public void confirmExit(boolean showDraft, OptionCallback callback) {
        showExitDialog(showDraft, callback);
    }

    /** Removes a tool fragment shown over the editor. */
    public void removeFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the removal go through even after the state is saved, where
        // commit would throw.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** Takes a photo with the camera app; it arrives in {@link #onImageSelected}. */
    public void openCamera() {
        ImageIntents.captureCameraImage(this);
    }

    public void takePhoto() {
        openCamera();
    }

    /** Shows the image full screen over the editor; back closes it. */
    public void previewImage(ImageEntity image) {
        // A null image is ignored.
        if (image == null) {
            return;
        }
        // One PreviewPanel is made on the first preview and reused; it shows a one-item list
        // starting at index 0.
        if (previewPanel == null) {
            previewPanel = new PreviewPanel(this);
        }
        previewPanel.show(Collections.singletonList(image), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REQUEST_CAMERA result is handled, and the copied image is used only if
        // its file exists.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            ImageEntity photo = ImageIntents.copyCachedImage();
            if (photo != null && new File(photo.getPath()).exists()) {
                // Scanning adds the new file to the media store. No callback is given, so
                // onImageSelected runs without waiting for the scan.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{photo.getPath()}, null, null);
                onImageSelected(photo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the addListener in onPostCreate.
        ImageScanner.getInstance().removeListener(this);
        super.onDestroy();
    }
}
