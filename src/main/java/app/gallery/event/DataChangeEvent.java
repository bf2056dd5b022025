/*
 * Holds one int change kind that is fixed at construction. The no-argument constructor and create
 * both end in the private constructor, and the no-argument constructor passes 0.
 */
package app.gallery.event;

/**
 * Posted when the media rows change (scan, insert, update, sort); type tells the kind of change,
 * 0 when none is given.
 */
public class DataChangeEvent {

    public final int type;

    public static DataChangeEvent create(int type) {
        return new DataChangeEvent(type);
    }

    public DataChangeEvent() {
        this(0);
    }

    private DataChangeEvent(int type) {
        this.type = type;
    }
}
