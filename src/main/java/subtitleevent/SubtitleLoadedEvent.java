/*
 * Carries the outcome of one subtitle load to bus listeners, tagged with the entity it belongs to.
 */
package subtitleevent;

import com.prisario.gallery.entity.ImageEntity;

import app.range.SegmentSearch;

/**
 * A subtitle load for an entity finished; the subtitle is null when none was found or it could
 * not be parsed. The subtitle's name is the path of its file.
 */
public class SubtitleLoadedEvent {
    /**
     * Lets a listener drop the result when its screen has moved on to another item.
     */
    private final ImageEntity entity;
    /**
     * Null means nothing to show, either because no file was found or because parsing failed;
     * listeners treat both cases the same way.
     */
    private final SegmentSearch subtitle;

    public SubtitleLoadedEvent(ImageEntity entity, SegmentSearch subtitle) {
        this.entity = entity;
        this.subtitle = subtitle;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public SegmentSearch getSubtitle() {
        return subtitle;
    }
}
