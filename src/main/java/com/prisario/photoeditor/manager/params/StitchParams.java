/*
 * Adds no fields to PhotosParams; a separate Parcelable type with its own TAG and CREATOR for the
 * stitch editor.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Stitch editor launch parameters: the photos and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class StitchParams extends PhotosParams<StitchParams> {
    public static final String TAG = "StitchParams";

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        // Only the base fields are in the parcel.
        super(in);
    }

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel in) {
            return new StitchParams(in);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
