package app.configloader;

/**
 * An online config to load: its name, its file and version file handlers, the version policy
 * and who is told of the results.
 *
 * @param <T> the config data
 * @param <V> the version
 */
public class OnlineConfig<T, V> {

    private final String name;
    private final ConfigHandler<T> configHandler;
    private final ConfigHandler<V> versionHandler;
    private final VersionChecker<V> versionChecker;
    private final boolean needLoadLocal;
    private final OnConfigLoadedListener<T> listener;

    private OnlineConfig(Builder<T, V> builder) {
        this.name = builder.name;
        this.configHandler = builder.configHandler;
        this.versionHandler = builder.versionHandler;
        this.versionChecker = builder.versionChecker;
        this.needLoadLocal = builder.needLoadLocal;
        this.listener = builder.listener;
    }

    public String getName() {
        return name;
    }

    public ConfigHandler<T> getConfigHandler() {
        return configHandler;
    }

    public ConfigHandler<V> getVersionHandler() {
        return versionHandler;
    }

    public VersionChecker<V> getVersionChecker() {
        return versionChecker;
    }

    /** Whether the local copy is delivered before the server is asked. */
    public boolean isNeedLoadLocal() {
        return needLoadLocal;
    }

    public OnConfigLoadedListener<T> getListener() {
        return listener;
    }

    /**
     * Builds an OnlineConfig; the local copy is delivered first unless told otherwise.
     */
    public static class Builder<T, V> {
        private String name;
        private ConfigHandler<T> configHandler;
        private ConfigHandler<V> versionHandler;
        private VersionChecker<V> versionChecker;
        private boolean needLoadLocal = true;
        private OnConfigLoadedListener<T> listener;

        public Builder<T, V> setName(String name) {
            this.name = name;
            return this;
        }

        public Builder<T, V> setConfigHandler(ConfigHandler<T> configHandler) {
            this.configHandler = configHandler;
            return this;
        }

        public Builder<T, V> setVersionHandler(ConfigHandler<V> versionHandler) {
            this.versionHandler = versionHandler;
            return this;
        }

        public Builder<T, V> setVersionChecker(VersionChecker<V> versionChecker) {
            this.versionChecker = versionChecker;
            return this;
        }

        public Builder<T, V> setNeedLoadLocal(boolean needLoadLocal) {
            this.needLoadLocal = needLoadLocal;
            return this;
        }

        public Builder<T, V> setListener(OnConfigLoadedListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public OnlineConfig<T, V> build() {
            return new OnlineConfig<>(this);
        }
    }
}
