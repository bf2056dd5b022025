/*
 * Stores one int, passed to of(), in the public final field index.
 */
package app.gallery.event;

public class PositionHolder {

    public static PositionHolder of(int position) {
        return new PositionHolder(position);
    }

    public final int index;

    private PositionHolder(int position) {
        this.index = position;
    }
}
