/*
 * Only the four constants, with no fields or behaviour of their own.
 */
package app.editor.curve;

/**
 * The colour channel a tone curve acts on: all three together, or red, green or blue alone.
 */
public enum CurveChannel {
    RGB,
    R,
    G,
    B
}
