package theme;

/**
 * A set of app colors and drawables that screens apply to themselves; the app's themes are
 * ThemeStyle instances.
 */
public interface Theme {
}
