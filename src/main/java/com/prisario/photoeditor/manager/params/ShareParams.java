/*
 * A Parcelable holder of the saved photos and the home delegate, passed to the share screen. Its
 * setters chain, and its two fields go through the parcel delegate first, photos second.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import java.util.ArrayList;

/**
 * Share screen parameters: the saved images and the delegate that leads back home.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class ShareParams implements Parcelable {
    public static final String TAG = "ShareParams";

    /**
     * May be null; writeParcelable and readParcelable carry the null through.
     */
    private IGoHomeDelegate goHomeDelegate;
    private ArrayList<ImageEntity> photos;

    public ShareParams() {
    }

    protected ShareParams(Parcel in) {
        // Same order as writeToParcel: delegate, then photos.
        goHomeDelegate = in.readParcelable(getClass().getClassLoader());
        // A null list comes back as null, not as an empty list.
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public ShareParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    public ArrayList<ImageEntity> getPhotos() {
        return photos;
    }

    public ShareParams setPhotos(ArrayList<ImageEntity> photos) {
        this.photos = photos;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeParcelable(goHomeDelegate, flags);
        dest.writeTypedList(photos);
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams(in);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
