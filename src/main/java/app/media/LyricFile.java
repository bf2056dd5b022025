/*
 * Pairs a lyric file's current path with its target path for a rename.
 */
package app.media;

/**
 * A lyric (.lrc) file being renamed: its current path and the path it gets.
 */
public interface LyricFile {

    String getPath();

    String getNewPath();
}
