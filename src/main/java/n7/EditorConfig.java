/*
 * Singleton that reads the tool lists from AccountManager's params on every call, so each result
 * reflects the params at that moment. Every call copies the tools into a new ArrayList, and a
 * missing tool source gives an empty list rather than null.
 */
package n7;

import java.util.ArrayList;
import java.util.List;

import app.editor.loading.AccountManager;
import app.provider.ToolListSource;

/**
 * The editor screens' configuration as the collage reads it: each screen's section holds the
 * items of its bottom navigation (BgTypeInfo, tagged with their tool keys).
 */
public class EditorConfig {
    private static final EditorConfig INSTANCE = new EditorConfig();

    /** One screen's section of the configuration. */
    public static class ScreenConfig {
        /**
         * The raw List as it was passed in; the constructor does not copy it.
         */
        private final List navigationItems;

        ScreenConfig(List navigationItems) {
            this.navigationItems = navigationItems;
        }

        public List getNavigationItems() {
            return navigationItems;
        }
    }

    public static EditorConfig getInstance() {
        return INSTANCE;
    }

    /** The stitch screen's bottom navigation: border 0, photos 1 and the 100/101 style pages. */
    public List getNavigationItems() {
        ToolListSource tools = AccountManager.getParams().getActionItems();
        return tools == null ? new ArrayList() : new ArrayList(tools.getSecondaryTools());
    }

    /** The collage's tools: keys 0 to 11 and the 100 style pager. */
    public ScreenConfig getCollageConfig() {
        ToolListSource tools = AccountManager.getParams().getActionItems();
        // Same null handling as the stitch list, wrapped in a ScreenConfig.
        return new ScreenConfig(tools == null ? new ArrayList() : new ArrayList(tools.getStickerTools()));
    }
}
