/*
 * Holds one aspect ratio and its display data, and carries it across a Parcel. CREATOR reads the
 * fields in the order writeToParcel writes them and passes them straight to the public
 * constructor. getRatioEntity looks an entry up in the palette's list by index. getRatio turns the
 * two parts into the single float the panels compare.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import app.theme.ColorPalette;

import java.util.List;

/**
 * An aspect ratio offered by the crop and ratio panels: its position in the ratio list, the
 * width and height parts (for example 16 and 9), an icon and a label. A width or height of 0 or
 * less stands for "free" / "original". Parcelable, so it travels in a dialog's arguments.
 */
public class RatioEntity implements Parcelable {
    public static final Creator<RatioEntity> CREATOR = new Creator<RatioEntity>() {
        @Override
        public RatioEntity createFromParcel(Parcel in) {
            return new RatioEntity(in.readInt(), in.readFloat(), in.readFloat(), in.readInt(), in.readString());
        }

        @Override
        public RatioEntity[] newArray(int size) {
            return new RatioEntity[size];
        }
    };

    private int position;
    private float width;
    private float height;
    private int drawableId;
    private String ratioName;

    public RatioEntity(int position, float width, float height, int drawableId, String ratioName) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.drawableId = drawableId;
        this.ratioName = ratioName;
    }

    /**
     * The ratio at index of the activity's ratio list.
     */
    public static RatioEntity getRatioEntity(AppCompatActivity activity, int index) {
        // Raw list from the palette; each entry is cast to RatioEntity on return.
        List list = ColorPalette.getRatioList(activity);
        // An index outside the list falls back to the first entry. In a list of 5 entries, an
        // index of 7 or of -1 yields entry 0.
        if (index < 0 || index >= list.size()) {
            index = 0;
        }
        return (RatioEntity) list.get(index);
    }

    public int getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getRatioName() {
        return ratioName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(drawableId);
        dest.writeString(ratioName);
    }

    /** width / height, or 0 for a free ratio. */
    public float getRatio() {
        // For 16 by 9 this gives 16 / 9 ≈ 1.78. A part of 0 or less gives 0, so there is never a
        // division by zero.
        return width > 0 && height > 0 ? width / height : 0f;
    }
}
