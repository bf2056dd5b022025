/*
 * PhotoListPage under this name; the constructor only passes the activity on.
 */
package app.album;

import com.prisario.gallery.base.BaseActivity;

/**
 * Photos tab of the photo picker: the albums, each opening its images to pick from.
 */
public class PhotoPickerPage extends PhotoListPage {

    public PhotoPickerPage(BaseActivity activity) {
        super(activity);
    }
}
