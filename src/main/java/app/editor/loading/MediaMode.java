/*
 * Serves gallery data from PhotoDao: all images, the images of one group, and the group list
 * through getTrashImages.
 */
package app.editor.loading;

import app.database.PhotoDao;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class MediaMode implements GalleryDataSource {

    @Override
    public List<ImageEntity> getAllImages() {
        return PhotoDao.getInstance().getAllImages();
    }

    @Override
    public List<ImageEntity> getImagesInGroup(GroupEntity folder) {
        return PhotoDao.getInstance().getImagesInGroup(folder);
    }

    /**
     * Overriding getTrashImages also serves getAlbums and getGroups, whose defaults route to it.
     */
    @Override
    public List<GroupEntity> getTrashImages() {
        return PhotoDao.getInstance().getGroups();
    }

    @Override
    public void deleteImage(ImageEntity image, boolean recycle) {
        PhotoDao.getInstance().insertImage(image);
    }
}
