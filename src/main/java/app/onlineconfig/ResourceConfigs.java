/*
 * Keeps the last accepted raw JSON for stickers, backgrounds, templates and frames in static
 * fields and turns it into beans on demand. Each load method builds an OnlineConfig from a config
 * handler, a version cache handler and a version checker, then hands it to the ListFilter
 * singleton. The listener it registers stores the text and posts an update event, so views can
 * reread through the getters. Fonts differ: their results go straight to the caller's listener and
 * are not kept here.
 */
package app.onlineconfig;

import android.util.Log;

import common.AppConfig;
import app.common.ThrowableUtils;
import app.config2.AppPaths;
import app.configloader.FontsLoadResult;
import app.configloader.ListFilter;
import app.configloader.OnConfigLoadedListener;
import app.configloader.OnlineConfig;
import app.event.EventDispatcher;
import frame.FilterUtil;
import app.model2.BackgroundEvent;
import app.model2.EmptyMarker;
import app.model2.FrameUpdateEvent;
import app.model2.StickerUpdateEvent;
import files.FileUtil;
import app.json.JsonUtils;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;

import java.util.List;

public abstract class ResourceConfigs {

    /**
     * Raw sticker JSON. It stays null until the sticker listener accepts a result, and that null
     * is what lets a source other than 2 fill it.
     */
    private static String stickerJson;

    /**
     * Raw background JSON, written only by the background listener through setBackgroundJson.
     */
    private static String backgroundJson;

    /**
     * Raw template JSON, parsed by getTemplateBean.
     */
    private static String templateJson;

    /**
     * Raw frame JSON, parsed by getFrameBean.
     */
    private static String frameJson;

    //=========get==========================================
    static String getBackgroundJson() {
        return backgroundJson;
    }

    static String getFrameJson() {
        return frameJson;
    }

    static String getStickerJson() {
        return stickerJson;
    }

    static String getTemplateJson() {
        return templateJson;
    }

    //============set =================
    static void setBackgroundJson(String backgroundJson) {
        ResourceConfigs.backgroundJson = backgroundJson;
    }

    static void setFrameJson(String frameJson) {
        ResourceConfigs.frameJson = frameJson;
    }

    static void setStickerJson(String stickerJson) {
        ResourceConfigs.stickerJson = stickerJson;
    }

    static void setTemplateJson(String templateJson) {
        ResourceConfigs.templateJson = templateJson;
    }

    public static void cancelFontConfig() {
        // Cancels under "font", the same name loadFontConfig registers its config with, so the two
        // must stay in step.
        ListFilter.getInstance().cancel("font");
    }

    /** Same as cancelFontConfig. */
    public static void clearFontsCallback() {
        cancelFontConfig();
    }

    public static ResourceBean getBackgroundResource() {
        // Parses backgroundJson on every call. No bean is cached, so the result follows the latest
        // stored text.
        return JsonUtils.fromJson(backgroundJson, ResourceBean.class);
    }

