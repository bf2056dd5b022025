/*
 * Maps each editor resource kind to a ResourceItem that says where its configuration files live.
 * The template, font, sticker, frame and background grid methods pass six strings: the JSON file's
 * relative path, the same path under FileUtils.getDataPath() and under AppPaths.EDIT_BASE, then
 * the matching version text file in those same three forms. Every other kind passes only its
 * relative path under config/. Nothing is cached, so each call builds new strings and a new item.
 */
package app.config;

import app.config2.AppPaths;

import app.gallery.util.FileUtils;

import app.provider.ResourceItem;
import app.provider.ResourceProvider;

// 配置文件路径实现类
public class ConfigPathProvider implements ResourceProvider {

    /**
     * The constructor takes the six values by position: relative JSON, data-path JSON, edit-base
     * JSON, then relative, data-path and edit-base version file. The other grid methods below keep
     * this order, so swapping two locals would hand each location to the wrong slot.
     */
    @Override
    public ResourceItem getTemplateGridPaths() {
        // 模板网格配置
        String usrConfig = FileUtils.getDataPath() + "config/template_new_grid.json";
        // Paths are joined by plain concatenation and no separator is added, so getDataPath() and
        // EDIT_BASE must end with one; a base of "B/" gives "B/config/template_new_grid.json".
        String editDataConfig = AppPaths.EDIT_BASE + "config/template_new_grid.json";
        String usrVer = FileUtils.getDataPath() + "config/template_new_version_grid.txt";
        String editDataVer = AppPaths.EDIT_BASE + "config/template_new_version_grid.txt";

        ResourceItem paths = new ResourceItem("config/template_new_grid.json", usrConfig, editDataConfig,
                "config/template_new_version_grid.txt", usrVer, editDataVer);
        return paths;
    }

    /**
     * Single-path kinds give only the name relative to config/. Unlike the grid methods, they pass
     * no data-path or edit-base copy.
     */
    @Override
    public ResourceItem getCollageConfig() {
        // 拼图配置
        return new ResourceItem("config/collage.json");
    }

    @Override
    public ResourceItem getColorsConfig() {
        // 颜色配置
        return new ResourceItem("config/colors.xml");
    }

    @Override
    public ResourceItem getLocalStickerConfig() {
        // 本地贴纸配置
        return new ResourceItem("config/local_sticker.json");
    }

    @Override
    public ResourceItem getFreestyleConfig() {
        // 自由风格配置
        return new ResourceItem("config/freestyle.json");
    }

    @Override
    public ResourceItem getMosaicConfig() {
        // 马赛克配置
        return new ResourceItem("config/mosaic.xml");
    }

    /**
     * Uses the same six-string layout as the template grid. Each file name appears three times, so
     * all three copies must be renamed together.
     */
    @Override
    public ResourceItem getFontGridPaths() {
        // 字体网格配置
        String jsonLocal = FileUtils.getDataPath() + "config/font_grid.json";
        String jsonEdit = AppPaths.EDIT_BASE + "config/font_grid.json";
        String verLocal = FileUtils.getDataPath() + "config/font_version_grid.txt";
        String verEdit = AppPaths.EDIT_BASE + "config/font_version_grid.txt";

        ResourceItem paths = new ResourceItem("config/font_grid.json", jsonLocal, jsonEdit,
                "config/font_version_grid.txt", verLocal, verEdit);
        return paths;
    }

    @Override
    public ResourceItem getStickerGridPaths() {
        // 贴纸网格配置
        String jsonLocal = FileUtils.getDataPath() + "config/sticker_grid.json";
        String jsonEdit = AppPaths.EDIT_BASE + "config/sticker_grid.json";
        String verLocal = FileUtils.getDataPath() + "config/sticker_version_grid.txt";
        String verEdit = AppPaths.EDIT_BASE + "config/sticker_version_grid.txt";

        ResourceItem paths = new ResourceItem("config/sticker_grid.json", jsonLocal, jsonEdit,
                "config/sticker_version_grid.txt", verLocal, verEdit);
        return paths;
    }

    @Override
    public ResourceItem getFrameGridPaths() {
        // 边框网格配置
        String jsonLocal = FileUtils.getDataPath() + "config/frame_grid.json";
        String jsonEdit = AppPaths.EDIT_BASE + "config/frame_grid.json";
        String verLocal = FileUtils.getDataPath() + "config/frame_version_grid.txt";
        String verEdit = AppPaths.EDIT_BASE + "config/frame_version_grid.txt";

        ResourceItem paths = new ResourceItem("config/frame_grid.json", jsonLocal, jsonEdit,
                "config/frame_version_grid.txt", verLocal, verEdit);
        return paths;
    }

    @Override
    public ResourceItem getCutoutBgConfig() {
        // 抠图背景配置
        return new ResourceItem("config/cutout_bg.xml");
    }

    @Override
    public ResourceItem getMirrorConfig() {
        // 镜像配置
        return new ResourceItem("config/mirror.xml");
    }

    @Override
    public ResourceItem getDrawConfig() {
        // 绘制配置
        return new ResourceItem("config/draw.xml");
    }

    @Override
    public ResourceItem getFitBorderConfig() {
        // 适配边框配置
        return new ResourceItem("config/fit_border.xml");
    }

    /**
     * Background grid paths follow the same order and the same concatenation rule as the other
     * grid methods.
     */
    @Override
    public ResourceItem getBgGridPaths() {
        // 背景网格配置
        String usrConfig = FileUtils.getDataPath() + "config/bg_grid.json";
        String editDataConfig = AppPaths.EDIT_BASE + "config/bg_grid.json";
        String usrVer = FileUtils.getDataPath() + "config/bg_version_grid.txt";
        String editDataVer = AppPaths.EDIT_BASE + "config/bg_version_grid.txt";

        ResourceItem paths = new ResourceItem("config/bg_grid.json", usrConfig, editDataConfig,
                "config/bg_version_grid.txt", usrVer, editDataVer);
        return paths;
    }
}
