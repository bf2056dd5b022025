/*
 * A Parcelable router carried to the photo picker inside PhotoSelectParams. The opener sets some
 * fields, the parcel carries them across the screen change, and onPhotosSelected reads which
 * fields are null to choose one of three routes. The routes are the poster screen, the collage
 * editor through CollageParams, or no action (false) so the picker returns the photos itself. The
 * field order in writeToParcel and the Parcel constructor must stay the same.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;

import app.editor.loading.AccountManager;

/**
 * Decides what the photo picker does with the picked photos. With a template alone (picked in the
 * shop's template list) the poster screen opens with the photos in its slots; with a frame or a
 * resource group key (custom tag = resource type) the collage editor opens with the photos and
 * that frame or group; otherwise the picker hands the photos back to its caller.
 */
public class PhotoSelectListener implements Parcelable {
    /**
     * Read only when groupKey is set; it then becomes the collage's open resource type.
     */
    private int customTag;
    private String groupKey;
    private Template template;
    private FrameBean.Frame frame;

    public PhotoSelectListener() {
    }

    /**
     * Reads in the same order writeToParcel writes (int, string, template, frame). Any change to
     * one must be made to the other, or later fields are read from the wrong bytes.
     */
    protected PhotoSelectListener(Parcel in) {
        customTag = in.readInt();
        groupKey = in.readString();
        template = in.readParcelable(Template.class.getClassLoader());
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
    }

    public void setCustomTag(int customTag) {
        this.customTag = customTag;
    }

    public int getCustomTag() {
        return customTag;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /**
     * Called by the picker when the user confirms. Returns true when this listener opened the
     * next screen itself; false means the picker returns the photos as its result.
     */
    public boolean onPhotosSelected(Activity activity, ArrayList<ImageEntity> photos) {
        // Nothing to route: with all three fields null the picker keeps control and returns the
        // photos.
        if (template == null && frame == null && groupKey == null) {
            return false;
        }
        // Only a template is set here, since the first check failed: for example template T, frame
        // null, groupKey null goes to TemplateActivity.
        if (frame == null && groupKey == null) {
            // A template from the shop's template list: the poster screen with the photos in its slots.
            TemplateActivity.start(activity, photos, template);
            return true;
        }
        // A frame or group key is set. The template is passed on as well (it may be null), so a
        // template and a frame set together both reach the collage editor.
        CollageParams params = new CollageParams().setPhotos(photos).setTemplate(template).setFrame(frame);
        if (groupKey != null) {
            // Without a group key customTag is ignored and the collage params keep their default
            // open resource type of 0.
            params.setOpenResourceType(customTag).setOpenResourceGroupName(groupKey);
        }
        AccountManager.startCollage(activity, 0, params);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed and must match the Parcel constructor.
        dest.writeInt(customTag);
        dest.writeString(groupKey);
        dest.writeParcelable(template, flags);
        dest.writeParcelable(frame, flags);
    }

    public static final Creator<PhotoSelectListener> CREATOR = new Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel in) {
            return new PhotoSelectListener(in);
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };
}
