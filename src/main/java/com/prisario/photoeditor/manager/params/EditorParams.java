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
 * Photo editor launch parameters: the image to edit (or a draft to reopen) and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class EditorParams implements Parcelable {
    public static final String TAG = "EditorParams";

    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;
    private ArrayList<ImageEntity> photos;
    private DraftEntity draftEntity;
    private ImageEntity imageEntity;

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(getClass().getClassLoader());
        goShareDelegate = in.readParcelable(getClass().getClassLoader());
        goHomeDelegate = in.readParcelable(getClass().getClassLoader());
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        draftEntity = in.readParcelable(getClass().getClassLoader());
        imageEntity = in.readParcelable(getClass().getClassLoader());
    }

    public String getOutputDir() {
        return outputDir;
    }

    public EditorParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public EditorParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public EditorParams setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public EditorParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    public ArrayList<ImageEntity> getPhotos() {
        return photos;
    }

    public EditorParams setPhotos(ArrayList<ImageEntity> photos) {
        this.photos = photos;
        return this;
    }

    public DraftEntity getDraftEntity() {
        return draftEntity;
    }

    public EditorParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return this;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public EditorParams setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outputDir);
        dest.writeParcelable(photoSaveListener, flags);
        dest.writeParcelable(goShareDelegate, flags);
        dest.writeParcelable(goHomeDelegate, flags);
        dest.writeTypedList(photos);
        dest.writeParcelable(draftEntity, flags);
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
