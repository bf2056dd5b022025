package app.editor.loading;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Media access abstraction; MediaMode is the PhotoDao implementation.
 */
public interface GalleryDataSource {

    List<ImageEntity> getAllImages();

    List<ImageEntity> getImagesInGroup(GroupEntity folder);

    List<GroupEntity> getTrashImages();

    void deleteImage(ImageEntity image, boolean recycle);
}
