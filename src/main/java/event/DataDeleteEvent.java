/*
 * Holds the deleted ImageEntity list exactly as the poster passed it; the constructor keeps the
 * reference without copying.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted after items were deleted; carries the deleted items.
 */
public class DataDeleteEvent {

    private final List<ImageEntity> images;

    public DataDeleteEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
