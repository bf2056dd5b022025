/*
 * Eager singleton that passes on the application context held by AppContext. It keeps no context
 * of its own: each getContext call reads AppContext again, so it returns whatever AppContext was
 * set up with at that moment.
 */
package app.common;

import android.content.Context;

import common.AppContext;

/**
 * Gives storage helpers the application context that AppContext was set up with.
 */
public class AppContextHolder {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    private AppContextHolder() {
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }
}
