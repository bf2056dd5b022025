/*
 * Supplies the loader with the background config's location and reader: the URL, cache path and
 * asset path all come from the background entry of the server resource URLs, and a stream becomes
 * a TextConfig2 holding its raw text.
 */
package app.onlineconfig;

import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class BackgroundConfigHandler extends ConfigHandler<TextConfig2> {

    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getBackground().getConfigUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getBackground().getConfigCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getBackground().getConfigAssetPath();
    }

    @Override
    protected TextConfig2 loadFromStream(InputStream inputStream) {
        // The text is kept unparsed here. ResourceConfigs stores it and parses JSON only when a
        // bean is asked for.
        String result = StreamUtils.readString(inputStream);
        return new TextConfig2(result);

    }
}
