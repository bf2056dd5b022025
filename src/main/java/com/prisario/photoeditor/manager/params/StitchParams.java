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
 * Stitch editor launch parameters: the photos and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class StitchParams implements Parcelable {
    public static final String TAG = "StitchParams";

    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;
    private ArrayList<ImageEntity> photos;
    private DraftEntity draftEntity;

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(getClass().getClassLoader());
        goShareDelegate = in.readParcelable(getClass().getClassLoader());
        goHomeDelegate = in.readParcelable(getClass().getClassLoader());
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        draftEntity = in.readParcelable(getClass().getClassLoader());
    }

    public String getOutputDir() {
        return outputDir;
    }

    public StitchParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public StitchParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public StitchParams setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public StitchParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    public ArrayList<ImageEntity> getPhotos() {
        return photos;
    }

    public StitchParams setPhotos(ArrayList<ImageEntity> photos) {
        this.photos = photos;
        return this;
    }

    public DraftEntity getDraftEntity() {
        return draftEntity;
    }

    public StitchParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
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
