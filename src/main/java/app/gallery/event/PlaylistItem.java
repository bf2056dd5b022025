/*
 * Holds nothing; create() is the only public way to get an instance.
 */
package app.gallery.event;

public class PlaylistItem {

    public static PlaylistItem create() {
        return new PlaylistItem();
    }

    private PlaylistItem() {
    }
}
