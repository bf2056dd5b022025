package g9;

/**
 * Events of the collage view for its screen.
 */
public interface CollageListener {

    /** The selected cell was deselected. */
    void onSelectionCleared();

    /** A photo was taken out of the collage. */
    void onPhotoDeleted();

    /** A photo was added, so the photo count changed. */
    void onPhotoCountChanged();

    /** Template, space, padding or radius changed the cell layout. */
    void onLayoutChanged();

    /** The photo of the item changed (swapped, replaced, flipped...). */
    void onItemChanged(CollageItem item);

    /** The item was tapped; an item with a negative index is an empty cell. */
    void onItemClick(CollageItem item);
}
