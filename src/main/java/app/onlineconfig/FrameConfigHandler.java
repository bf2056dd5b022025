/*
 * Supplies the frame config's URL, cache path and asset path from the frame entry of the server
 * resource URLs, and wraps the stream's raw text in a TextConfig2.
 */
package app.onlineconfig;

import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class FrameConfigHandler extends ConfigHandler<TextConfig2> {

    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getFrame().getConfigUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getFrame().getConfigCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getFrame().getConfigAssetPath();
    }

    @Override
    protected TextConfig2 loadFromStream(InputStream inputStream) {
        // No JSON parsing happens here. getFrameBean in ResourceConfigs parses the stored text on
        // demand.
        String result = StreamUtils.readString(inputStream);
        return new TextConfig2(result);

    }
}
