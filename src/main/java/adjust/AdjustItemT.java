package adjust;

import app.editor.adjust.TemperatureAdjustItem;

/**
 * White balance temperature of the adjust screen (see TemperatureAdjustItem).
 */
public class AdjustItemT extends TemperatureAdjustItem {
}
