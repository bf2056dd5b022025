/*
 * A Parcelable holder that pairs a GroupEntity with a remembered list position. The setters raise
 * the pending flag and only clearScrollPending lowers it, so a caller restores the position while
 * isScrollPending is true and clears the flag once it has scrolled. The scroll state survives
 * parcelling but plays no part in equals or hashCode.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One level of the group browser: the group shown and the list's scroll place within it. Saving a
 * scroll place marks it pending until the list has been scrolled back there. Two directories are
 * equal when their groups are.
 */
public class GroupDirectory implements Parcelable {

    private final GroupEntity entity;
    private int scrollPosition;
    private int scrollOffset;
    /**
     * Starts false, so a new directory has no position to restore until a setter is called.
     */
    private boolean scrollPending;

    public GroupDirectory(GroupEntity entity) {
        this.entity = entity;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; a field added to one must be
     * added to the other at the same place.
     */
    protected GroupDirectory(Parcel in) {
        entity = in.readParcelable(GroupEntity.class.getClassLoader());
        scrollPosition = in.readInt();
        scrollOffset = in.readInt();
        scrollPending = in.readByte() != 0;
    }

    public static final Creator<GroupDirectory> CREATOR = new Creator<GroupDirectory>() {
        @Override
        public GroupDirectory createFromParcel(Parcel in) {
            return new GroupDirectory(in);
        }

        @Override
        public GroupDirectory[] newArray(int size) {
            return new GroupDirectory[size];
        }
    };

    public GroupEntity getEntity() {
        return entity;
    }

    public GroupEntity getGroup() {
        return entity;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
        this.scrollPending = true;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        this.scrollPending = true;
    }

    public boolean isScrollPending() {
        return scrollPending;
    }

    public void clearScrollPending() {
        this.scrollPending = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, flags);
        dest.writeInt(scrollPosition);
        dest.writeInt(scrollOffset);
        dest.writeByte((byte) (scrollPending ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupDirectory)) {
            return false;
        }
        GroupEntity other = ((GroupDirectory) o).entity;
        // Two directories with null groups are equal; scroll position and offset are ignored.
        return entity == null ? other == null : entity.equals(other);
    }

    @Override
    public int hashCode() {
        return entity == null ? 0 : entity.hashCode();
    }
}
