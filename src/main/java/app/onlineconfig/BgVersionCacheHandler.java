/*
 * Locates the background version record through the background entry's version URL, cache path and
 * asset path. It parses the record's text into a VersionInfo, which BgVersionChecker compares and
 * uses for its refresh interval.
 */
package app.onlineconfig;

import android.util.Log;

import common.AppConfig;
import app.common.SelectionUtils;
import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class BgVersionCacheHandler extends ConfigHandler<VersionInfo> {


    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getBackground().getVersionUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getBackground().getVersionCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getBackground().getVersionAssetPath();
    }

    @Override
    protected VersionInfo loadFromStream(InputStream inputStream){
        String result = StreamUtils.readString(inputStream).trim();
        if (AppConfig.DEBUG) {
            Log.e("OnlineConfigHelper","BgVersionCacheHandler loadFromStream :" + result);
        }
        // The text is expected as "code&interval" after trimming, e.g. "7&3600000" splits into "7"
        // and "3600000". With no "&", split[1] throws ArrayIndexOutOfBoundsException, and a
        // non-numeric code makes parseInt throw NumberFormatException.
        String[] split = result.split("&");
        VersionInfo testVersion = new VersionInfo();
        testVersion.setVersionCode(Integer.parseInt(split[0]));
        // The interval text goes to SelectionUtils.parseLong with 1000 as its second argument.
        testVersion.setIntervalTime(SelectionUtils.parseLong(split[1],1000));
        return testVersion;
    }
}
