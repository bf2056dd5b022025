/*
 * Holds one entry of the background picker list. It is either an image with its archive paths and
 * thumbnail, built with the five-argument constructor, or a divider built by line() that carries
 * only a group index. groupIndex stays -1 when no group is given.
 */
package com.prisario.photoeditor.entity;

/**
 * A downloadable background image of the cutout editor: its archive (download path, where it is
 * saved and unpacked; the folder holds "thumb" and "picture"), the thumbnail url shown before the
 * download, and the group it belongs to (-1 for none). A "line" entry is only a divider between
 * groups in the list.
 */
public class ServerImage {
    private String downloadPath;
    private String savePath;
    private String unzipPath;
    private String thumb;
    private int groupIndex = -1;
    private boolean line;

    public ServerImage() {
    }

    public ServerImage(String downloadPath, String savePath, String unzipPath, String thumb, int groupIndex) {
        this.downloadPath = downloadPath;
        this.savePath = savePath;
        this.unzipPath = unzipPath;
        this.thumb = thumb;
        this.groupIndex = groupIndex;
    }

    /** A divider entry placed before the images of a group. */
    public static ServerImage line(int groupIndex) {
        ServerImage image = new ServerImage();
        image.line = true;
        image.groupIndex = groupIndex;
        return image;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public String getThumb() {
        return thumb;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public boolean isLine() {
        return line;
    }

    /** Images are the same when they come from the same archive. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerImage)) {
            return false;
        }
        ServerImage other = (ServerImage) o;
        // Two dividers of group 2 both have a null download path and are equal. An image and a
        // divider never are, even in the same group.
        return line == other.line && groupIndex == other.groupIndex
                && (downloadPath == null ? other.downloadPath == null : downloadPath.equals(other.downloadPath));
    }

    @Override
    public int hashCode() {
        // line is left out of the hash, which stays consistent because equal entries share both
        // inputs. A divider of group 2 hashes to 0 * 31 + 2 = 2.
        return (downloadPath == null ? 0 : downloadPath.hashCode()) * 31 + groupIndex;
    }
}
