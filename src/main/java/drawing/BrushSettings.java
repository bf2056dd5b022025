/*
 * A mutable set of pen values whose setters clamp as they store: spacing to at least 0, smoothing
 * to 0..0.9, opacity to 0..100, size to 0..maxProgress and maxProgress to at least 1. The many
 * alias setters forward to these few, so the clamping holds whatever name a caller uses. The
 * widths are neither clamped nor checked against each other. Copies share nothing, as every field
 * is a primitive.
 */
package drawing;

/**
 * Settings of the drawing views' pens, shared by a panel (which changes them from its sliders and
 * colour list) and its DrawView (which reads them at each stroke). The size is a slider progress
 * from 0 to the maximum progress; the stroke width follows it between the minimum and maximum
 * width. Opacity is a percentage. Setters return this, so a panel can chain them.
 */
public class BrushSettings {
    /** Distance in view pixels that a finger must move before the stroke takes a new point. */
    private float spacing = 4f;
    /** How far a new stroke point stays behind the finger, 0 (none) to below 1; smooths shaky lines. */
    private float smoothing;
    /**
     * ARGB colour; PenFactory combines its own alpha with the opacity percentage when it builds a
     * paint.
     */
    private int color = 0xFF000000;
    /** Whether color was taken with the colour picker rather than from the colour list. */
    private boolean customColor;
    /** Opacity in percent, 0 to 100. */
    private int alpha = 100;
    /** Stroke widths in view pixels at progress 0 and at the maximum progress. */
    private float minSize = 2f;
    private float maxSize = 30f;
    /**
     * The defaults give a width of 2 + 28 × 20 / 100 = 7.6 px.
     */
    private int size = 20;
    private int maxProgress = 100;
    private boolean antiAlias = true;
    private boolean dither = true;

    public BrushSettings() {
    }

    /** A copy of other, which later changes to other leave alone. */
    public BrushSettings(BrushSettings other) {
        spacing = other.spacing;
        smoothing = other.smoothing;
        color = other.color;
        customColor = other.customColor;
        alpha = other.alpha;
        minSize = other.minSize;
        maxSize = other.maxSize;
        size = other.size;
        maxProgress = other.maxProgress;
        antiAlias = other.antiAlias;
        dither = other.dither;
    }

    /** A copy of the settings as they are now, e.g. for a preview. */
    public BrushSettings getSettings() {
        return new BrushSettings(this);
    }

    public BrushSettings setSpacing(float spacing) {
        // Negative values become 0.
        this.spacing = Math.max(0f, spacing);
        return this;
    }

    /** Same as {@link #setSpacing(float)}. */
    public BrushSettings setStepScale(float spacing) {
        return setSpacing(spacing);
    }

    /** Same as {@link #setSpacing(float)}. */
    public BrushSettings setStrokeScale(float spacing) {
        return setSpacing(spacing);
    }

    public float getSpacing() {
        return spacing;
    }

    public BrushSettings setSmoothing(float smoothing) {
        // Keeps the value below 1: 1.5 becomes 0.9 and -1 becomes 0.
        this.smoothing = Math.max(0f, Math.min(0.9f, smoothing));
        return this;
    }

    /** Same as {@link #setSmoothing(float)}. */
    public BrushSettings setHardness(float smoothing) {
        return setSmoothing(smoothing);
    }

    /** Same as {@link #setSmoothing(float)}. */
    public BrushSettings setSmoothness(float smoothing) {
        return setSmoothing(smoothing);
    }

    /** Same as {@link #setSmoothing(float)}. */
    public BrushSettings setTolerance(float smoothing) {
        return setSmoothing(smoothing);
    }

    /** Same as {@link #setSmoothing(float)}. */
    public BrushSettings setMinStrokeScale(float smoothing) {
        return setSmoothing(smoothing);
    }

    /** Same as {@link #setSmoothing(float)}; the int overload sets the opacity. */
    public BrushSettings setOpacity(float smoothing) {
        // The overload chosen decides the meaning: setOpacity(50) picks the int version and sets
        // opacity 50, while setOpacity(0.5f) sets smoothing 0.5.
        return setSmoothing(smoothing);
    }

    public float getSmoothing() {
        return smoothing;
    }

    /** custom tells whether the colour was picked with the colour picker. */
    public BrushSettings setColor(int color, boolean custom) {
        // The colour and the picker flag are always set together, so they cannot disagree.
        this.color = color;
        this.customColor = custom;
        return this;
    }

    public int getColor() {
        return color;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    /** Same as {@link #isCustomColor()}. */
    public boolean isPickedColor() {
        return customColor;
    }

    /** Opacity in percent, 0 to 100. */
    public BrushSettings setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(100, alpha));
        return this;
    }

    /** Same as {@link #setAlpha(int)}. */
    public BrushSettings setOpacity(int alpha) {
        return setAlpha(alpha);
    }

    public int getAlpha() {
        return alpha;
    }

    /** Same as {@link #getAlpha()}. */
    public int getOpacity() {
        return alpha;
    }

    /** Stroke width in view pixels at progress 0. */
    public BrushSettings setMinSize(float minSize) {
        // Not clamped, so negative widths pass through here; PenFactory's paints later raise any
        // width below 1 to 1.
        this.minSize = minSize;
        return this;
    }

    /** Same as {@link #setMinSize(float)}. */
    public BrushSettings setMinWidth(float minSize) {
        return setMinSize(minSize);
    }

    /** Stroke width in view pixels at the maximum progress. */
    public BrushSettings setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /** Same as {@link #setMaxSize(float)}. */
    public BrushSettings setMaxWidth(float maxSize) {
        return setMaxSize(maxSize);
    }

    /** Slider progress of the size, 0 to the maximum progress. */
    public BrushSettings setSize(int size) {
        // Clamped against the current maximum, so set the maximum first. With a maximum of 100,
        // setSize(150) stores 100, and raising the maximum to 200 afterwards keeps 100.
        this.size = Math.max(0, Math.min(maxProgress, size));
        return this;
    }

    /** Same as {@link #setSize(int)}. */
    public BrushSettings setProgress(int size) {
        return setSize(size);
    }

    public int getSize() {
        return size;
    }

    /** Same as {@link #getSize()}. */
    public int getProgress() {
        return size;
    }

    /** Progress of the largest size (the size slider's maximum); 100 unless set. */
    public BrushSettings setMaxProgress(int maxProgress) {
        // At least 1, which keeps getStrokeWidth from dividing by zero; a lower maximum pulls the
        // size down with it.
        this.maxProgress = Math.max(1, maxProgress);
        size = Math.min(size, this.maxProgress);
        return this;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /** Stroke width in view pixels for the current size, between the minimum and maximum widths. */
    public float getStrokeWidth() {
        // The float product makes the division fractional rather than integer. A minimum above the
        // maximum makes the width shrink as the size grows.
        return minSize + (maxSize - minSize) * size / maxProgress;
    }

    public BrushSettings setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        return this;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public BrushSettings setDither(boolean dither) {
        this.dither = dither;
        return this;
    }

    public boolean isDither() {
        return dither;
    }
}
