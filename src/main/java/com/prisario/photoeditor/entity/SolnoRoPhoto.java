/*
 * Wraps a picked gallery image and fixes its shown path at construction, so realPath never
 * changes. Each call to getTransformation builds a new Glide Rotate from the image's orientation,
 * which a load applies to the decoded bitmap.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.prisario.gallery.entity.ImageEntity;

/**
 * One photo of the SolnoRo screen (each photo on its own square): the picked image and how it is
 * loaded, turned by the image's orientation as the gallery shows it.
 */
public class SolnoRoPhoto {

    private final ImageEntity photo;
    private final String realPath;

    public SolnoRoPhoto(Context context, ImageEntity photo) {
        this.photo = photo;
        this.realPath = photo.getPath();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    /** The file shown and saved: the picked image's file. */
    public String getRealPath() {
        return realPath;
    }

    /** The transformation a load of the photo applies: its turn by the image's orientation. */
    public BitmapTransformation getTransformation() {
        return new Rotate(photo.getOrientation());
    }
}
