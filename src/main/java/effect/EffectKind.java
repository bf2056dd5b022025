/*
 * A two-value switch that picks which of the two mirror effect lists is in use.
 */
package effect;

/**
 * The two lists of the mirror effect panel: flat (2D) mirrors and reflections with depth (3D).
 */
public enum EffectKind {
    TWO_D,
    THREE_D
}
