/*
 * Maps the intensity to the shader's temperature uniform and keeps tint at zero.
 */
package app.editor.adjust;

/**
 * White balance temperature: below 50 cools the image, above 50 warms it (mixes toward a warm filter). Intensity 0..100 with 50 neutral, so the seek bar is two-sided.
 */
public class TemperatureAdjustItem extends WhiteBalanceItem {

    @Override
    protected float getTemperature() {
        // Intensity 0 gives -0.5, 50 gives 0, and 100 gives 0.5.
        return (intensity - 50) / 100f;
    }

    @Override
    protected float getTint() {
        return 0f;
    }
}
