package com.prisario.photoeditor.entity;

import androidx.appcompat.app.AppCompatActivity;

import app.theme.ColorPalette;

import java.util.List;

/**
 * An aspect ratio offered by the crop and ratio panels: its position in the ratio list, the
 * width and height parts (for example 16 and 9), an icon and a label. A width or height of 0 or
 * less stands for "free" / "original".
 */
public class RatioEntity {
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
        List list = ColorPalette.getRatioList(activity);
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

    /** width / height, or 0 for a free ratio. */
    public float getRatio() {
        return width > 0 && height > 0 ? width / height : 0f;
    }
}
