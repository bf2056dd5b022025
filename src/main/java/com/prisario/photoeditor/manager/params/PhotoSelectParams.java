/*
 * A Parcelable holder of the picker's settings, built by chaining its setters. Its three fields go
 * through the parcel in a fixed order: count, tag, then listener.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;
import com.prisario.photoeditor.manager.PhotoSelectListener;

/**
 * Photo picker parameters: how many photos may be picked, which screen opened the picker (open tag; 6 = pick one photo for the caller, -1 = from the shop) and what happens with the picked photos.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class PhotoSelectParams implements Parcelable {
    public static final String TAG = "PhotoSelectParams";

    /**
     * Not checked here; 0 if never set.
     */
    private int maxPhotoCount;
    private int openTag;
    /**
     * May be null. It is written with writeParcelable, so a null comes back as null after the
     * parcel trip.
     */
    private PhotoSelectListener photoSelectListener;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        // Must read in the order writeToParcel writes: count, tag, listener.
        maxPhotoCount = in.readInt();
        openTag = in.readInt();
        photoSelectListener = in.readParcelable(getClass().getClassLoader());
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public PhotoSelectParams setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
        return this;
    }

    public int getOpenTag() {
        return openTag;
    }

    public PhotoSelectParams setOpenTag(int openTag) {
        this.openTag = openTag;
        return this;
    }

    public PhotoSelectListener getPhotoSelectListener() {
        return photoSelectListener;
    }

    public PhotoSelectParams setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeInt(maxPhotoCount);
        dest.writeInt(openTag);
        dest.writeParcelable(photoSelectListener, flags);
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams(in);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
