/*
 * Gives one shared entry point to the config locations of fonts, backgrounds, stickers, frames and
 * templates. The singleton owns a ResourceUrls whose getters keep no state. Each call asks
 * AccountManager.getParams() for the current ResourceProvider, so a provider that is set or
 * replaced later is seen by the very next call.
 */
package app.server;

import app.editor.loading.AccountManager;
import app.provider.ResourceItem;
import app.provider.ResourceProvider;

/**
 * Where the online configs are found: asset, cache and server locations of each config file and
 * its version file, as given by the app's ResourceProvider (the server ones under
 * AppPaths.EDIT_BASE).
 */
public class ServerConfig {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final ServerConfig INSTANCE = new ServerConfig();

    private final ResourceUrls resourceUrls = new ResourceUrls();

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public ResourceUrls getResourceUrls() {
        return resourceUrls;
    }

    /**
     * The online config files, read from the provider set up at start on each call.
     */
    public static class ResourceUrls {

        /**
         * Looked up fresh on every call rather than cached, so none of the getters below keeps an
         * old provider.
         */
        private ResourceProvider provider() {
            return AccountManager.getParams().getResourceProvider();
        }

        public ResourceItem getFont() {
            return provider().getFontGridPaths();
        }

        public ResourceItem getBackground() {
            return provider().getBgGridPaths();
        }

        public ResourceItem getSticker() {
            return provider().getStickerGridPaths();
        }

        public ResourceItem getFrame() {
            return provider().getFrameGridPaths();
        }

        public ResourceItem getTemplate() {
            return provider().getTemplateGridPaths();
        }
    }
}
