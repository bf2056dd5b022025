package app.configloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.AppConfig;
import common.AppContext;

/**
 * Loads online configs one after another on a background thread and tells their listeners on the
 * main thread. A load delivers the local copy (cache, else asset; from 1 or 0) first when asked
 * to, then asks the server when the version policy says so and delivers a newer config (from 2).
 * Without a newer config, a load that skipped the local copy delivers it at the end. Result 1 is
 * success; 0 comes with the exception.
 */
public class ListFilter {

    public static final int FROM_ASSET = 0;
    public static final int FROM_CACHE = 1;
    public static final int FROM_NETWORK = 2;

    private static final ListFilter INSTANCE = new ListFilter();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The load whose listener is current, by config name. */
    private final Map<String, OnlineConfig> current = new HashMap<>();

    private ListFilter() {
    }

    public static ListFilter getInstance() {
        return INSTANCE;
    }

    /** Starts loading; a later load of the same name takes over the listener. */
    public <T, V> void load(final OnlineConfig<T, V> config) {
        synchronized (current) {
            current.put(config.getName(), config);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadNow(config);
            }
        });
    }

    /** Stops telling the listener of the named config; the load itself still completes. */
    public void cancel(String name) {
        synchronized (current) {
            current.remove(name);
        }
    }

    private <T, V> void loadNow(OnlineConfig<T, V> config) {
        Context context = AppContext.getInstance().getApplication();
        boolean delivered = false;
        if (config.isNeedLoadLocal()) {
            delivered = deliverLocal(context, config, false);
        }
        Exception error = null;
        ConfigHandler<V> versionHandler = config.getVersionHandler();
        VersionChecker<V> checker = config.getVersionChecker();
        V local = null;
        try {
            local = versionHandler.readCache();
            if (local == null) local = versionHandler.readAsset(context);
        } catch (Exception e) {
            AppConfig.logError("ListFilter", e);
        }
        if (local == null || checker.shouldRequest(local)) {
            checker.onRequested(System.currentTimeMillis());
            ConfigHandler<T> configHandler = config.getConfigHandler();
            try {
                V remote = versionHandler.download();
                if (remote != null && (local == null || checker.compare(remote, local) > 0)) {
                    T data = configHandler.download();
                    if (data != null) {
                        configHandler.commit();
                        versionHandler.commit();
                        deliver(config, FROM_NETWORK, 1, data, null, true);
                        return;
                    }
                }
            } catch (Exception e) {
                error = e;
                AppConfig.logError("ListFilter", e);
            }
            configHandler.discard();
            versionHandler.discard();
        }
        if (!delivered) {
            delivered = deliverLocal(context, config, true);
        }
        if (!delivered) {
            deliver(config, FROM_NETWORK, 0, null, error, true);
        } else {
            release(config);
        }
    }

    /** Delivers the cached copy, else the bundled one; false when neither could be read. */
    private <T, V> boolean deliverLocal(Context context, OnlineConfig<T, V> config, boolean last) {
        ConfigHandler<T> handler = config.getConfigHandler();
        try {
            T data = handler.readCache();
            if (data != null) {
                deliver(config, FROM_CACHE, 1, data, null, last);
                return true;
            }
        } catch (Exception e) {
            AppConfig.logError("ListFilter", e);
        }
        try {
            T data = handler.readAsset(context);
            if (data != null) {
                deliver(config, FROM_ASSET, 1, data, null, last);
                return true;
            }
        } catch (Exception e) {
            AppConfig.logError("ListFilter", e);
        }
        return false;
    }

    private <T, V> void deliver(final OnlineConfig<T, V> config, int from, int result, T data, Exception error, final boolean last) {
        final FontsLoadResult<T> loadResult = new FontsLoadResult<>(from, result, data, error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isCurrent;
                synchronized (current) {
                    isCurrent = current.get(config.getName()) == config;
                    if (isCurrent && last) current.remove(config.getName());
                }
                OnConfigLoadedListener<T> listener = config.getListener();
                if (isCurrent && listener != null) {
                    listener.onConfigLoaded(loadResult);
                }
            }
        });
    }

    /** Forgets the finished load once the results posted before have been delivered. */
    private void release(final OnlineConfig config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (current) {
                    if (current.get(config.getName()) == config) current.remove(config.getName());
                }
            }
        });
    }
}
