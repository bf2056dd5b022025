package app.gallery.event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Immutable pair of an image and its selection flag, both fixed at construction.
 */
public class ImageUpdateEvent {

    public static ImageUpdateEvent of(ImageEntity imageEntity, boolean selected) {
        return new ImageUpdateEvent(imageEntity, selected);
    }

    /**
     * Same as of(imageEntity, newFile).
     */
    public static ImageUpdateEvent create(ImageEntity imageEntity, boolean newFile) {
        return of(imageEntity, newFile);
    }

    private final ImageEntity image;
    private final boolean selected;

    public ImageEntity getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public ImageEntity getEntity() {
        return image;
    }

    /**
     * The flag given at construction, read as "the image was written as a new file".
     */
    public boolean isNewFile() {
        return selected;
    }

    private ImageUpdateEvent(ImageEntity imageEntity, boolean selected) {
        this.image = imageEntity;
        this.selected = selected;
    }
}
