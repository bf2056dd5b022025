/*
 * Loads the font list, locating it through the font entry of the server resource URLs. Reading a
 * stream parses a JSON array of FontEntity, stores it through FontDao, then returns the DAO's font
 * groups rather than the parsed list.
 */
package app.onlineconfig;

import app.common.StreamUtils;
import app.configloader.ConfigHandler;
import app.database.FontDao;
import app.server.ServerConfig;
import app.json.JsonUtils;

import com.prisario.photoeditor.entity.FontEntity;

import java.io.InputStream;
import java.util.List;

public class FontConfigHandler extends ConfigHandler<List> {

    @Override
    protected String getUrl() {
        return ServerConfig.getInstance().getResourceUrls().getFont().getConfigUrl();
    }

    @Override
    protected String getCachePath() {
        return ServerConfig.getInstance().getResourceUrls().getFont().getConfigCachePath();
    }

    @Override
    protected String getAssetPath() {
        return ServerConfig.getInstance().getResourceUrls().getFont().getConfigAssetPath();
    }

    @Override
    protected List loadFromStream(InputStream inputStream) {
        String fontJson = StreamUtils.readString(inputStream);
        List<FontEntity> beans = JsonUtils.fromJsonList(fontJson, FontEntity.class);
        // Saving comes before the query, so getFontGroups reflects the entities just parsed.
        FontDao.getInstance().saveFonts(beans);
        return FontDao.getInstance().getFontGroups();
    }
}
