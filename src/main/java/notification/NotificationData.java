/*
 * Immutable snapshot that VideoNotification.build reads. All fields are final and there are no
 * setters, so any change needs a new instance.
 */
package notification;

import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;

/**
 * What the playback notification shows: the video, whether it plays, and a cover frame (null
 * while none is loaded).
 */
public class NotificationData {
    /**
     * May be null, and build() then shows an empty title.
     */
    private final ImageEntity entity;
    private final boolean playing;
    private final Bitmap cover;

    public NotificationData(ImageEntity entity, boolean playing, Bitmap cover) {
        this.entity = entity;
        this.playing = playing;
        this.cover = cover;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Bitmap getCover() {
        return cover;
    }
}
