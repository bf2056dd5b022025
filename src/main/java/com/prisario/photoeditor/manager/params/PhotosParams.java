/*
 * The base of every editor's launch params: output dir, save listener, share and home delegates,
 * photos and draft. Each subclass passes itself as T so the shared setters return the subclass and
 * chain with its own setters. In the parcel these six fields always come first, in this order, and
 * subclasses append their own after them. Every field is optional and null until set.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.model.draft.DraftEntity;
import java.util.ArrayList;

/**
 * What every editor is launched with: the photos, a draft to reopen, and where and how the result
 * is saved and shared; the editors' own params add theirs after it, also in the parcel. The setters return the subclass, so calls chain.
 */
abstract class PhotosParams<T extends PhotosParams<T>> implements Parcelable {
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;
    private ArrayList<ImageEntity> photos;
    private DraftEntity draftEntity;

    PhotosParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; subclasses call this first and then read
     * their own fields.
     */
    PhotosParams(Parcel in) {
        outputDir = in.readString();
        // getClass() is the subclass at run time, so its class loader loads the delegate and
        // listener classes.
        photoSaveListener = in.readParcelable(getClass().getClassLoader());
        goShareDelegate = in.readParcelable(getClass().getClassLoader());
        goHomeDelegate = in.readParcelable(getClass().getClassLoader());
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        draftEntity = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * The unchecked cast holds because each subclass here passes itself as T.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public T setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return self();
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public T setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return self();
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public T setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return self();
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public T setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return self();
    }

    public ArrayList<ImageEntity> getPhotos() {
        return photos;
    }

    public T setPhotos(ArrayList<ImageEntity> photos) {
        // Keeps the caller's list itself, with no copy, so later changes to that list show here
        // too.
        this.photos = photos;
        return self();
    }

    public DraftEntity getDraftEntity() {
        return draftEntity;
    }

    public T setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return self();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first; subclasses call super.writeToParcel before writing theirs.
        dest.writeString(outputDir);
        dest.writeParcelable(photoSaveListener, flags);
        dest.writeParcelable(goShareDelegate, flags);
        dest.writeParcelable(goHomeDelegate, flags);
        dest.writeTypedList(photos);
        dest.writeParcelable(draftEntity, flags);
    }
}
