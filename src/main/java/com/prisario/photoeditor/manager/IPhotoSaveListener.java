/*
 * A Parcelable callback that receives the list of written output paths after an editor saves.
 */
package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told by an editor's save task which files it wrote. Travels with the launch parameters, so it
 * is Parcelable.
 */
public interface IPhotoSaveListener extends Parcelable {

    void onPhotoSaved(List outputPaths);

    /** Same as {@link #onPhotoSaved(List)}; the name the single-photo editor's save task uses. */
    default void onSaveFinished(List outputPaths) {
        // Implementations supply only onPhotoSaved; both names end up there.
        onPhotoSaved(outputPaths);
    }
}
