/*
 * Maps the intensity to the shader's tint uniform and keeps temperature at zero.
 */
package app.editor.adjust;

/**
 * White balance tint: below 50 shifts toward green, above 50 toward magenta. Intensity 0..100 with 50 neutral, so the seek bar is two-sided.
 */
public class TintAdjustItem extends WhiteBalanceItem {

    @Override
    protected float getTemperature() {
        return 0f;
    }

    @Override
    protected float getTint() {
        // Intensity 0 gives -2, 50 gives 0, and 100 gives 2.
        return (intensity - 50) / 25f;
    }
}
