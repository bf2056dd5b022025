package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * One photo or video: its media-store data, the app's own data (favourite, hidden, privacy,
 * recycle bin, subtitles, label) and values computed while grouping. Two entities are equal when
 * their paths are equal.
 */
public class ImageEntity implements Parcelable, Cloneable {
    /**
     * Row id in the app's image table (or the media-store id when read from the provider).
     */
    private long id;
    /**
     * Media-store row id.
     */
    private long mediaId;
    /**
     * Absolute file path; the entity's identity.
     */
    private String path;
    /**
     * File size in bytes.
     */
    private long size;
    /**
     * Taken time in ms (date_modified when the store has none).
     */
    private long dateTaken;
    /**
     * File modified time in ms.
     */
    private long lastModify;
    private double longitude;
    private double latitude;
    private String countryName;
    private String adminArea;
    private String subAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    /**
     * Short place description; "unknow_address" until the location is looked up.
     */
    private String address;
    /**
     * Full address text.
     */
    private String placeName;
    /**
     * 1 image, 3 video (MediaStore's media_type).
     */
    private int mediaType = 1;
    private int bucketId;
    private String bucketName;
    /**
     * Album name shown for the item (set by the caller).
     */
    private String albumName;
    /**
     * Rotation in degrees.
     */
    private int orientation;
    /**
     * When the item was added to favourites, 0 when it is not a favourite.
     */
    private long favoriteTime;
    /**
     * When the item was hidden from the gallery views, 0 when it is shown.
     */
    private long excludeTime;
    /**
     * When the item's row was marked deleted, 0 otherwise.
     */
    private long deleteTime;
    private int width;
    private int height;
    /**
     * Video duration in ms.
     */
    private long duration;
    private String subtitlePath;
    private int subtitleOffset;
    private int subtitleIndex;
    private int subtitleTrack;
    /**
     * The user's text for the item.
     */
    private String label;
    /**
     * Path the file had before it moved to the privacy space or the recycle bin.
     */
    private String originalPath;
    /**
     * When the item was moved to the privacy space, 0 otherwise.
     */
    private long privacyTime;
    /**
     * When the item was moved to the recycle bin, 0 otherwise.
     */
    private long recycleTime;
    /**
     * Privacy album the item belongs to.
     */
    private String privacyAlbumName;
    /**
     * Album name the item had before it was hidden.
     */
    private String originBucketName;
    private String mimeType;
    private String displayName;
    /**
     * Last playback position of a video.
     */
    private long bookmark;
    private String md5;
    /**
     * Perceptual hash used to find similar images.
     */
    private long hash;
    private int averageRed;
    private int averageGreen;
    private int averageBlue;
    private int dctAverage;
    private boolean similarGrouped;
    private boolean duplicateGrouped;
    /**
     * Destination path of a pending move, copy or rename.
     */
    private String targetPath;
    private int pathHash;

    public ImageEntity() {
    }

