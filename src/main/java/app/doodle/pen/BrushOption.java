/*
 * Holds an immutable description of a stamp set, read by BrushGroupItem; isDownloadable decides
 * whether getUnzipPath is looked up in the assets or on the file system. equals and hashCode use
 * only the folder and the downloadable flag. BrushGroupItem.setOption compares exactly these to
 * decide whether to read the stamps again.
 */
package app.doodle.pen;

/**
 * One stamp set of the pattern pen (BrushGroupItem): a folder holding "icon", the picture shown in
 * the option list, and the stamp pictures the pen repeats along a stroke. A bundled set lives in
 * the assets (unzipPath relative to the assets); a downloadable one is an archive at url, saved to
 * savePath and unpacked into the folder unzipPath, with previewPath (relative to the resource
 * server) shown until then.
 */
public class BrushOption {
    private final String url;
    private final String savePath;
    private final String unzipPath;
    private final String previewPath;
    private final boolean downloadable;

    /** A set bundled in the assets under the folder assetFolder. */
    public BrushOption(String assetFolder) {
        // Leaves url, savePath and previewPath null; reading an asset set needs only the folder.
        this(null, null, assetFolder, null, false);
    }

    public BrushOption(String url, String savePath, String unzipPath, String previewPath, boolean downloadable) {
        this.url = url;
        this.savePath = savePath;
        this.unzipPath = unzipPath;
        this.previewPath = previewPath;
        this.downloadable = downloadable;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    /** Folder of the set: in the assets when bundled, on the storage when downloadable. */
    public String getUnzipPath() {
        return unzipPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    /** Two options are the same set when they live in the same folder. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BrushOption)) {
            return false;
        }
        BrushOption other = (BrushOption) o;
        // url, savePath and previewPath are ignored, so two options with the same folder and flag
        // are equal even when their addresses differ.
        return downloadable == other.downloadable
                && (unzipPath == null ? other.unzipPath == null : unzipPath.equals(other.unzipPath));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal options always hash alike.
        return (unzipPath == null ? 0 : unzipPath.hashCode()) * 31 + (downloadable ? 1 : 0);
    }
}
