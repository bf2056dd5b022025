/*
 * Callback through which the stitch view reports each tap: the photo now selected, or null.
 */
package com.prisario.photoeditor.view.stitch;

import com.prisario.photoeditor.entity.StitchPhoto;

/**
 * Told when the user selects a photo of the stitch, or null when the selection is dropped.
 */
public interface OnStitchViewOperateListener {

    void onSelect(StitchPhoto entity);
}
