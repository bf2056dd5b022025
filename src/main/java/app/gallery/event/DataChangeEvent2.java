package app.gallery.event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Built only through of(); the position is stored unchecked.
 */
public class DataChangeEvent2 {

    public static DataChangeEvent2 of(int position) {
        return new DataChangeEvent2( position);
    }

    private ImageEntity image;

    public final int position;

    public ImageEntity getImage() {
        return image;
    }

    private DataChangeEvent2(int position) {
        this.position = position;
    }
}
