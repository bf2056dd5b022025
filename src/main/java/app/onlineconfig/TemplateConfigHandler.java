/*
 * Supplies the template config's URL, cache path and asset path from the template entry of the
 * server resource URLs, and wraps the stream's raw text in a TextConfig2.
 */
package app.onlineconfig;

import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class TemplateConfigHandler extends ConfigHandler<TextConfig2> {

    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getTemplate().getConfigUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getTemplate().getConfigCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getTemplate().getConfigAssetPath();
    }

    @Override
    protected TextConfig2 loadFromStream(InputStream inputStream) {
        // The raw text is kept as is. getTemplateBean parses it and adds download, save and unzip
        // paths.
        String result = StreamUtils.readString(inputStream);
        return new TextConfig2(result);

    }
}
