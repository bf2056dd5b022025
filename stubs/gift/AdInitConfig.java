// Stands in for the gift wall library's AdInitConfig: keeps the settings; there is no gift service.
package gift;

/**
 * Settings for GiftManager.init.
 */
public class AdInitConfig {

    private boolean enabled;
    private int style;
    private boolean showOnStart;
    private boolean showBadge;
    private boolean showDialog;

    public AdInitConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdInitConfig setStyle(int style) {
        this.style = style;
        return this;
    }

    public int getStyle() {
        return style;
    }

    public AdInitConfig setShowOnStart(boolean showOnStart) {
        this.showOnStart = showOnStart;
        return this;
    }

    public boolean isShowOnStart() {
        return showOnStart;
    }

    public AdInitConfig setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
        return this;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public AdInitConfig setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public boolean isShowDialog() {
        return showDialog;
    }
}
