/*
 * Locates the sticker version record through the sticker entry's version URL, cache path and asset
 * path. It parses the record's text into a VersionInfo that StickerVersionChecker orders and uses
 * for its refresh interval.
 */
package app.onlineconfig;

import android.util.Log;

import common.AppConfig;
import app.common.SelectionUtils;
import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class StickerVersionCacheHandler extends ConfigHandler<VersionInfo> {


    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getSticker().getVersionUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getSticker().getVersionCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getSticker().getVersionAssetPath();
    }

    @Override
    protected VersionInfo loadFromStream(InputStream inputStream){
        String result = StreamUtils.readString(inputStream).trim();
        if (AppConfig.DEBUG) {
            Log.e("OnlineConfigHelper","StickerVersionCacheHandler loadFromStream :" + result);
        }
        // Expects "code&interval" after trimming, e.g. "9&1800000" splits into "9" and "1800000".
        // Without "&", split[1] throws ArrayIndexOutOfBoundsException, and a non-numeric code
        // makes parseInt throw NumberFormatException.
        String[] split = result.split("&");
        VersionInfo testVersion = new VersionInfo();
        testVersion.setVersionCode(Integer.parseInt(split[0]));
        // The interval goes through SelectionUtils.parseLong with 1000 as its second argument.
        testVersion.setIntervalTime(SelectionUtils.parseLong(split[1],1000));
        return testVersion;
    }
}
