/*
 * Re-exposes the attribute tables of two custom seek bars. Each int[] lists attribute ids in the
 * order obtainStyledAttributes returns them. Each prefixed int is an index into the TypedArray
 * that call produces.
 */
package res;

/**
 * The styleable attribute resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Styleable {
    public static int[] CustomSeekBar = R.styleable.CustomSeekBar;
    /**
     * Indices belong to their own array: read CustomSeekBar_thumbColor only from a TypedArray
     * obtained with CustomSeekBar, e.g. getColor(Styleable.CustomSeekBar_thumbColor, fallback).
     */
    public static int CustomSeekBar_backgroundColor = R.styleable.CustomSeekBar_backgroundColor;
    public static int CustomSeekBar_cornerRadius = R.styleable.CustomSeekBar_cornerRadius;
    public static int CustomSeekBar_fromCenter = R.styleable.CustomSeekBar_fromCenter;
    public static int CustomSeekBar_labelBackgroundColor = R.styleable.CustomSeekBar_labelBackgroundColor;
    public static int CustomSeekBar_labelColor = R.styleable.CustomSeekBar_labelColor;
    public static int CustomSeekBar_max = R.styleable.CustomSeekBar_max;
    public static int CustomSeekBar_progress = R.styleable.CustomSeekBar_progress;
    public static int CustomSeekBar_progressColor = R.styleable.CustomSeekBar_progressColor;
    public static int CustomSeekBar_showLabel = R.styleable.CustomSeekBar_showLabel;
    public static int CustomSeekBar_showTicks = R.styleable.CustomSeekBar_showTicks;
    public static int CustomSeekBar_thumbColor = R.styleable.CustomSeekBar_thumbColor;
    public static int CustomSeekBar_thumbRadius = R.styleable.CustomSeekBar_thumbRadius;
    public static int CustomSeekBar_trackHeight = R.styleable.CustomSeekBar_trackHeight;
    /**
     * FilterSeekBar shares several attribute names with CustomSeekBar but is a separate table, so
     * its index for the same name, such as max, may differ.
     */
    public static int[] FilterSeekBar = R.styleable.FilterSeekBar;
    public static int FilterSeekBar_cornerRadius = R.styleable.FilterSeekBar_cornerRadius;
    public static int FilterSeekBar_fromCenter = R.styleable.FilterSeekBar_fromCenter;
    public static int FilterSeekBar_max = R.styleable.FilterSeekBar_max;
    public static int FilterSeekBar_progress = R.styleable.FilterSeekBar_progress;
    public static int FilterSeekBar_progressColor = R.styleable.FilterSeekBar_progressColor;
    public static int FilterSeekBar_thumbColor = R.styleable.FilterSeekBar_thumbColor;
    public static int FilterSeekBar_thumbRadius = R.styleable.FilterSeekBar_thumbRadius;
    /**
     * trackColor exists only in FilterSeekBar; CustomSeekBar has backgroundColor, label and tick
     * attributes instead.
     */
    public static int FilterSeekBar_trackColor = R.styleable.FilterSeekBar_trackColor;
    public static int FilterSeekBar_trackHeight = R.styleable.FilterSeekBar_trackHeight;
}
