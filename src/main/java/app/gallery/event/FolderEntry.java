/*
 * Declares an empty public class that holds no data and defines no behavior.
 */
package app.gallery.event;

public class FolderEntry {
}
