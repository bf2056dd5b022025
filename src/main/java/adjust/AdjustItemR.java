package adjust;

/**
 * Hue of the adjust screen (see RainbowGradientItem).
 */
public class AdjustItemR extends RainbowGradientItem {
}
