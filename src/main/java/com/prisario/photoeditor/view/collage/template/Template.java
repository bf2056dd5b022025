/*
 * Describes a collage layout as fractional cell rectangles that getCellRect scales to pixels for
 * any collage size. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must change together. Equality and hashing use only the id, so copies
 * read back from a parcel compare equal to the original.
 */
package com.prisario.photoeditor.view.collage.template;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage layout: a fixed number of photo cells, each a rectangle in fractions (0..1) of the
 * collage size. Templates are built by TemplateHelper and told apart by their id, so a template
 * read back from a draft or a parcel equals the one in the helper's list.
 */
public class Template implements Parcelable {

    /**
     * The identity used by equals and hashCode. It also names the thumbnail file.
     */
    private String id;
    private int amount;
    private String thumbPath;
    private String shapePath;
    private boolean hot;
    /** Cell rectangles as {left, top, right, bottom} fractions. */
    private List<float[]> cells = new ArrayList<>();

    /**
     * Leaves id null and cells empty. Such a template equals no other instance and has no cells to
     * lay out.
     */
    public Template() {
    }

    public Template(String id, List<float[]> cells) {
        this.id = id;
        this.cells = cells;
        // amount always follows the cell count here, and the thumbnail path is derived from the
        // id; id "a" gives "template/collage/a.png".
        this.amount = cells.size();
        this.thumbPath = "template/collage/" + id + ".png";
    }

    protected Template(Parcel in) {
        id = in.readString();
        amount = in.readInt();
        thumbPath = in.readString();
        shapePath = in.readString();
        hot = in.readByte() != 0;
        int count = in.readInt();
        cells = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each cell must have been written with four floats, because readFloatArray fails when
            // the stored length differs from the array's length.
            float[] cell = new float[4];
            in.readFloatArray(cell);
            cells.add(cell);
        }
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public String getId() {
        return id;
    }

    /** Number of photos the template holds. */
    public int getAmount() {
        return amount;
    }

    /** Asset path (without the asset prefix) of the thumbnail. */
    public String getThumbPath() {
        return thumbPath;
    }

    /** Asset path of a mask shape drawn over the thumbnail, or null for plain cells. */
    public String getShapePath() {
        return shapePath;
    }

    public void setShapePath(String shapePath) {
        this.shapePath = shapePath;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public List<float[]> getCells() {
        return cells;
    }

    /** The cell at index, scaled to a collage of the given size. */
    public RectF getCellRect(int index, float width, float height) {
        float[] cell = cells.get(index);
        // Example: cell {0, 0, 0.5, 1} in a 960x800 collage gives the rectangle (0, 0, 480, 800).
        // The index must be below the cell count.
        return new RectF(cell[0] * width, cell[1] * height, cell[2] * width, cell[3] * height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Template)) return false;
        Template other = (Template) o;
        // Only the id counts, so templates with the same id but different cells are treated as
        // equal. A null id equals only the same instance.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(amount);
        dest.writeString(thumbPath);
        dest.writeString(shapePath);
        dest.writeByte((byte) (hot ? 1 : 0));
        // The count is written before the cells, so the reader knows how many four-float arrays
        // follow.
        dest.writeInt(cells.size());
        for (float[] cell : cells) {
            dest.writeFloatArray(cell);
        }
    }
}
