/*
 * AlbumListPage under this name; the constructor only passes the activity on.
 */
package app.album;

import com.prisario.gallery.base.BaseActivity;

/**
 * Photos-and-videos tab of the photo picker: all media in date groups.
 */
public class PhotoVideoPickerPage extends AlbumListPage {

    public PhotoVideoPickerPage(BaseActivity activity) {
        super(activity);
    }
}
