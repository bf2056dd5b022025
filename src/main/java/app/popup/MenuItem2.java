/*
 * Holds one popup row's title, icon and state flags. The factory methods set the title and the
 * separator flag, and ListPopupMenu reads the flags to style rows and to filter clicks.
 */
package app.popup;

public class MenuItem2 {

    private boolean checked;

    /**
     * A value of 0 means the row has no icon.
     */
    private int iconRes;

    private int titleRes;

    private String titleText;

    /**
     * When an icon is set, this flag decides whether it is drawn at the start of the row or at the
     * end.
     */
    private boolean selected;

    /**
     * Defaults to true. When false, the row is dimmed and clicks on it are ignored.
     */
    private boolean enabled = true;

    private boolean separator;

    /**
     * This flag is separate from enabled. It gives the row a smaller, greyed title and no pressed
     * background.
     */
    private boolean disabled;

    public static MenuItem2 ofResource(int titleRes2) {
        // The text is null, so the title comes from titleRes.
        return MenuItem2.create(titleRes2, null);
    }

    public static MenuItem2 create(int titleRes2, String titleText2) {
        MenuItem2 item = new MenuItem2();
        item.titleRes = titleRes2;
        item.titleText = titleText2;
        return item;
    }

    public static MenuItem2 ofSeparator(int titleRes2) {
        MenuItem2 ofResource2 = ofResource(titleRes2);
        ofResource2.separator = true;
        return ofResource2;
    }

    public String getTitle() {
        return this.titleText;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isSeparator() {
        return this.separator;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }

}
