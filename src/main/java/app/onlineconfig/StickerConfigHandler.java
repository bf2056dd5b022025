/*
 * Supplies the sticker config's URL, cache path and asset path from the sticker entry of the
 * server resource URLs, and wraps the stream's raw text in a TextConfig2.
 */
package app.onlineconfig;

import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.server.ServerConfig;

import java.io.InputStream;

public class StickerConfigHandler extends ConfigHandler<TextConfig2> {

    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getSticker().getConfigUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getSticker().getConfigCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getSticker().getConfigAssetPath();
    }

    @Override
    protected TextConfig2 loadFromStream(InputStream inputStream) {
        // The text is not parsed here. getStickerBean parses the stored copy each time it is
        // called.
        String result = StreamUtils.readString(inputStream);
        return new TextConfig2(result);

    }
}
