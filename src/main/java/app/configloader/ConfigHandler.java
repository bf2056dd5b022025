package app.configloader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.common.StreamUtils;
import http.HttpUtil;
import http.StreamParser;

/**
 * One file of an online config, kept in three places: bundled as an asset, cached on disk, and on
 * the server. A server copy is downloaded next to the cache and only replaces it on commit.
 */
public abstract class ConfigHandler<T> {

    protected abstract String getUrl();

    protected abstract String getCachePath();

    protected abstract String getAssetPath();

    protected abstract T loadFromStream(InputStream inputStream) throws Exception;

    /** Reads the bundled copy; null when there is none. */
    public T readAsset(Context context) throws Exception {
        String assetPath = getAssetPath();
        if (assetPath == null) return null;
        InputStream in = context.getAssets().open(assetPath);
        try {
            return loadFromStream(in);
        } finally {
            StreamUtils.close(in);
        }
    }

    /** Reads the cached copy; null when there is none. */
    public T readCache() throws Exception {
        String cachePath = getCachePath();
        if (cachePath == null) return null;
        File file = new File(cachePath);
        if (!file.isFile() || file.length() == 0) return null;
        return readFile(file);
    }

    /**
     * Downloads the server copy beside the cache and reads it; null when it could not be had.
     * The cache is left as it is until commit.
     */
    public T download() throws Exception {
        String url = getUrl();
        String cachePath = getCachePath();
        if (url == null || cachePath == null) return null;
        final File temp = getTempFile();
        File parent = temp.getParentFile();
        if (parent != null) parent.mkdirs();
        Boolean saved = HttpUtil.request(url, 15000, 15000, new StreamParser<Boolean>() {
            @Override
            public Boolean parse(InputStream inputStream, String charset) {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                } finally {
                    StreamUtils.close(out);
                }
            }
        });
        if (saved == null || !saved) {
            temp.delete();
            return null;
        }
        return readFile(temp);
    }

    /** Makes the last download the cached copy. */
    public boolean commit() {
        File temp = getTempFile();
        File cache = new File(getCachePath());
        cache.delete();
        return temp.renameTo(cache);
    }

    /** Drops the last download. */
    public void discard() {
        if (getCachePath() != null) getTempFile().delete();
    }

    private File getTempFile() {
        return new File(getCachePath() + ".download");
    }

    private T readFile(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            return loadFromStream(in);
        } finally {
            StreamUtils.close(in);
        }
    }
}
