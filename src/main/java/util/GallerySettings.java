package util;

import app.gallery.util.Settings2;

/**
 * The gallery's shared display values under another name: its static fields are Settings2's own
 * (showTips, sortDirection, columnCountLarge...), so both names read and write the same values.
 */
public abstract class GallerySettings extends Settings2 {
}
