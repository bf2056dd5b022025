/*
 * Holds the ids of the album and image check marks in their normal and selected states, copied
 * from R.drawable, with camelCase field names for snake_case resources.
 */
package app.resources;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ResDrawable {
    public static int icAlbumCheckNormal = R.drawable.ic_album_check_normal;
    public static int icAlbumCheckSelected = R.drawable.ic_album_check_selected;
    public static int icImageCheckNormal = R.drawable.ic_image_check_normal;
    public static int icImageCheckSelected = R.drawable.ic_image_check_selected;
}
