/*
 * Holds the description of one image to save: its path, directory, name, MIME type, size, capture
 * time and storage volume, plus the save mode and its source entity. Save tasks fill it and hand
 * it to a SaveTarget, which reads it to create the file or MediaStore row and to build the
 * image-store record.
 */
package app.photoeditor.save;

import com.prisario.gallery.entity.ImageEntity;

import app.storage.StorageUtils;

import common.AppContext;

import java.io.File;

public class SaveParams {

    private String filePath;
    private int height;
    private int width;
    private long dateTaken;
    private String fileName;
    private String mimeType;
    private String directory;
    /**
     * In DraftSaveTask this receives a relative directory path from
     * ImageSaveHelper.getRelativePath.
     */
    private String volumeName;
    private int saveMode;
    private ImageEntity entity;

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDirectory() {
        return directory;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public int getSaveMode() {
        return saveMode;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    /**
     * Overrides path values set earlier, so it must be called after setFilePath and setDirectory
     * for its choices to hold. Mode 1 writes back over the entity's own path and takes the
     * directory from the original path when the entity is private. In any other mode only private
     * entities get a new output path, and non-private ones keep what was set before. A null entity
     * changes only the mode and entity fields.
     */
    public void setEntity(int saveMode, ImageEntity entity) {
        this.saveMode = saveMode;
        this.entity = entity;
        if (entity != null) {
            String path = entity.getPath();
            if (saveMode == 1) {
                File file = entity.isPrivate() ? new File(this.entity.getOriginalPath()) : new File(path);
                setDirectory(file.getParent());
                setFilePath(path);
            } else {
                if (entity.isPrivate()) {
                    setFilePath(StorageUtils.getOutputPath(AppContext.getInstance().getContext(), this.entity.getOriginalPath(),1));
                }
            }
        }
    }
}
