package app.editor.loading;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Media access abstraction; MediaMode is the PhotoDao implementation.
 * <p>
 * The albums and the save call are spelled differently by implementers and callers
 * (getTrashImages / getAlbums / getGroups, deleteImage / updateImage / saveImage): each pair of
 * defaults calls its other spelling, so an implementation overrides one of them.
 */
public interface GalleryDataSource {

    List<ImageEntity> getAllImages();

    List<ImageEntity> getImagesInGroup(GroupEntity folder);

    default List<GroupEntity> getTrashImages() {
        return getAlbums();
    }

    default void deleteImage(ImageEntity image, boolean recycle) {
        updateImage(image, recycle);
    }

    default List<GroupEntity> getAlbums() {
        return getTrashImages();
    }

    default void updateImage(ImageEntity image, boolean updateDatabase) {
        deleteImage(image, updateDatabase);
    }

    default List<GroupEntity> getGroups() {
        return getAlbums();
    }

    default List<ImageEntity> getGroupImages(GroupEntity group) {
        return getImagesInGroup(group);
    }

    default void saveImage(ImageEntity image, boolean updateDatabase) {
        updateImage(image, updateDatabase);
    }
}
