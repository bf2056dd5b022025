/*
 * Exposes the generated drawable ids under fixed names for code that reads them by name. Most
 * fields are camelCase aliases of snake_case resource names, for example addImage reads
 * R.drawable.add_image, while the ic_ fields keep the resource's own name. The fields are static
 * but not final, so they are read from R when the class initialises and cannot serve as
 * compile-time constants, for example as switch labels.
 */
package resources;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Drawables {
    /**
     * Field and resource names differ here, so search for the snake_case name to find the file
     * under res/drawable.
     */
    public static int addImage = R.drawable.add_image;
    public static int addPhoto = R.drawable.add_photo;
    public static int categorySelected = R.drawable.category_selected;
    public static int checkOff = R.drawable.check_off;
    public static int checkOn = R.drawable.check_on;
    public static int collageIcon = R.drawable.collage_icon;
    public static int defaultGroupIcon = R.drawable.default_group_icon;
    public static int emptyAlbumBackground = R.drawable.empty_album_background;
    public static int emptyAlbumIcon = R.drawable.empty_album_icon;
    public static int frameSelected = R.drawable.frame_selected;
    public static int freestyleIcon = R.drawable.freestyle_icon;
    /**
     * These fields keep the resource's snake_case name unchanged.
     */
    public static int ic_orientation_auto = R.drawable.ic_orientation_auto;
    public static int ic_orientation_landscape = R.drawable.ic_orientation_landscape;
    public static int ic_orientation_portrait = R.drawable.ic_orientation_portrait;
    public static int ic_shape_free = R.drawable.ic_shape_free;
    public static int ic_sticker_custom = R.drawable.ic_sticker_custom;
    public static int ic_sticker_history = R.drawable.ic_sticker_history;
    public static int mosaicSelectedFrame = R.drawable.mosaic_selected_frame;
    public static int navigationBack = R.drawable.navigation_back;
    /**
     * Shares its name with Ids.navigationItemIcon, but this is the drawable id, a different
     * resource from the view id.
     */
    public static int navigationItemBackground = R.drawable.navigation_item_background;
    public static int navigationItemIcon = R.drawable.navigation_item_icon;
    public static int optionChecked = R.drawable.option_checked;
    public static int optionNoneCheck = R.drawable.option_none_check;
    public static int optionNoneIcon = R.drawable.option_none_icon;
    public static int optionalGroupIcon = R.drawable.optional_group_icon;
    public static int photoPlaceholder = R.drawable.photo_placeholder;
    /**
     * Background and icon come in pairs for each special album: empty, privacy and trash.
     */
    public static int privacyAlbumBackground = R.drawable.privacy_album_background;
    public static int privacyAlbumIcon = R.drawable.privacy_album_icon;
    public static int solnoRoIcon = R.drawable.solno_ro_icon;
    public static int stitchIcon = R.drawable.stitch_icon;
    public static int trashAlbumBackground = R.drawable.trash_album_background;
    public static int trashAlbumIcon = R.drawable.trash_album_icon;
}
