/*
 * Declares twenty list getters and one isEnabled flag. The lists are typed List<?>, so the
 * interface fixes no element type and callers must cast the elements themselves.
 */
package app.provider;

import java.util.List;

/**
 * Supplies the tool lists (BgTypeInfo items) of the editor screens.
 */
public interface ToolListSource {

    List<?> getPrimaryTools();

    List<?> getSecondaryTools();

    List<?> getFilterTools();

    List<?> getSharedTools();

    List<?> getEditTools();

    List<?> getOverlayTools();

    List<?> getBorderTools();

    List<?> getStickerTools();

    List<?> getBasicTools();

    List<?> getTextTools();

    /** Whether the lists may be used at all. */
    boolean isEnabled();

    List<?> getShapeTools();

    List<?> getMaskTools();

    List<?> getBlendTools();

    List<?> getAdjustTools();

    List<?> getEffectTools();

    List<?> getCropTools();

    List<?> getFrameTools();

    List<?> getDecorTools();

    List<?> getPhotoTools();

    List<?> getDefaultToolList();
}
