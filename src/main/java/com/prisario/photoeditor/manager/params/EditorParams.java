/*
 * Adds the single image to edit to the shared editor fields of PhotosParams. It goes into the
 * parcel after the base fields, and its setter chains with the inherited ones.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import com.prisario.gallery.entity.ImageEntity;

/**
 * Photo editor launch parameters: the image to edit (or a draft to reopen) and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class EditorParams extends PhotosParams<EditorParams> {
    public static final String TAG = "EditorParams";

    private ImageEntity imageEntity;

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        super(in);
        // Read after super(in), matching writeToParcel, which writes the image after the base
        // fields.
        imageEntity = in.readParcelable(getClass().getClassLoader());
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public EditorParams setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last; may be null, and writeParcelable records that so the read gives null back.
        dest.writeParcelable(imageEntity, flags);
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
