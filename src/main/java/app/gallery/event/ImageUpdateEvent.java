package app.gallery.event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Immutable pair of an image and its selection flag, both fixed at construction.
 */
public class ImageUpdateEvent {

    public static ImageUpdateEvent of(ImageEntity imageEntity, boolean selected) {
        return new ImageUpdateEvent(imageEntity, selected);
    }

    private final ImageEntity image;
    private final boolean selected;

    public ImageEntity getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    private ImageUpdateEvent(ImageEntity imageEntity, boolean selected) {
        this.image = imageEntity;
        this.selected = selected;
    }
}
