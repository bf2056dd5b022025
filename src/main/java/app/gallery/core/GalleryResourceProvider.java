/*
 * Maps each editor resource kind to files under the galleryios folder, building a new ResourceItem
 * on every call. Simple kinds pass just the asset-relative name. The five grid kinds (template,
 * font, sticker, frame, background) pass six strings: the name, the same name under AppStorage's
 * root path, the same name under AppPaths.EDIT_BASE, and then those three locations for a matching
 * version text file.
 */
package app.gallery.core;

import app.config2.AppPaths;

import common.AppStorage;

import app.provider.ResourceItem;
import app.provider.ResourceProvider;

public class GalleryResourceProvider implements ResourceProvider {
    @Override
    public ResourceItem getTemplateResource() {
        // The strings are joined with no separator added, so the root path and EDIT_BASE must end
        // with their own separator for the nested path to come out right; the root path is read
        // afresh on each call.
        return new ResourceItem("galleryios/template_new_grid.json", AppStorage.getRootPath() + "galleryios/template_new_grid.json", AppPaths.EDIT_BASE + "galleryios/template_new_grid.json", "galleryios/template_new_version_grid.txt", AppStorage.getRootPath() + "galleryios/template_new_version_grid.txt", AppPaths.EDIT_BASE + "galleryios/template_new_version_grid.txt");
    }

    @Override
    public ResourceItem getCollageResource() {
        // Single-argument form: only the asset-relative path is passed, with no root or edit-base
        // paths and no version file.
        return new ResourceItem("galleryios/collage.json");
    }

    @Override
    public ResourceItem getColorsResource() {
        return new ResourceItem("galleryios/colors.xml");
    }

    @Override
    public ResourceItem getLocalStickerResource() {
        return new ResourceItem("galleryios/local_sticker.json");
    }

    @Override
    public ResourceItem getFreestyleResource() {
        return new ResourceItem("galleryios/freestyle.json");
    }

    @Override
    public ResourceItem getMosaicResource() {
        return new ResourceItem("galleryios/mosaic.xml");
    }

    @Override
    public ResourceItem getFontResource() {
        // Follows the six-argument pattern of the template resource, using the font_grid json and
        // its font_version_grid text file.
        return new ResourceItem("galleryios/font_grid.json", AppStorage.getRootPath() + "galleryios/font_grid.json", AppPaths.EDIT_BASE + "galleryios/font_grid.json", "galleryios/font_version_grid.txt", AppStorage.getRootPath() + "galleryios/font_version_grid.txt", AppPaths.EDIT_BASE + "galleryios/font_version_grid.txt");
    }

    @Override
    public ResourceItem getStickerResource() {
        return new ResourceItem("galleryios/sticker_grid.json", AppStorage.getRootPath() + "galleryios/sticker_grid.json", AppPaths.EDIT_BASE + "galleryios/sticker_grid.json", "galleryios/sticker_version_grid.txt", AppStorage.getRootPath() + "galleryios/sticker_version_grid.txt", AppPaths.EDIT_BASE + "galleryios/sticker_version_grid.txt");
    }

    @Override
    public ResourceItem getFrameResource() {
        return new ResourceItem("galleryios/frame_grid.json", AppStorage.getRootPath() + "galleryios/frame_grid.json", AppPaths.EDIT_BASE + "galleryios/frame_grid.json", "galleryios/frame_version_grid.txt", AppStorage.getRootPath() + "galleryios/frame_version_grid.txt", AppPaths.EDIT_BASE + "galleryios/frame_version_grid.txt");
    }

    @Override
    public ResourceItem getCutoutBackgroundResource() {
        return new ResourceItem("galleryios/cutout_bg.xml");
    }

    @Override
    public ResourceItem getMirrorResource() {
        return new ResourceItem("galleryios/mirror.xml");
    }

    @Override
    public ResourceItem getDrawResource() {
        return new ResourceItem("galleryios/draw.xml");
    }

    @Override
    public ResourceItem getFitBorderResource() {
        return new ResourceItem("galleryios/fit_border.xml");
    }

    @Override
    public ResourceItem getBackgroundResource() {
        // Last of the five grid kinds; the argument order is the same for all of them: the three
        // locations of the json, then the three locations of the version file.
        return new ResourceItem("galleryios/bg_grid.json", AppStorage.getRootPath() + "galleryios/bg_grid.json", AppPaths.EDIT_BASE + "galleryios/bg_grid.json", "galleryios/bg_version_grid.txt", AppStorage.getRootPath() + "galleryios/bg_version_grid.txt", AppPaths.EDIT_BASE + "galleryios/bg_version_grid.txt");
    }
}
