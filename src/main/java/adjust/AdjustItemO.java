package adjust;

/**
 * Saturation of the adjust screen (see DefaultGradientItem).
 */
public class AdjustItemO extends DefaultGradientItem {
}
