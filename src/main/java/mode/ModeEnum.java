/*
 * Two-value switch that decides who receives touches on the freestyle canvas.
 */
package mode;

/**
 * Touch mode of the freestyle canvas: NONE lets the canvas handle touches itself, ADJUST hands
 * them to the adjust panel that moves, turns and scales the selected item.
 */
public enum ModeEnum {
    NONE,
    ADJUST
}
