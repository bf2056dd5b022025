package adjust;

import app.editor.adjust.CurveAdjustItem;

/**
 * Tone curve of the adjust screen, always its first item (see CurveAdjustItem).
 */
public class AdjustItemK extends CurveAdjustItem {
}
