/*
 * Locates the frame version record through the frame entry's version URL, cache path and asset
 * path. It turns the record's text into a VersionInfo that FrameVersionChecker compares and uses
 * to time refreshes.
 */
package app.onlineconfig;

import android.util.Log;

import common.AppConfig;
import app.common.SelectionUtils;
import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class FrameVersionCacheHandler extends ConfigHandler<VersionInfo> {


    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getFrame().getVersionUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getFrame().getVersionCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getFrame().getVersionAssetPath();
    }

    @Override
    protected VersionInfo loadFromStream(InputStream inputStream){
        String result = StreamUtils.readString(inputStream).trim();
        if (AppConfig.DEBUG) {
            Log.e("OnlineConfigHelper","FrameVersionCacheHandler loadFromStream :" + result);
        }
        // The text is read as "code&interval" after trimming, e.g. "3&600000" gives "3" and
        // "600000". A missing "&" makes split[1] throw ArrayIndexOutOfBoundsException, and a
        // non-numeric code throws NumberFormatException.
        String[] split = result.split("&");
        VersionInfo testVersion = new VersionInfo();
        testVersion.setVersionCode(Integer.parseInt(split[0]));
        // SelectionUtils.parseLong receives the interval text and 1000 as its second argument.
        testVersion.setIntervalTime(SelectionUtils.parseLong(split[1],1000));
        return testVersion;
    }
}
