/*
 * Adds no fields to PhotosParams; a separate Parcelable type with its own TAG and CREATOR for this
 * editor.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Single-photo (solo) editor launch parameters: the photos and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class SolnoRoParams extends PhotosParams<SolnoRoParams> {
    public static final String TAG = "SolnoRoParams";

    public SolnoRoParams() {
    }

    protected SolnoRoParams(Parcel in) {
        // Only the base fields are in the parcel.
        super(in);
    }

    public static final Creator<SolnoRoParams> CREATOR = new Creator<SolnoRoParams>() {
        @Override
        public SolnoRoParams createFromParcel(Parcel in) {
            return new SolnoRoParams(in);
        }

        @Override
        public SolnoRoParams[] newArray(int size) {
            return new SolnoRoParams[size];
        }
    };
}
