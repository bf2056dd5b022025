/*
 * Carries one integer given to of() or create(), where create simply delegates to of. The
 * constructor copies that integer into both position and type, so the two fields always hold the
 * same value. getImage and getEntity both read the same image field.
 */
package app.gallery.event;

import com.prisario.gallery.entity.ImageEntity;

public class DataChangeEvent2 {

    public static DataChangeEvent2 of(int position) {
        return new DataChangeEvent2( position);
    }

    /**
     * Same as of(type).
     */
    public static DataChangeEvent2 create(int type) {
        return of(type);
    }

    private ImageEntity image;

    public final int position;

    /**
     * The kind of change, the same value as position.
     */
    public final int type;

    public ImageEntity getImage() {
        return image;
    }

    public ImageEntity getEntity() {
        return image;
    }

    private DataChangeEvent2(int position) {
        this.position = position;
        this.type = position;
    }
}
