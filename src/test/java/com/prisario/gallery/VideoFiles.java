/*
 * Each call writes one file and registers, under its absolute path, the length and frame size that
 * the media player and metadata reader will report for it.
 */
package com.prisario.gallery;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Small video files for the media folder. Robolectric decodes no video, so each file's duration is
 * registered as the file's own with the shadows that stand in for the decoder: the MediaPlayer
 * shadow (play, seek, completion) and the MediaMetadataRetriever shadow (what the program reads
 * from the file).
 */
public final class VideoFiles {

    private VideoFiles() {
    }

    /** Writes a few bytes named like a video and gives it durationMs, width x height and modified. */
    public static File video(File dir, String name, int durationMs, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // Set after the stream is closed, since writing would replace the time.
        file.setLastModified(modified);
        // Both shadows look media up by this data source, so the program has to open the file by
        // the same absolute path for the registered values to apply.
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        // The second argument is the preparation delay, here 0 ms.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // Every video reports 320 by 180, whatever its name or duration.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        return file;
    }
}
