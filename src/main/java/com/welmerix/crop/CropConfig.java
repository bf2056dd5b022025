/*
 * A Parcelable holder of a ratio index and a CropView.CropInfo, so both can travel in a Bundle or
 * Intent. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them: the int first, then the nested parcelable.
 */
package com.welmerix.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The last crop of an image: which ratio of the ratio list was picked and the crop rectangle,
 * so reopening the crop tool on the uncropped source restores it.
 */
public class CropConfig implements Parcelable {
    private final int ratioIndex;
    private final CropView.CropInfo cropInfo;

    public CropConfig(int ratioIndex, CropView.CropInfo cropInfo) {
        this.ratioIndex = ratioIndex;
        this.cropInfo = cropInfo;
    }

    protected CropConfig(Parcel in) {
        ratioIndex = in.readInt();
        // Uses CropInfo's class loader so the nested object can be recreated; a null cropInfo that
        // was written reads back as null.
        cropInfo = in.readParcelable(CropView.CropInfo.class.getClassLoader());
    }

    public int getRatioIndex() {
        return ratioIndex;
    }

    public CropView.CropInfo getCropInfo() {
        return cropInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the parcel constructor's reads, or reading back mixes up
        // the fields.
        dest.writeInt(ratioIndex);
        dest.writeParcelable(cropInfo, flags);
    }

    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel in) {
            return new CropConfig(in);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };
}
