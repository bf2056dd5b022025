package com.prisario.photoeditor.model.draft;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved editor draft, stored as JSON in the draft list file and passed to an editor to reopen
 * it. type tells which editor made it (0 photo editor, 1 collage, 2 freestyle); dirPath is the
 * draft's own folder (thumbnail and state files). A new draft is named after its base name (the
 * formatted creation date) plus a sequence number among drafts of the same base name.
 */
public class DraftEntity implements Parcelable {
    private int type;
    private String name;
    private String baseName;
    private long createTime;
    private long modifyTime;
    private String dirPath;
    private String format;

    public DraftEntity() {
    }

    protected DraftEntity(Parcel in) {
        type = in.readInt();
        name = in.readString();
        baseName = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        dirPath = in.readString();
        format = in.readString();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSourceType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** Sets the display name; the first name given also becomes the base name. */
    public void setName(String name) {
        this.name = name;
        if (baseName == null) {
            baseName = name;
        }
    }

    public String getBaseName() {
        return baseName;
    }

    /** Sets the base name (formatted date) that the display name is made from. */
    public void setDateText(String dateText) {
        this.baseName = dateText;
        if (name == null) {
            name = dateText;
        }
    }

    /** Identifies the draft; drafts sharing a base name form one group (see GroupMatcher). */
    public String getId() {
        return baseName + "#" + createTime;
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

    /** Last change time, used to list the newest drafts first. */
    public long getTime() {
        return modifyTime;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getPath() {
        return dirPath;
    }

    public String getFilePath() {
        return dirPath;
    }

    /** Image format (file extension) the draft exports to. */
    public String getExportType() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setExtension(String extension) {
        this.format = extension;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DraftEntity)) {
            return false;
        }
        DraftEntity other = (DraftEntity) o;
        return dirPath != null ? dirPath.equals(other.dirPath) : other.dirPath == null && createTime == other.createTime;
    }

    @Override
    public int hashCode() {
        return dirPath != null ? dirPath.hashCode() : (int) createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(baseName);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(dirPath);
        dest.writeString(format);
    }

    public static final Creator<DraftEntity> CREATOR = new Creator<DraftEntity>() {
        @Override
        public DraftEntity createFromParcel(Parcel in) {
            return new DraftEntity(in);
        }

        @Override
        public DraftEntity[] newArray(int size) {
            return new DraftEntity[size];
        }
    };
}
