/*
 * Carries the outcome of one online subtitle download to bus listeners. The entity tells which
 * media item the download was for.
 */
package subtitleevent;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;

/**
 * An online subtitle download for an entity ended; the subtitle is null when it failed.
 */
public class SubtitleDownloadResultEvent {
    /**
     * The item the download belonged to; listeners use it to ignore results meant for other items.
     */
    private final ImageEntity entity;
    /**
     * Null when the download failed, so listeners must check it before use.
     */
    private final SubtitleInfo subtitle;

    public SubtitleDownloadResultEvent(ImageEntity entity, SubtitleInfo subtitle) {
        this.entity = entity;
        this.subtitle = subtitle;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public SubtitleInfo getSubtitle() {
        return subtitle;
    }
}