    public static FrameBean getFrameBean() {
        FrameBean frameBean = JsonUtils.fromJson(frameJson, FrameBean.class);
        // Returns null when the parser yields no bean, so callers must check before use.
        if (frameBean == null) {
            return null;
        }
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            // Only frames that FilterUtil does not report as local get paths, and local frames
            // keep what the JSON gave. For a frame value "x.zip", downloadPath becomes EDIT_BASE +
            // "x.zip", and savePath and unzipPath join frameDir with FileUtil.getFileName of that
            // path, passing true and false respectively.
            if (!FilterUtil.isLocal(frame)) {
                frame.setDownloadPath(AppPaths.EDIT_BASE + frame.getFrame());
                // The save and unzip paths read downloadPath, so it must be set first.
                frame.setSavePath(AppPaths.frameDir + FileUtil.getFileName(frame.getDownloadPath(),true));
                frame.setUnzipPath(AppPaths.frameDir + FileUtil.getFileName(frame.getDownloadPath(),false));
            }
        }
        return frameBean;
    }

    public static ResourceBean getStickerBean() {
        return JsonUtils.fromJson(stickerJson, ResourceBean.class);
    }

    public static TemplateBean getTemplateBean() {
        TemplateBean templateBean = JsonUtils.fromJson(templateJson, TemplateBean.class);
        if (templateBean == null) {
            return null;
        }
        // Unlike frames, every template gets its three paths with no local check, built the same
        // way under templateDir.
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            template.setDownloadPath(AppPaths.EDIT_BASE + template.getTemplate());
            template.setSavePath(AppPaths.templateDir + FileUtil.getFileName(template.getDownloadPath(),true));
            template.setUnzipPath(AppPaths.templateDir + FileUtil.getFileName(template.getDownloadPath(),false));
        }
        return templateBean;
    }

    public static void loadBackgroundConfig() {
        // Wires the background config handler, version handler and checker under the name
        // "background". The anonymous listener decides whether a result replaces the stored JSON.
        OnlineConfig.Builder<TextConfig2, VersionInfo> builder = new OnlineConfig.Builder<>();
        builder.setName("background").setConfigHandler(new BackgroundConfigHandler()).setVersionHandler(new BgVersionCacheHandler()).setVersionChecker(new BgVersionChecker()).setListener(new OnConfigLoadedListener<TextConfig2>() {
            @Override
            public void onConfigLoaded(FontsLoadResult<TextConfig2> loadResult) {
                // Debug builds log the origin, result code, data and exception stack trace at
                // error level.
                if (AppConfig.DEBUG) {
                    Log.e("mira", "onConfigLoaded getFrom:" + loadResult.getFrom());
                    Log.e("mira", "onConfigLoaded getResult:" + loadResult.getResult());
                    Log.e("mira", "onConfigLoaded getData:" + loadResult.getData());
                    Log.e("mira", "onConfigLoaded getConfigException:" + ThrowableUtils.getStackTrace(loadResult.getConfigException()));
                }
                // Any result code other than 1 is dropped, leaving the stored JSON untouched and
                // posting no event.
                if (loadResult.getResult() != 1) {
                    return;
                }
                // Origin 2 always overwrites and notifies. Any other origin only fills an empty
                // slot, so it never replaces text already accepted, whichever arrived first.
                if (loadResult.getFrom() == 2) {
                    setBackgroundJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new BackgroundEvent());
                } else {
                    if (getBackgroundJson() != null) {
                        return;
                    }
                    setBackgroundJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new BackgroundEvent());
                }
            }
        });
        // Loading starts only here, when ListFilter receives the built config.
        ListFilter.getInstance().load(builder.build());
    }

    public static void loadFontConfig(boolean isNeedLoadLocalFonts, OnConfigLoadedListener onConfigLoadedListener) {
        // Same builder chain as the others plus setNeedLoadLocal. The caller's listener receives
        // the FontConfigHandler result, the DAO's font groups, directly, and nothing is stored in
        // this class.
        OnlineConfig.Builder<List, VersionInfo> builder = new OnlineConfig.Builder<>();
        builder.setName("font").setConfigHandler(new FontConfigHandler()).setVersionHandler(new FontVersionCacheHandler()).setVersionChecker(new FontVersionChecker()).setNeedLoadLocal(isNeedLoadLocalFonts).setListener(onConfigLoadedListener);
        ListFilter.getInstance().load(builder.build());
    }

    /** Same as loadFontConfig. */
    public static void loadFonts(boolean isNeedLoadLocalFonts, OnConfigLoadedListener onConfigLoadedListener) {
        loadFontConfig(isNeedLoadLocalFonts, onConfigLoadedListener);
    }

    public static void loadFrameConfig() {
        OnlineConfig.Builder<TextConfig2, VersionInfo> builder = new OnlineConfig.Builder<>();
        // Same flow as loadBackgroundConfig, but under the name "frame", storing into frameJson
        // and posting FrameUpdateEvent.
        builder.setName("frame").setConfigHandler(new FrameConfigHandler()).setVersionHandler(new FrameVersionCacheHandler()).setVersionChecker(new FrameVersionChecker()).setListener(new OnConfigLoadedListener<TextConfig2>() {
            @Override
            public void onConfigLoaded(FontsLoadResult<TextConfig2> loadResult) {
                if (AppConfig.DEBUG) {
                    Log.e("mira", "onConfigLoaded getFrom:" + loadResult.getFrom());
                    Log.e("mira", "onConfigLoaded getResult:" + loadResult.getResult());
                    Log.e("mira", "onConfigLoaded getData:" + loadResult.getData());
                    Log.e("mira", "onConfigLoaded getConfigException:" + ThrowableUtils.getStackTrace(loadResult.getConfigException()));
                }
                if (loadResult.getResult() != 1) {
                    return;
                }
                if (loadResult.getFrom() == 2) {
                    setFrameJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new FrameUpdateEvent());
                } else {
                    if (getFrameJson() != null) {
                        return;
                    }
                    setFrameJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new FrameUpdateEvent());
                }
            }
        });
        ListFilter.getInstance().load(builder.build());
    }

    public static void loadStickerConfig() {
        OnlineConfig.Builder<TextConfig2, VersionInfo> builder = new OnlineConfig.Builder<>();
        // Same flow under the name "sticker", storing into stickerJson and posting
        // StickerUpdateEvent.
        builder.setName("sticker").setConfigHandler(new StickerConfigHandler()).setVersionHandler(new StickerVersionCacheHandler()).setVersionChecker(new StickerVersionChecker()).setListener(new OnConfigLoadedListener<TextConfig2>() {
            @Override
            public void onConfigLoaded(FontsLoadResult<TextConfig2> loadResult) {
                if (AppConfig.DEBUG) {
                    Log.e("mira", "onConfigLoaded getFrom:" + loadResult.getFrom());
                    Log.e("mira", "onConfigLoaded getResult:" + loadResult.getResult());
                    Log.e("mira", "onConfigLoaded getData:" + loadResult.getData());
                    Log.e("mira", "onConfigLoaded getConfigException:" + ThrowableUtils.getStackTrace(loadResult.getConfigException()));
                }
                if (loadResult.getResult() != 1) {
                    return;
                }
                if (loadResult.getFrom() == 2) {
                    setStickerJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new StickerUpdateEvent());
                } else {
                    if (getStickerJson() != null) {
                        return;
                    }
                    setStickerJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new StickerUpdateEvent());
                }
            }
        });
        ListFilter.getInstance().load(builder.build());
    }

    public static void loadTemplateConfig() {
        OnlineConfig.Builder<TextConfig2, VersionInfo> builder = new OnlineConfig.Builder<>();
        // Same flow under the name "template", storing into templateJson. The event posted is an
        // EmptyMarker.
        builder.setName("template").setConfigHandler(new TemplateConfigHandler()).setVersionHandler(new TemplateVersionCacheHandler()).setVersionChecker(new TemplateVersionChecker()).setListener(new OnConfigLoadedListener<TextConfig2>() {
            @Override
            public void onConfigLoaded(FontsLoadResult<TextConfig2> loadResult) {
                if (AppConfig.DEBUG) {
                    Log.e("mira", "onConfigLoaded getFrom:" + loadResult.getFrom());
                    Log.e("mira", "onConfigLoaded getResult:" + loadResult.getResult());
                    Log.e("mira", "onConfigLoaded getData:" + loadResult.getData());
                    Log.e("mira", "onConfigLoaded getConfigException:" + ThrowableUtils.getStackTrace(loadResult.getConfigException()));
                }
                if (loadResult.getResult() != 1) {
                    return;
                }
                if (loadResult.getFrom() == 2) {
                    setTemplateJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new EmptyMarker());
                } else {
                    if (getTemplateJson() != null) {
                        return;
                    }
                    setTemplateJson(loadResult.getData().getText());
                    EventDispatcher.getInstance().post(new EmptyMarker());
                }
            }
        });
        ListFilter.getInstance().load(builder.build());
    }
}
