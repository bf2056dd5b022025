package app.editor.loading;

import android.app.Activity;
import android.content.Context;

import app.theme.EditorPaths;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import media.scan.ImageScanner;

import loader.ImageLoaderBuilder;

import app.provider.ResourceItem;
import app.provider.ToolListSource;

import java.util.List;

import manager.FilterManager;

/**
 * Static entry point that holds the loader settings and starts each editor screen.
 */
public abstract class AccountManager {

    private static ImageLoaderBuilder params;
    public static boolean ready = true;
    /**
     * Whether a progress dialog is shown while a resource group downloads; the same flag under
     * the names the panels read it by.
     */
    public static boolean showDownloadDialog = true;
    public static boolean canShowProgress = true;
    public static boolean isLoggedIn = true;
    public static boolean loggedIn = true;

    private static final AccountManager INSTANCE = new AccountManager() {
    };

    /**
     * The editor configuration view over the current params: tool and tab lists, resource
     * paths, the media source and the filter catalogue.
     */
    public static AccountManager getInstance() {
        return INSTANCE;
    }

    // The configuration sections all read the same params, so each returns this view.
    public AccountManager getConfig() {
        return this;
    }

    public AccountManager getEditorConfig() {
        return this;
    }

    public AccountManager getEditConfig() {
        return this;
    }

    public AccountManager getBackgroundConfig() {
        return this;
    }

    public AccountManager getBackgroundSettings() {
        return this;
    }

    public AccountManager getFreestyleConfig() {
        return this;
    }

    public AccountManager getTemplateConfig() {
        return this;
    }

    public AccountManager getTypeManager() {
        return this;
    }

    public AccountManager getSettings() {
        return this;
    }

    public AccountManager getUser() {
        return this;
    }

    public AccountManager getAccount() {
        return this;
    }

    private ToolListSource tools() {
        return getParams().getActionItems();
    }

    /**
     * The shop (and the shop details it opens) is available when the tool configuration is
     * enabled.
     */
    public boolean isShopEnabled() {
        return tools() != null && tools().isEnabled();
    }

    /** The purchase check: without a billing service the user has not paid. */
    public boolean isVip() {
        return false;
    }

    public boolean isLoggedIn() {
        return isShopEnabled();
    }

    /** Tabs of types 0, 1 and 2 (the three-page tab panels and background groups). */
    public List getTabTypes() {
        return tools().getEditTools();
    }

    public List getTabs() {
        return tools().getEditTools();
    }

    public List getAdjustTabs() {
        return tools().getEditTools();
    }

    public List getTypeInfos() {
        return tools().getEditTools();
    }

    public List getBackgroundTypes() {
        return tools().getEditTools();
    }

    public List getBgTypes() {
        return tools().getEditTools();
    }

    /** The two text-only tabs of the fit panel (colour, background). */
    public List getFitTabTypes() {
        return tools().getBasicTools();
    }

    public List getFitTabs() {
        return tools().getBasicTools();
    }

    /** Tools of the freestyle screen's selected photo. */
    public List getFreestyleMenuItems() {
        return tools().getPhotoTools();
    }

    /** Bottom navigation of the freestyle screen. */
    public List getMenuItems() {
        return tools().getTextTools();
    }

    /** Tools of the stitch screen's selected photo. */
    public List getNavigationItems() {
        return tools().getPhotoTools();
    }

    public ResourceItem getMosaicConfig() {
        return getParams().getResourceProvider().getMosaicConfig();
    }

    public ResourceItem getSticker() {
        return getParams().getResourceProvider().getLocalStickerConfig();
    }

    public FilterManager getFilterManager() {
        return FilterManager.getInstance();
    }

    public FilterManager getGlitchSource() {
        return FilterManager.getInstance();
    }

    // The media source under the names the pickers and savers use.
    public GalleryDataSource getCurrentMode() {
        return getParams().getDataSource();
    }

    public GalleryDataSource getGallery() {
        return getParams().getDataSource();
    }

    public GalleryDataSource getStore() {
        return getParams().getDataSource();
    }

    public GalleryDataSource getImageProvider() {
        return getParams().getDataSource();
    }

    public GalleryDataSource getImageStore() {
        return getParams().getDataSource();
    }

    /**
     * Creates default settings lazily when init has not supplied any.
     */
    public static ImageLoaderBuilder getParams() {
        if (params == null) {
            params = new ImageLoaderBuilder();
        }
        return params;
    }

    /**
     * Replaces any settings made by getParams. The storage path is set up first, and only a
     * MediaMode data source gets the scanner observer registered.
     */
    public static void init(Context context, ImageLoaderBuilder params1) {
        params = params1;
        EditorPaths.initStoragePath(context, params1.getStoragePath());
        if (params1.getDataSource() instanceof MediaMode) {
            ImageScanner.getInstance().registerObserver(context);
        }

    }

    /**
     * Each launcher passes the activity, request code and params straight to its screen.
     */
    public static void startCollage(Activity activity, int requestCode, CollageParams struct) {
        CollageActivity.start(activity, requestCode, struct);
    }

    public static void startEditor(Activity activity, int requestCode, EditorParams struct) {
        PhotoEditorActivity.start(activity, requestCode, struct);
    }

    public static void startFreestyle(Activity activity, int requestCode, FreestyleParams struct) {
        FreestyleActivity.startFreestyle(activity, requestCode, struct);
    }

    public static void startSolnoRo(Activity activity, int requestCode, SolnoRoParams struct) {
        SolnoRoActivity.start(activity, requestCode, struct);
    }

    public static void startPhotoSelect(Activity activity, int requestCode, PhotoSelectParams struct) {
        PhotoSelectActivity.start(activity, requestCode, struct);
    }

    public static void startStitch(Activity activity, int requestCode, StitchParams struct) {
        StitchActivity.launch(activity, requestCode, struct);
    }

    // The draft dialog reopens a draft in the screen that made it.
    public static void openEditor(Activity activity, int requestCode, EditorParams struct) {
        startEditor(activity, requestCode, struct);
    }

    public static void openCollage(Activity activity, int requestCode, CollageParams struct) {
        startCollage(activity, requestCode, struct);
    }

    public static void openFreestyle(Activity activity, int requestCode, FreestyleParams struct) {
        startFreestyle(activity, requestCode, struct);
    }
}
