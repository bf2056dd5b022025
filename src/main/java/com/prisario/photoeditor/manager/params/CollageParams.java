package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.view.collage.template.Template;
import java.util.ArrayList;

/**
 * Collage editor launch parameters: the photos, an optional layout template, a draft to reopen, a font, frame or resource group to open at start, and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class CollageParams implements Parcelable {
    public static final String TAG = "CollageParams";

    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;
    private ArrayList<ImageEntity> photos;
    private DraftEntity draftEntity;
    private Template template;
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private int openResourceType;
    private String openResourceGroupName;

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(getClass().getClassLoader());
        goShareDelegate = in.readParcelable(getClass().getClassLoader());
        goHomeDelegate = in.readParcelable(getClass().getClassLoader());
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        draftEntity = in.readParcelable(getClass().getClassLoader());
        template = in.readParcelable(getClass().getClassLoader());
        fontEntity = in.readParcelable(getClass().getClassLoader());
        frame = in.readParcelable(getClass().getClassLoader());
        openResourceType = in.readInt();
        openResourceGroupName = in.readString();
    }

    public String getOutputDir() {
        return outputDir;
    }

    public CollageParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public CollageParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public CollageParams setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public CollageParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    public ArrayList<ImageEntity> getPhotos() {
        return photos;
    }

    public CollageParams setPhotos(ArrayList<ImageEntity> photos) {
        this.photos = photos;
        return this;
    }

    public DraftEntity getDraftEntity() {
        return draftEntity;
    }

    public CollageParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return this;
    }

    public Template getTemplate() {
        return template;
    }

    public CollageParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public CollageParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public CollageParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public int getOpenResourceType() {
        return openResourceType;
    }

    public CollageParams setOpenResourceType(int openResourceType) {
        this.openResourceType = openResourceType;
        return this;
    }

    public String getOpenResourceGroupName() {
        return openResourceGroupName;
    }

    public CollageParams setOpenResourceGroupName(String openResourceGroupName) {
        this.openResourceGroupName = openResourceGroupName;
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
        dest.writeParcelable(template, flags);
        dest.writeParcelable(fontEntity, flags);
        dest.writeParcelable(frame, flags);
        dest.writeInt(openResourceType);
        dest.writeString(openResourceGroupName);
    }

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
