/*
 * An immutable event carrying a picked sticker's source type and file path to whoever handles the
 * selection; both values are fixed at construction.
 */
package app.model2;

/**
 * A sticker picked to add to the picture: type 0 is a file of the user's (e.g. a cutout), type 1
 * a sticker from the sticker groups, which is also remembered as recent.
 */
public class StickerSelectEvent {

    private final int type;
    private final String path;

    public StickerSelectEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
