/*
 * Menu dialog for the collage toolbar that either saves the collage as a draft or opens the
 * gallery to add photos. It is built once with its activity and laid out as a small window in the
 * top end corner. A tap closes the menu first and then passes the chosen action to
 * CollageActivity, unless the click throttle rejects it.
 */
package app.collage;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.photoeditor.activity.CollageActivity;

import app.R;
import app.util.ClickHelper;
import common.ToastUtil;
import i8.SaveCallback;

/**
 * Menu of the collage toolbar's menu button, shown at the top right: save the collage as a draft,
 * or open the gallery to add photos.
 */
public class CollageMenu extends Dialog implements View.OnClickListener {
    /**
     * Owner of the menu; both actions are calls on it.
     */
    private CollageActivity activity;

    public CollageMenu(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collage_menu);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Gravity TOP | END anchors the window to the top right in left-to-right layouts and
            // to the top left in right-to-left layouts, and WRAP_CONTENT sizes it to its two
            // items.
            params.gravity = Gravity.TOP | Gravity.END;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        findViewById(R.id.collage_menu_save_draft).setOnClickListener(this);
        findViewById(R.id.collage_menu_add_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before the throttle check, so a rejected rapid tap still closes it
        // but runs no action.
        dismiss();
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.collage_menu_save_draft) {
            activity.saveDraft(new SaveCallback() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show(activity, R.string.draft_saved);
                }
            });
        } else if (id == R.id.collage_menu_add_photo) {
            // Tab 0 of the gallery adds photos to the collage.
            activity.showGalleryTool(0);
        }
    }
}
