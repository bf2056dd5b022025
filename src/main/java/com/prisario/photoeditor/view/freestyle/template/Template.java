package com.prisario.photoeditor.view.freestyle.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A freestyle arrangement for a number of photos: one slot per photo giving its centre (fractions
 * of the canvas width and height), its width (fraction of the canvas width) and its rotation in
 * degrees. Photos may overlap; later slots are drawn on top. Templates are told apart by id.
 */
public class Template implements Parcelable {

    private String id;
    private int amount;
    /** Slots as {centerX, centerY, width, rotation}. */
    private List<float[]> slots = new ArrayList<>();

    public Template() {
    }

    public Template(String id, List<float[]> slots) {
        this.id = id;
        this.slots = slots;
        this.amount = slots.size();
    }

    protected Template(Parcel in) {
        id = in.readString();
        amount = in.readInt();
        int count = in.readInt();
        slots = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            float[] slot = new float[4];
            in.readFloatArray(slot);
            slots.add(slot);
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

    public int getAmount() {
        return amount;
    }

    public List<float[]> getSlots() {
        return slots;
    }

    /** The slot for a photo; indexes past the slot count wrap around. */
    public float[] getSlot(int index) {
        return slots.get(index % slots.size());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Template)) return false;
        return id != null && id.equals(((Template) o).id);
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
        dest.writeInt(slots.size());
        for (float[] slot : slots) {
            dest.writeFloatArray(slot);
        }
    }
}
