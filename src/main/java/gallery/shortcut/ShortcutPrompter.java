/*
 * Lazily created singleton that keeps in-memory state: the cached pin-support result and the time
 * of the last refresh. promptIfDue calls ShortcutUtil.refreshShortcuts at most once per COOLDOWN,
 * measured with elapsedRealtime. The state is not persisted across processes.
 */
package gallery.shortcut;

import android.os.SystemClock;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import common.AppContext;

import java.util.List;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * 按限频 (5 分钟一次) 刷新已固定至桌面的快捷方式.
 */
public class ShortcutPrompter {

    private static final long COOLDOWN = 300000L;

    private static ShortcutPrompter instance;

    private boolean checked;
    private boolean enabled;
    private long lastPromptTime;

    public static ShortcutPrompter getInstance() {
        if (instance == null) {
            instance = new ShortcutPrompter();
        }
        return instance;
    }

    /**
     * 设备是否支持固定快捷方式, 首次调用后缓存结果.
     */
    public boolean isShortcutSupported() {
        if (!checked) {
            enabled = ShortcutManagerCompat.isRequestPinShortcutSupported(AppContext.getInstance().getApplication());
            checked = true;
        }
        return enabled;
    }

    /**
     * 距上次刷新超过 5 分钟且设备支持时刷新快捷方式.
     */
    public void promptIfDue(BaseActivity activity, List<GroupEntity> list) {
        long now = SystemClock.elapsedRealtime();
        // lastPromptTime starts at 0, so the first call runs only once elapsedRealtime exceeds
        // 300,000 ms. Because of &&, support is checked only after the cooldown has passed, and
        // the timestamp moves only when a refresh actually runs.
        if (now - lastPromptTime > COOLDOWN && isShortcutSupported()) {
            lastPromptTime = now;
            ShortcutUtil.refreshShortcuts(activity, list);
        }
    }
}
