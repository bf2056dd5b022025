/*
 * Holds one font's description and the paths used to fetch it, and carries it between screens as a
 * Parcelable. The Parcel constructor reads the seven fields in exactly the order writeToParcel
 * writes them, so a new field must be added to both at the same position. Equality and hashing use
 * only fontPath. A copy rebuilt from a parcel, or a fresh entity for the same path, therefore
 * matches one already held in a list or set, whatever its other fields hold.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One font of the text tools. Built-in fonts have language "Local" and a font path naming a system
 * typeface ("NORMAL" ...); downloaded fonts have a font path relative to the resource server, from
 * which FontDao derives the download url, the archive path and the folder it is unpacked into.
 * Two entities are the same font when their font paths are equal.
 */
public class FontEntity implements Parcelable {
    /**
     * Key of the entity: equals and hashCode look at nothing else. It may be null, and two null
     * paths count as equal.
     */
    private String fontPath;
    private String language;
    private String thumbPath;
    private int sort;
    private String downloadPath;
    private String savePath;
    private String unzipPath;

    public FontEntity() {
    }

    /**
     * Read order must mirror writeToParcel: fontPath, language, thumbPath, sort, downloadPath,
     * savePath, unzipPath. A mismatch shifts every later value into the wrong field.
     */
    protected FontEntity(Parcel in) {
        fontPath = in.readString();
        language = in.readString();
        thumbPath = in.readString();
        sort = in.readInt();
        downloadPath = in.readString();
        savePath = in.readString();
        unzipPath = in.readString();
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FontEntity)) {
            return false;
        }
        FontEntity other = (FontEntity) o;
        return fontPath == null ? other.fontPath == null : fontPath.equals(other.fontPath);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which agrees with equals treating two null paths as the same
        // font.
        return fontPath == null ? 0 : fontPath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontPath);
        dest.writeString(language);
        dest.writeString(thumbPath);
        dest.writeInt(sort);
        dest.writeString(downloadPath);
        dest.writeString(savePath);
        dest.writeString(unzipPath);
    }
}
