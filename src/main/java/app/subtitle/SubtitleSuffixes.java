/*
 * Passes the XML choice to SubtitleLoadTask and returns its list of supported suffixes as a raw
 * List, exactly as received.
 */
package app.subtitle;

import java.util.List;

import subtitle.loader.SubtitleLoadTask;

/**
 * The file name endings of the subtitle formats the player reads, such as ".srt".
 */
public abstract class SubtitleSuffixes {
    /**
     * includeXml adds ".xml", which plain XML files also end with, so only lists limited to a
     * subtitle folder or a video's name ask for it.
     */
    public static List getSuffixes(boolean includeXml) {
        return SubtitleLoadTask.getSupportedSuffixes(includeXml);
    }
}
