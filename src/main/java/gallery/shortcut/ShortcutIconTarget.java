/*
 * Glide target that receives an album cover bitmap and passes it to ShortcutUtil. Kind 2 updates
 * an existing pinned shortcut; any other kind requests a new pin. Failed and cleared loads pass a
 * null bitmap, which makes ShortcutUtil draw a placeholder icon instead.
 */
package gallery.shortcut;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.prisario.gallery.entity.GroupEntity;

import common.AppContext;

public class ShortcutIconTarget extends CustomTarget {

    private final GroupEntity group;
    private final int shortcutKind;
    /**
     * Set on the first callback, so only one shortcut request is made per target. For example, a
     * failure followed by a clear still pins only once.
     */
    private boolean finished;

    public ShortcutIconTarget(GroupEntity group, int shortcutKind) {
        this.group = group;
        this.shortcutKind = shortcutKind;
    }

    @Override
    public void onResourceReady(Object bitmap, Transition request) {
        onIconReady((Bitmap) bitmap, request);
    }

    public void onIconReady(Bitmap bitmap, Transition request) {
        if (finished) {
            return;
        }
        finished = true;
        Application context = AppContext.getInstance().getApplication();
        if (shortcutKind == 2) {
            // 刷新已固定的快捷方式
            ShortcutUtil.updateShortcut(context, group, bitmap);
        } else {
            ShortcutUtil.pinShortcut(context, group, bitmap);
        }
    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
        // 封面加载失败时使用兜底图标
        onIconReady(null, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // 加载被清理时同样使用兜底图标
        onIconReady(null, null);
    }
}
