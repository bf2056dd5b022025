/*
 * A mutable bean for one album or album group, passed between components as a Parcelable. Its
 * place in the tree comes from groupId and parentId through GroupParent, and groupType decides
 * whether it is an album or a group. A group carries its cover albums as nested entries that are
 * parcelled with it. Identity uses only albumId, groupId and albumPath, so the counts, cover and
 * sort fields can change without moving the entry in a set or map.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (a folder, or a built-in view such as all photos or favourites) or a group of albums,
 * with the numbers shown for it. Two entries are equal when their album id, group id and album
 * path are equal.
 */
public class GroupEntity implements Parcelable, GroupParent {
    /**
     * Row id in the app's album table; parents refer to it.
     */
    private int groupId;
    /**
     * Kind of album: 0 for a folder album, other values for the built-in views (all, favourites, videos, privacy, trash...).
     */
    private int albumId;
    /**
     * Folder of the album.
     */
    private String albumPath;
    /**
     * Kept and parcelled, but not part of equals or hashCode.
     */
    private int bucketId;
    /**
     * Name shown for the album or group.
     */
    private String bucketName;
    /**
     * Number of items.
     */
    private int count;
    /**
     * Split of the items by media type; nothing here keeps imageCount plus videoCount equal to
     * count, so the caller sets all three.
     */
    private int imageCount;
    private int videoCount;
    /**
     * Path of the cover item.
     */
    private String path;
    /**
     * Cover chosen by the user, empty for the newest item.
     */
    private String coverPath;
    /**
     * Rotation of the cover item.
     */
    private int orientation;
    /**
     * Taken time of the newest item.
     */
    private long dateTaken;
    /**
     * Modified time of the newest item.
     */
    private long lastModify;
    /**
     * Total size of the items.
     */
    private long size;
    /**
     * Start of a date group.
     */
    private long startTime;
    /**
     * End of a date group.
     */
    private long endTime;
    /**
     * Custom order.
     */
    private int sort;
    /**
     * Sort values kept alongside sort; this class only stores and parcels them.
     */
    private int photoAlbumSort;
    private int videoAlbumSort;
    private int defaultSort;
    /**
     * When the album was pinned to the top, 0 when it is not.
     */
    private long pinTime;
    /**
     * 1 for an album the app saved itself.
     */
    private int albumType = 1;
    /**
     * Which items the view shows (images, videos or both).
     */
    private int dataType;
    /**
     * 0 for an album, 1 for a group of albums.
     */
    private int groupType;
    /**
     * groupId of the group that holds this entry, 0 at top level.
     */
    private int parentId;
    /**
     * imageSortType and imageSortDesc are stored and parcelled with the entry; no method of this
     * class reads them.
     */
    private int imageSortType;
    private boolean imageSortDesc;
    /**
     * Kept apart from dateTaken and lastModify; getSignatureKey uses lastModify, not modifyTime.
     */
    private long createTime;
    private long modifyTime;
    /**
     * Hidden from the gallery views.
     */
    private boolean hide;
    /**
     * Parcelled, but not part of equals, so a selected and an unselected copy of the same album
     * are equal.
     */
    private boolean selected;
    /**
     * Up to four albums whose covers stand for a group.
     */
    private List<GroupEntity> coverAlbumList = new ArrayList<>();

    /**
     * Leaves groupType 0, so a new entry is an album, with albumType 1 and an empty cover list.
     */
    public GroupEntity() {
    }

    /**
     * A new entry of the given group type (1 for a group of albums).
     */
    public GroupEntity(int groupType) {
        this.groupType = groupType;
    }

    /**
     * groupId and parentId stay 0, so the entry counts as top level until the caller sets them.
     */
    public GroupEntity(int albumId, String bucketName) {
        this.albumId = albumId;
        this.bucketName = bucketName;
    }

    public GroupEntity(int albumId, String bucketName, String albumPath) {
        this(albumId, bucketName);
        this.albumPath = albumPath;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The field initializers run first, so
     * readTypedList fills the empty cover list created above, and albumType's default of 1 is
     * overwritten by the parcelled value.
     */
    protected GroupEntity(Parcel in) {
        groupId = in.readInt();
        albumId = in.readInt();
        albumPath = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        count = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        path = in.readString();
        coverPath = in.readString();
        orientation = in.readInt();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        size = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        sort = in.readInt();
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        defaultSort = in.readInt();
        pinTime = in.readLong();
        albumType = in.readInt();
        dataType = in.readInt();
        groupType = in.readInt();
        parentId = in.readInt();
        imageSortType = in.readInt();
        imageSortDesc = in.readByte() != 0;
        createTime = in.readLong();
        modifyTime = in.readLong();
        hide = in.readByte() != 0;
        selected = in.readByte() != 0;
        // Each cover album is read with this class's CREATOR, so their own cover lists come along
        // too.
        in.readTypedList(coverAlbumList, CREATOR);
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeInt(albumId);
        dest.writeString(albumPath);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(count);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeString(path);
        dest.writeString(coverPath);
        dest.writeInt(orientation);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeLong(size);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(sort);
        dest.writeInt(photoAlbumSort);
        dest.writeInt(videoAlbumSort);
        dest.writeInt(defaultSort);
        dest.writeLong(pinTime);
        dest.writeInt(albumType);
        dest.writeInt(dataType);
        dest.writeInt(groupType);
        dest.writeInt(parentId);
        dest.writeInt(imageSortType);
        dest.writeByte((byte) (imageSortDesc ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeByte((byte) (hide ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        // Nested entries go through their own writeToParcel, so a group's covers and any covers
        // they hold are all written.
        dest.writeTypedList(coverAlbumList);
    }

    /**
     * getGroupId, setGroupId, getParentId and setParentId also implement GroupParent.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<GroupEntity> getCoverAlbumList() {
        // Returns the live list, not a copy: changes made by the caller show in this entry and in
        // what it parcels next.
        return coverAlbumList;
    }

    public void setCoverAlbumList(List<GroupEntity> coverAlbumList) {
        // A null argument becomes an empty list, so the cover list is never null.
        this.coverAlbumList = coverAlbumList == null ? new ArrayList<>() : coverAlbumList;
    }

    public boolean isGroup() {
        // groupType values other than 0 and 1 make an entry neither a group nor an album.
        return groupType == 1;
    }

    public boolean isAlbum() {
        return groupType == 0;
    }

    public boolean isPin() {
        // A zero or negative pinTime counts as not pinned.
        return pinTime > 0;
    }

    /**
     * Glide signature of the cover: changes when the cover file or its rotation changes.
     */
    public String getSignatureKey() {
        // For path "/DCIM/a.jpg", lastModify 1700 and orientation 90, the key is
        // "/DCIM/a.jpg_1700_90"; a null path gives a key starting with "null".
        return path + "_" + lastModify + "_" + orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupEntity)) {
            return false;
        }
        GroupEntity other = (GroupEntity) o;
        // Name, counts, cover and sort values are ignored: a renamed folder album with albumId 0,
        // the same groupId and the same path is still equal. TextUtils.equals treats two null
        // paths as equal.
        return albumId == other.albumId && groupId == other.groupId && TextUtils.equals(albumPath, other.albumPath);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal entries hash alike: albumId 0,
        // groupId 5 and a null path give 31 * 5 = 155.
        return 31 * (31 * albumId + groupId) + (albumPath == null ? 0 : albumPath.hashCode());
    }

    @Override
    public String toString() {
        return "GroupEntity{" + albumId + ", " + bucketName + ", " + albumPath + "}";
    }
}
