/*
 * Wraps a single path and compares by it, so a sticker list or set can find or drop a duplicate
 * whichever instance it came from. A null path equals only another null path and hashes to 0.
 */
package com.prisario.photoeditor.entity;

/**
 * A sticker image on the device (a built-in asset or a recently used file), known by its path.
 * Two entries with the same path are the same sticker.
 */
public class LocalSticker {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalSticker)) {
            return false;
        }
        String other = ((LocalSticker) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
