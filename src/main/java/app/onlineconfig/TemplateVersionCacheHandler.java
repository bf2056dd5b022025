/*
 * Locates the template version record through the template entry's version URL, cache path and
 * asset path. It parses the record's text into a VersionInfo for TemplateVersionChecker to compare
 * and to time refreshes.
 */
package app.onlineconfig;

import android.util.Log;

import common.AppConfig;
import app.common.SelectionUtils;
import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class TemplateVersionCacheHandler extends ConfigHandler<VersionInfo> {


    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getTemplate().getVersionUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getTemplate().getVersionCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getTemplate().getVersionAssetPath();
    }

    @Override
    protected VersionInfo loadFromStream(InputStream inputStream){
        String result = StreamUtils.readString(inputStream).trim();
        if (AppConfig.DEBUG) {
            Log.e("OnlineConfigHelper","FontVersionCacheHandler loadFromStream :" + result);
        }
        // The text is read as "code&interval" after trimming, e.g. "2&7200000" gives "2" and
        // "7200000". A missing "&" makes split[1] throw ArrayIndexOutOfBoundsException, and a
        // non-numeric code throws NumberFormatException.
        String[] split = result.split("&");
        VersionInfo testVersion = new VersionInfo();
        testVersion.setVersionCode(Integer.parseInt(split[0]));
        // SelectionUtils.parseLong gets the interval text and 1000 as its second argument.
        testVersion.setIntervalTime(SelectionUtils.parseLong(split[1],1000));
        return testVersion;
    }
}
