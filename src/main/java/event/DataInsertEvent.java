/*
 * Holds the inserted ImageEntity list exactly as the poster passed it; the constructor keeps the
 * reference without copying.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted after items were added to the media store; carries the added items.
 */
public class DataInsertEvent {

    private final List<ImageEntity> images;

    public DataInsertEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
