/*
 * Reads the update XML with a pull parser and stops at the first item element, taking its
 * app_version attribute as the version. A missing item, unreadable input or a parse error all
 * return version 0, which AppVersionChecker treats as no answer.
 */
package app.version;

import android.util.Xml;

import common.AppConfig;
import app.common.SelectionUtils;

import http.StreamParser;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class AppVersionParser implements StreamParser<AppVersion> {
    @Override
    public AppVersion parse(InputStream inputStream, String charset) {
        AppVersion appUpdateData = new AppVersion();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The charset argument is not used; input is always read as UTF-8.
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // Only the first item counts; later ones are never read.
                        if ("item".equals(tag)) {
                            String version = parser.getAttributeValue(null, "app_version");
                            appUpdateData.setVersion(SelectionUtils.parseInt(version, 0));
                            return appUpdateData;
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            AppConfig.log("LiLeiLog", "APP更新版本号-解析报错: ");
        }
        return appUpdateData;
    }
}
