/*
 * Holds two shared PlayerState instances that carry no surface. Both are created once when the
 * class loads, so every caller gets the same objects.
 */
package playback;

/**
 * The shared states that carry no surface.
 */
public abstract class PlayerStates {
    /**
     * Uses the idle type rather than TYPE_NONE, which sets it apart from PLAYLIST_DEFAULT even
     * though neither carries a surface.
     */
    private static final PlayerState DEFAULT = new PlayerState(PlayerState.TYPE_IDLE, null);
    private static final PlayerState PLAYLIST_DEFAULT = new PlayerState(PlayerState.TYPE_NONE, null);

    /**
     * The state before anything was played; PlaylistPlayer reports it while the controller holds
     * none.
     */
    public static PlayerState getDefault() {
        return DEFAULT;
    }

    /**
     * The state a new playlist starts in when nothing shows the video yet.
     */
    public static PlayerState getPlaylistDefault() {
        return PLAYLIST_DEFAULT;
    }
}
