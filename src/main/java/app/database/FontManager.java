package app.database;

import com.prisario.photoeditor.entity.FontEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The text stickers' fonts as the collage reads them from the font table.
 */
public class FontManager {
    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /** The usable fonts, recently used first; never empty (a built-in font at least). */
    public List<FontEntity> getFonts() {
        List<FontEntity> fonts = new ArrayList<>();
        for (Object font : FontDao.getInstance().getAllFonts()) {
            fonts.add((FontEntity) font);
        }
        return fonts;
    }

    /** A font finished downloading: it moves to the front of the list. */
    public void onFontDownloaded(String path) {
        FontDao.getInstance().touchFont(path);
    }
}
