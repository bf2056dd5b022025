/*
 * On release, asks the hosting screen to edit the sticker by calling onStickerEdit on whichever of
 * four editor activities it is. Down and move events are ignored.
 */
package app.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickercore.StickerTouchListener;

public class StickerEditListener implements StickerTouchListener {

    private BaseActivity activity;

    public StickerEditListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        // The first matching instanceof wins. An activity of any other type gets no call, so the
        // release has no effect.
        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).onStickerEdit();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).onStickerEdit();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).onStickerEdit();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).onStickerEdit();
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

    }
}
