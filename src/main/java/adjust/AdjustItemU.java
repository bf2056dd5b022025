package adjust;

import app.editor.adjust.TintAdjustItem;

/**
 * White balance tint of the adjust screen (see TintAdjustItem).
 */
public class AdjustItemU extends TintAdjustItem {
}
