/*
 * Stores the host app's objects in plain fields; each getter returns what its setter stored, or
 * null when it was never set, while storagePath starts as DEFAULT_STORAGE_FOLDER. Several getters
 * serve one value under more names, and three return singletons from elsewhere rather than
 * anything set on the builder. Nothing is checked or copied on the way in.
 */
package loader;

import app.editor.loading.AccountManager;
import app.editor.loading.GalleryDataSource;
import app.overlay.LoadingIndicator;
import app.provider.ResourceProvider;
import app.provider.ToolListSource;
import manager.FilterManager;

/**
 * What the host app hands the photo editor at start: the resource paths, the tool lists, the
 * filter repository, the loading overlay, the media source and the name of the editor's storage
 * folder. Setters return the builder for chaining.
 */
public class ImageLoaderBuilder {

    /** Folder of the editor's files at the storage root on legacy storage. */
    private static final String DEFAULT_STORAGE_FOLDER = "PhotoEditor";

    private ResourceProvider resourceProvider;
    private ToolListSource actionItems;
    private FilterManager resourceRepository;
    private LoadingIndicator loadingOverlay;
    private GalleryDataSource dataSource;
    private String storagePath = DEFAULT_STORAGE_FOLDER;

    public ImageLoaderBuilder setResourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        return this;
    }

    public ImageLoaderBuilder setActionItems(ToolListSource actionItems) {
        this.actionItems = actionItems;
        return this;
    }

    public ImageLoaderBuilder setResourceRepository(FilterManager resourceRepository) {
        this.resourceRepository = resourceRepository;
        return this;
    }

    public ImageLoaderBuilder setLoadingOverlay(LoadingIndicator loadingOverlay) {
        this.loadingOverlay = loadingOverlay;
        return this;
    }

    public ImageLoaderBuilder setDataSource(GalleryDataSource dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public ToolListSource getActionItems() {
        return actionItems;
    }

    /** The filter catalogue the editor's filter panels read (FilterManager.getInstance). */
    public FilterManager getResourceRepository() {
        return resourceRepository;
    }

    public GalleryDataSource getDataSource() {
        return dataSource;
    }

    /** The media source, under the name the template panel uses. */
    public GalleryDataSource getImageLoader() {
        return dataSource;
    }

    public String getStoragePath() {
        return storagePath;
    }

    /** The editor configuration view over these settings. */
    public AccountManager getConfig() {
        return AccountManager.getInstance();
    }

    /** The editor screens' configuration (the stitch screen's navigation). */
    public n7.EditorConfig getEditorConfig() {
        return n7.EditorConfig.getInstance();
    }

    public AccountManager getAccount() {
        return AccountManager.getInstance();
    }
}
