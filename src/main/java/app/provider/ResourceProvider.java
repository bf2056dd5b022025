/*
 * Each pair of default methods calls its partner, so overriding either name gives both names the
 * overriding result. If an implementation overrides neither name of a pair, a call to that pair
 * recurses until a StackOverflowError. Every pair follows this same pattern, from the template
 * grid to the background grid, and each returns the ResourceItem that the overriding method
 * builds.
 */
package app.provider;

/**
 * Supplies the locations of the editor's config files. Each file has two method names, one per
 * implementation style (ConfigPathProvider uses the first, GalleryResourceProvider the second);
 * an implementation overrides one name of each pair and the other name answers the same.
 */
public interface ResourceProvider {

    /** The template grid. */
    default ResourceItem getTemplateGridPaths() {
        // Delegates to getTemplateResource. An implementation that overrides this name instead
        // answers both names itself.
        return getTemplateResource();
    }

    /**
     * Delegates back to getTemplateGridPaths, which closes the pair.
     */
    default ResourceItem getTemplateResource() {
        return getTemplateGridPaths();
    }

    /** The collage layouts. */
    default ResourceItem getCollageConfig() {
        return getCollageResource();
    }

    default ResourceItem getCollageResource() {
        return getCollageConfig();
    }

    /** The colour palette. */
    default ResourceItem getColorsConfig() {
        return getColorsResource();
    }

    default ResourceItem getColorsResource() {
        return getColorsConfig();
    }

    /** The bundled sticker groups. */
    default ResourceItem getLocalStickerConfig() {
        return getLocalStickerResource();
    }

    default ResourceItem getLocalStickerResource() {
        return getLocalStickerConfig();
    }

    /** The freestyle layouts. */
    default ResourceItem getFreestyleConfig() {
        return getFreestyleResource();
    }

    default ResourceItem getFreestyleResource() {
        return getFreestyleConfig();
    }

    /** The mosaic list. */
    default ResourceItem getMosaicConfig() {
        return getMosaicResource();
    }

    default ResourceItem getMosaicResource() {
        return getMosaicConfig();
    }

    /** The font grid. */
    default ResourceItem getFontGridPaths() {
        return getFontResource();
    }

    default ResourceItem getFontResource() {
        return getFontGridPaths();
    }

    /** The sticker grid. */
    default ResourceItem getStickerGridPaths() {
        return getStickerResource();
    }

    default ResourceItem getStickerResource() {
        return getStickerGridPaths();
    }

    /** The frame grid. */
    default ResourceItem getFrameGridPaths() {
        return getFrameResource();
    }

    default ResourceItem getFrameResource() {
        return getFrameGridPaths();
    }

    /** The cutout backgrounds. */
    default ResourceItem getCutoutBgConfig() {
        return getCutoutBackgroundResource();
    }

    default ResourceItem getCutoutBackgroundResource() {
        return getCutoutBgConfig();
    }

    /** The mirror list. */
    default ResourceItem getMirrorConfig() {
        return getMirrorResource();
    }

    default ResourceItem getMirrorResource() {
        return getMirrorConfig();
    }

    /** The draw list. */
    default ResourceItem getDrawConfig() {
        return getDrawResource();
    }

    default ResourceItem getDrawResource() {
        return getDrawConfig();
    }

    /** The fit border list. */
    default ResourceItem getFitBorderConfig() {
        return getFitBorderResource();
    }

    default ResourceItem getFitBorderResource() {
        return getFitBorderConfig();
    }

    /** The background grid. */
    default ResourceItem getBgGridPaths() {
        // The background pair's two names differ more than the others (Bg versus Background), but
        // they follow the same rule.
        return getBackgroundResource();
    }

    default ResourceItem getBackgroundResource() {
        return getBgGridPaths();
    }
}
