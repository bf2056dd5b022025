/*
 * Adds no fields to PhotosParams; it exists as its own Parcelable type, with its own TAG and
 * CREATOR, for the freestyle editor.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Freestyle editor launch parameters: the photos, a draft to reopen, and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class FreestyleParams extends PhotosParams<FreestyleParams> {
    public static final String TAG = "FreestyleParams";

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        // The parcel holds only the base fields, so reading them is all there is to do.
        super(in);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
