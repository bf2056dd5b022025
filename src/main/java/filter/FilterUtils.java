/*
 * Maps a filter's intensity onto a seek bar one to one: progress, value and intensity are the same
 * 0..100 number, with no scaling. The remaining helpers decide whether the bar is two-sided and
 * how its number is written. The pairs of alias methods simply delegate.
 */
package filter;

/**
 * Seek bar helpers for adjust filters. The seek bar works on the filter intensity, 0..100. A
 * filter whose default intensity is the middle (50) is two-sided: its seek bar starts from the
 * centre and its value is shown as -50..50; other filters show 0..100.
 */
public final class FilterUtils {
    /**
     * The middle of 0..100; a filter whose default equals this is treated as two-sided.
     */
    private static final int CENTER = 50;

    private FilterUtils() {
    }

    public static int getProgress(FilterItem item) {
        return item.getIntensity();
    }

    public static void setProgress(FilterItem item, int progress) {
        item.setIntensity(progress);
    }

    public static int getDefaultProgress(FilterItem item) {
        return item.getDefaultIntensity();
    }

    /** Same as {@link #getProgress(FilterItem)}. */
    public static int getValue(FilterItem item) {
        return getProgress(item);
    }

    /** Same as {@link #setProgress(FilterItem, int)}. */
    public static void setValue(FilterItem item, int value) {
        setProgress(item, value);
    }

    /** Same as {@link #getDefaultProgress(FilterItem)}. */
    public static int getDefaultValue(FilterItem item) {
        return getDefaultProgress(item);
    }

    /**
     * An exact int comparison: a LookupFilter built with 75 and still at 75 counts as default, so
     * isEdited is false.
     */
    public static boolean isDefaultValue(FilterItem item) {
        return item.getIntensity() == item.getDefaultIntensity();
    }

    /** True when the intensity was moved away from the default. */
    public static boolean isEdited(FilterItem item) {
        return !isDefaultValue(item);
    }

    /** Two-sided filters (default in the middle) have a seek bar that starts from the centre. */
    public static boolean isFromCenter(FilterItem item) {
        // For example, a default of 50 gives true and a default of 100 gives false.
        return item.getDefaultIntensity() == CENTER;
    }

    /** Same as {@link #isFromCenter(FilterItem)}. */
    public static boolean isBilateral(FilterItem item) {
        return isFromCenter(item);
    }

    /** Same as {@link #isFromCenter(FilterItem)}. */
    public static boolean isRelative(FilterItem item) {
        return isFromCenter(item);
    }

    /** Temperature and tint, whose value is shown signed around the neutral white. */
    public static boolean isWhiteBalance(FilterItem item) {
        // instanceof also matches subclasses of these two types.
        return item instanceof app.editor.adjust.TemperatureAdjustItem
                || item instanceof app.editor.adjust.TintAdjustItem;
    }

    /** The text of a seek bar position: signed around the centre for two-sided filters. */
    public static String formatValue(int progress, boolean fromCenter) {
        if (!fromCenter) {
            // A one-sided bar shows the raw position, so 80 gives "80".
            return String.valueOf(progress);
        }
        int value = progress - CENTER;
        // A plus sign is added only above the centre: 70 gives "+20", 30 gives "-20" because
        // String.valueOf keeps the minus, and 50 gives "0".
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /** Same as {@link #formatValue(int, boolean)}. */
    public static String formatProgress(int progress, boolean fromCenter) {
        return formatValue(progress, fromCenter);
    }
}
