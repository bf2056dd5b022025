/*
 * Sets or clears single system UI visibility bits on a view or on an activity's decor view,
 * leaving every other bit as it was; each setX method maps one boolean to one flag.
 */
package app.player;

import android.app.Activity;
import android.view.View;

/**
 * 显示系统ui
 */
public abstract class SystemUiHelper {
    /**
     * 给window设置Flag
     */
    public static void addSystemUiFlags(Activity a, int flag) {
        View decorView = a.getWindow().getDecorView();
        addViewUiFlags(decorView, flag);
    }

    /**
     * 给view添加Flag属性
     */
    public static void addViewUiFlags(View view, int flag) {
        // OR with the current value adds the bit without touching the others; setting a bit that
        // is already set changes nothing.
        view.setSystemUiVisibility(flag | view.getSystemUiVisibility());
    }

    /**
     * 给window清除Flag
     */
    public static void clearSystemUiFlags(Activity a, int flag) {
        View decorView = a.getWindow().getDecorView();
        clearViewUiFlags(decorView, flag);
    }

    /**
     * 给view清除Flag属性
     */
    public static void clearViewUiFlags(View view, int flag) {
        // AND with the complement removes only the given bits. With FULLSCREEN (4) and
        // HIDE_NAVIGATION (2) set, the value is 6, and clearing 4 leaves 2.
        view.setSystemUiVisibility(~flag & view.getSystemUiVisibility());
    }

    /**
     * 系统的activity配置隐藏
     */
    public static void setLowProfile(Activity a, boolean lowProfile) {
        if (lowProfile) {
            // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar; the dimming LOW_PROFILE flag is not
            // involved.
            addSystemUiFlags(a, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            clearSystemUiFlags(a, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 导航栏隐藏
     */
    public static void setHideNavigation(Activity a, boolean hide) {
        if (hide) {
            addSystemUiFlags(a, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            clearSystemUiFlags(a, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 沉浸式配置粘滞
     */
    public static void setImmersiveSticky(Activity a, boolean sticky) {
        if (sticky) {
            addSystemUiFlags(a, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            clearSystemUiFlags(a, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 布局系统栏隐藏
     */
    public static void setLayoutHideNavigation(Activity a, boolean layout) {
        if (layout) {
            addSystemUiFlags(a, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            clearSystemUiFlags(a, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

}
