/*
 * Adds the collage editor's own fields to the shared editor fields of PhotosParams. In the parcel
 * the base fields come first, written by super, then template, font, frame, resource type and
 * group name in that order. The setters return CollageParams, like the inherited ones, so a launch
 * can be built in one chain, as PhotoSelectListener does.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * Collage editor launch parameters: the photos, an optional layout template, a draft to reopen, a font, frame or resource group to open at start, and where and how the result is saved and shared.
 * Passed to the screen in its Intent under {@link #TAG}.
 */
public class CollageParams extends PhotosParams<CollageParams> {
    public static final String TAG = "CollageParams";

    /**
     * All optional; null means the editor gets no template, font or frame at start.
     */
    private Template template;
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    /**
     * Paired with openResourceGroupName; PhotoSelectListener sets both together. Defaults to 0
     * when no group is given.
     */
    private int openResourceType;
    private String openResourceGroupName;

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        // super(in) must read first because writeToParcel writes the base fields first; reading in
        // any other order misaligns every field.
        super(in);
        // Nested parcelables are loaded with the class loader of the runtime class, here
        // CollageParams.
        template = in.readParcelable(getClass().getClassLoader());
        fontEntity = in.readParcelable(getClass().getClassLoader());
        frame = in.readParcelable(getClass().getClassLoader());
        openResourceType = in.readInt();
        openResourceGroupName = in.readString();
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
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads: base fields, then these five.
        super.writeToParcel(dest, flags);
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
