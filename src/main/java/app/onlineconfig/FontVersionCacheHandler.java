/*
 * Locates the font version record through the font entry's version URL, cache path and asset path.
 * It parses the record into a VersionInfo for FontVersionChecker to compare and to time refreshes.
 */
package app.onlineconfig;

import android.util.Log;

import common.AppConfig;
import app.common.SelectionUtils;
import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class FontVersionCacheHandler extends ConfigHandler<VersionInfo> {


    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getFont().getVersionUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getFont().getVersionCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getFont().getVersionAssetPath();
    }

    @Override
    protected VersionInfo loadFromStream(InputStream inputStream){
        String result = StreamUtils.readString(inputStream).trim();
        if (AppConfig.DEBUG) {
            Log.e("OnlineConfigHelper","FontVersionCacheHandler loadFromStream :" + result);
        }
        // The format is "code&interval" after trimming, e.g. "4&86400000" gives the parts "4" and
        // "86400000". Text without "&" makes split[1] throw ArrayIndexOutOfBoundsException, and a
        // non-numeric code makes parseInt throw.
        String[] split = result.split("&");
        VersionInfo testVersion = new VersionInfo();
        testVersion.setVersionCode(Integer.parseInt(split[0]));
        // The interval is parsed by SelectionUtils.parseLong, passing 1000 as its second argument.
        testVersion.setIntervalTime(SelectionUtils.parseLong(split[1],1000));
        return testVersion;
    }
}