    protected ImageEntity(Parcel in) {
        id = in.readLong();
        mediaId = in.readLong();
        path = in.readString();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        longitude = in.readDouble();
        latitude = in.readDouble();
        countryName = in.readString();
        adminArea = in.readString();
        subAdminArea = in.readString();
        locality = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
        address = in.readString();
        placeName = in.readString();
        mediaType = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        albumName = in.readString();
        orientation = in.readInt();
        favoriteTime = in.readLong();
        excludeTime = in.readLong();
        deleteTime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        subtitlePath = in.readString();
        subtitleOffset = in.readInt();
        subtitleIndex = in.readInt();
        subtitleTrack = in.readInt();
        label = in.readString();
        originalPath = in.readString();
        privacyTime = in.readLong();
        recycleTime = in.readLong();
        privacyAlbumName = in.readString();
        originBucketName = in.readString();
        mimeType = in.readString();
        displayName = in.readString();
        bookmark = in.readLong();
        md5 = in.readString();
        hash = in.readLong();
        averageRed = in.readInt();
        averageGreen = in.readInt();
        averageBlue = in.readInt();
        dctAverage = in.readInt();
        similarGrouped = in.readByte() != 0;
        duplicateGrouped = in.readByte() != 0;
        targetPath = in.readString();
        pathHash = in.readInt();
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(countryName);
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(locality);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
        dest.writeString(address);
        dest.writeString(placeName);
        dest.writeInt(mediaType);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(albumName);
        dest.writeInt(orientation);
        dest.writeLong(favoriteTime);
        dest.writeLong(excludeTime);
        dest.writeLong(deleteTime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeString(subtitlePath);
        dest.writeInt(subtitleOffset);
        dest.writeInt(subtitleIndex);
        dest.writeInt(subtitleTrack);
        dest.writeString(label);
        dest.writeString(originalPath);
        dest.writeLong(privacyTime);
        dest.writeLong(recycleTime);
        dest.writeString(privacyAlbumName);
        dest.writeString(originBucketName);
        dest.writeString(mimeType);
        dest.writeString(displayName);
        dest.writeLong(bookmark);
        dest.writeString(md5);
        dest.writeLong(hash);
        dest.writeInt(averageRed);
        dest.writeInt(averageGreen);
        dest.writeInt(averageBlue);
        dest.writeInt(dctAverage);
        dest.writeByte((byte) (similarGrouped ? 1 : 0));
        dest.writeByte((byte) (duplicateGrouped ? 1 : 0));
        dest.writeString(targetPath);
        dest.writeInt(pathHash);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public long getExcludeTime() {
        return excludeTime;
    }

    public void setExcludeTime(long excludeTime) {
        this.excludeTime = excludeTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }

    public int getSubtitleTrack() {
        return subtitleTrack;
    }

    public void setSubtitleTrack(int subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public long getPrivacyTime() {
        return privacyTime;
    }

    public void setPrivacyTime(long privacyTime) {
        this.privacyTime = privacyTime;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public String getPrivacyAlbumName() {
        return privacyAlbumName;
    }

    public void setPrivacyAlbumName(String privacyAlbumName) {
        this.privacyAlbumName = privacyAlbumName;
    }

    public String getOriginBucketName() {
        return originBucketName;
    }

    public void setOriginBucketName(String originBucketName) {
        this.originBucketName = originBucketName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getBookmark() {
        return bookmark;
    }

    public void setBookmark(long bookmark) {
        this.bookmark = bookmark;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getHash() {
        return hash;
    }

    public void setHash(long hash) {
        this.hash = hash;
    }

    public int getAverageRed() {
        return averageRed;
    }

    public void setAverageRed(int averageRed) {
        this.averageRed = averageRed;
    }

    public int getAverageGreen() {
        return averageGreen;
    }

    public void setAverageGreen(int averageGreen) {
        this.averageGreen = averageGreen;
    }

    public int getAverageBlue() {
        return averageBlue;
    }

    public void setAverageBlue(int averageBlue) {
        this.averageBlue = averageBlue;
    }

    public int getDctAverage() {
        return dctAverage;
    }

    public void setDctAverage(int dctAverage) {
        this.dctAverage = dctAverage;
    }

    public boolean isSimilarGrouped() {
        return similarGrouped;
    }

    public void setSimilarGrouped(boolean similarGrouped) {
        this.similarGrouped = similarGrouped;
    }

    public boolean isDuplicateGrouped() {
        return duplicateGrouped;
    }

    public void setDuplicateGrouped(boolean duplicateGrouped) {
        this.duplicateGrouped = duplicateGrouped;
    }

    /**
     * True for anything but a video: the grids give only videos their type mark and duration.
     */
    public boolean isChecked() {
        return !isVideo();
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public int getPathHash() {
        return pathHash;
    }

    public void setPathHash(int pathHash) {
        this.pathHash = pathHash;
    }

    public boolean isImage() {
        return mediaType == 1;
    }

    /**
     * Same value as the media type: 1 image, 3 video, 0 unknown.
     */
    public int getType() {
        return mediaType;
    }

    public boolean isVideo() {
        return mediaType == 3;
    }

    /**
     * In the privacy space.
     */
    public boolean isPrivate() {
        return privacyTime != 0;
    }

    /**
     * Same as isPrivate: the file is kept hidden in the privacy space.
     */
    public boolean isHidden() {
        return isPrivate();
    }

    /**
     * Hides the item from the gallery views (or shows it again); kept as excludeTime.
     */
    public void setHidden(boolean hidden) {
        this.excludeTime = hidden ? (excludeTime != 0 ? excludeTime : System.currentTimeMillis()) : 0;
    }

    /**
     * The path while the item is hidden from the gallery views, null while it is shown.
     */
    public String getHidePath() {
        return excludeTime != 0 ? path : null;
    }

    public boolean isRecycled() {
        return recycleTime != 0;
    }

    /**
     * Kept by the privacy/recycle store (ImageDataManager) rather than the media database.
     */
    public boolean isCached() {
        return isPrivate() || isRecycled();
    }

    public boolean isFavorite() {
        return favoriteTime != 0;
    }

    /**
     * An item counts as selectable-for-unmark when it is a favourite.
     */
    public boolean isSelectable() {
        return isFavorite();
    }

    /**
     * The file exists and is not empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(path) && new File(path).length() > 0;
    }

    /**
     * The file exists but cannot be written.
     */
    public boolean isReadOnly() {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && !file.canWrite();
    }

    /**
     * The file lies in another app's private storage (Android/data or Android/obb).
     */
    public boolean isRestricted() {
        return path != null && (path.contains("/Android/data/") || path.contains("/Android/obb/"));
    }

    public long getDate() {
        return dateTaken;
    }

    public long getDateModified() {
        return lastModify;
    }

    public void setDateModified(long dateModified) {
        this.lastModify = dateModified;
    }

    public long getLastModified() {
        return lastModify;
    }

    public void setLastModified(long lastModified) {
        this.lastModify = lastModified;
    }

    public String getFilePath() {
        return path;
    }

    public String getImagePath() {
        return path;
    }

    public String getSourcePath() {
        return path;
    }

    /**
     * Identity key of the item: its path.
     */
    public String getKey() {
        return path;
    }

    public void setOriginPath(String originPath) {
        this.originalPath = originPath;
    }

    public int getRotation() {
        return orientation;
    }

    public void setRotation(int rotation) {
        this.orientation = rotation;
    }

    public void setPrivacyAlbumPath(String privacyAlbumPath) {
        this.privacyAlbumName = privacyAlbumPath;
    }

    /**
     * A subtitle is in use but its path is not stored with the item yet.
     */
    public boolean isSubtitleUnsaved() {
        return TextUtils.isEmpty(subtitlePath);
    }

    public String getDescription() {
        return label;
    }

    public String getAlbumName() {
        return TextUtils.isEmpty(albumName) ? bucketName : albumName;
    }

    public String getName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return path == null ? null : new File(path).getName();
    }

    /**
     * Glide signature: changes when the file, its size or its rotation changes.
     */
    public String getSignatureKey() {
        return path + "_" + lastModify + "_" + size + "_" + orientation;
    }

    /**
     * Whether the media-store values of the other entity (same path) differ from this one's.
     */
    public boolean hasChanged(ImageEntity other) {
        // A quarter turn kept by the gallery (orientation 90 or 270) swaps the width and height.
        boolean turned = orientation % 180 != 0;
        return size != other.size
                || lastModify != other.lastModify
                || width != (turned ? other.height : other.width)
                || height != (turned ? other.width : other.height)
                || duration != other.duration
                || mediaType != other.mediaType
                || bucketId != other.bucketId
                || !TextUtils.equals(bucketName, other.bucketName);
    }

    /**
     * Takes over the media-store values of the other entity; the app's own values (row id,
     * favourite, hidden, label, location...) stay.
     */
    public void copyFrom(ImageEntity other) {
        mediaId = other.mediaId;
        path = other.path;
        size = other.size;
        lastModify = other.lastModify;
        dateTaken = other.dateTaken;
        mediaType = other.mediaType;
        bucketId = other.bucketId;
        bucketName = other.bucketName;
        boolean turned = orientation % 180 != 0;
        width = turned ? other.height : other.width;
        height = turned ? other.width : other.height;
        duration = other.duration;
    }

    /**
     * A field-by-field copy.
     */
    public ImageEntity copy() {
        try {
            return (ImageEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageEntity)) {
            return false;
        }
        return TextUtils.equals(path, ((ImageEntity) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "ImageEntity{" + path + "}";
    }
}
