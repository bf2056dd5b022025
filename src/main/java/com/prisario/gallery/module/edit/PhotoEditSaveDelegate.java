/*
 * Implements the editor's save and share hooks for the gallery and travels between screens as a
 * Parcelable holding only the source path. The editor calls onPhotoSaved with the files it wrote,
 * and it calls goShare before opening its share screen.
 */
package com.prisario.gallery.module.edit;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.List;

import app.gallery.core.GalleryAds;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.mediastore.MediaStoreSync;

/**
 * The gallery's part in a photo edit: the files the editor saved are handed to the media store
 * and the gallery is told its data changed, so the edited photos show up; before the editor's
 * share screen opens the features interstitial gets its turn. Carries the edited photo's path.
 */
public class PhotoEditSaveDelegate implements IGoShareDelegate, IPhotoSaveListener {

    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel writes, so the two must stay in the
            // same order.
            return new PhotoEditSaveDelegate(in.readString());
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };

    private final String sourcePath;

    public PhotoEditSaveDelegate(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public void goShare(Activity activity, Runnable goShare) {
        // The editor's continuation is passed on rather than run here, so whether and when the
        // share screen opens is left to GalleryAds.
        GalleryAds.showFeaturesInterstitialAd(activity, goShare);
    }

    @Override
    public void onPhotoSaved(List outputPaths) {
        // When nothing was saved, there is no scan and no change event.
        if (outputPaths == null || outputPaths.isEmpty()) {
            return;
        }
        for (Object path : outputPaths) {
            // A save over the edited photo itself is scanned again too, so its row gets the new size.
            MediaStoreSync.getInstance().add(String.valueOf(path));
        }
        // One change event is sent after all paths are queued, not one per file.
        EventBus.getInstance().deliver(DataChangeEvent2.of(0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourcePath);
    }
}
