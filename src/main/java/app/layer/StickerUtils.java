/*
 * Static helpers for the sticker editor. They keep a recent-stickers list stored as JSON in
 * EditorPrefs, load sticker groups from an asset, check whether a downloaded group is ready, build
 * blurred stroke paints, and place handles on a four-corner outline. Each recent-stickers method
 * parses the stored JSON, treats the stored string "0" as no list yet, edits the list and writes
 * the whole list back.
 */
package app.layer;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.theme.EditorPrefs;

import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.LocalStickerGroup;
import com.prisario.photoeditor.entity.ResourceBean;

import util.DensityUtil;
import app.common.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.editor.loading.AccountManager;

import app.sticker.CornerPoint;

import app.json.JsonUtils;

public abstract class StickerUtils {
    public static void removeRecentSticker(LocalSticker localSticker) {
        List localStickers = new ArrayList();
        // The stored string "0" means nothing has been saved yet, so parsing is skipped and the
        // list starts empty.
        String localStickerJson = EditorPrefs.getInstance().getRecentlyStickerJson();
        if (!localStickerJson.equals("0")) {
            localStickers.addAll(JsonUtils.parseList(localStickerJson, LocalSticker.class));
        }
        // Only the last equal entry is removed, matched by LocalSticker.equals. If nothing
        // matches, the unchanged list is still written back.
        int index = localStickers.lastIndexOf(localSticker);
        if (index >= 0) {
            localStickers.remove(index);
        }
        EditorPrefs.getInstance().setRecentlyStickerJson(JsonUtils.toJson(localStickers));
    }

    public static Paint createBorderPaint(Context context) {
        // The blur radius is 4 dp converted to pixels. Stroke width is left at Paint's default for
        // the caller to set.
        int radius = DensityUtil.dpToPx(context, 4f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    public static List getRecentStickers() {
        List localStickers = new ArrayList();
        String localStickerJson = EditorPrefs.getInstance().getRecentlyStickerJson();
        if (!localStickerJson.equals("0")) {
            localStickers.addAll(JsonUtils.parseList(localStickerJson, LocalSticker.class));
        }
        return localStickers;
    }

    public static List loadStickerGroups(Context context) {
        List groups = new ArrayList();
        try {
            // The asset name comes from the sticker config. On IOException the trace is printed
            // and whatever was parsed is returned, possibly an empty list.
            InputStream inputStream = context.getResources().getAssets().open(AccountManager.getInstance().getConfig().getSticker().getGroupPath());
            groups.addAll(JsonUtils.parseList(StreamUtils.readToString(inputStream), LocalStickerGroup.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public static Paint createEraserPaint(Context context) {
        int radius = DensityUtil.dpToPx(context, 4f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.TRANSPARENT);
        // CLEAR wipes whatever the stroke covers on the target canvas. The transparent colour and
        // the blur give it soft edges.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    public static boolean isGroupReady(ResourceBean.GroupBean resource) {
        List urls = new ArrayList();
        Iterator iterator = resource.getDataList().iterator();
        while (iterator.hasNext()) {
            ResourceBean.GroupBean.DataListBean dataList = (ResourceBean.GroupBean.DataListBean) iterator.next();
            // Each item's relative URL is prefixed with EDIT_BASE to form the list of URLs to
            // check.
            urls.add(AppPaths.EDIT_BASE + dataList.getUrl());
        }
        String path = AppPaths.stickerDir + resource.getGroup_name();
        // Returns true only when checkVersions returns 3 for this group name, its sticker folder
        // and the URLs.
        return AppUpdater.checkVersions(resource.getGroup_name(), path, urls) == 3;
    }

    public static void addRecentSticker(String path) {
        List localStickers = new ArrayList();
        String localStickerJson = EditorPrefs.getInstance().getRecentlyStickerJson();
        if (!localStickerJson.equals("0")) {
            localStickers.addAll(JsonUtils.parseList(localStickerJson, LocalSticker.class));
        }
        LocalSticker sticker1 = new LocalSticker();
        // A LocalSticker carrying only the path is used as the lookup key, so matching depends on
        // LocalSticker.equals.
        sticker1.setPath(path);
        int index = localStickers.lastIndexOf(sticker1);
        if (index >= 0) {
            localStickers.remove(index);
        }
        // The newest sticker goes first. Any earlier copy was removed above, so a sticker appears
        // at most once.
        localStickers.add(0, sticker1);
        // The list is capped at eight. For example, adding a new path to a full list of 8 gives 9
        // entries, and the oldest at index 8 is dropped.
        if (localStickers.size() > 8) {
            localStickers.remove(8);
        }
        EditorPrefs.getInstance().setRecentlyStickerJson(JsonUtils.toJson(localStickers));
    }

    // Moves the point to a corner or an edge midpoint of the four corner coordinates, chosen by its index
    public static void adjustBoundsPoint(CornerPoint point, float[] bounds) {
        // bounds holds four corners as x, y pairs, corner 0 to corner 3, so it needs at least
        // eight entries.
        float x0 = bounds[0];
        float y0 = bounds[1];
        float x1 = bounds[2];
        float y1 = bounds[3];
        float x2 = bounds[4];
        float y2 = bounds[5];
        float x3 = bounds[6];
        float y3 = bounds[7];
        // Indexes 4 to 7 are corners 0 to 3, and indexes 0 to 3 are edge midpoints. For example,
        // with corners (0,0), (100,0), (0,50) and (100,50), index 0 goes to (0,25) and index 2
        // goes to (100,25). Any other index leaves the point unchanged.
        switch (point.getIndex()) {
            case 0:
                point.setPosition((x0 + x2) / 2.0f, (y0 + y2) / 2.0f);
                return;
            case 4:
                point.setPosition(x0, y0);
                return;
            case 5:
                point.setPosition(x1, y1);
                return;
            case 1:
                point.setPosition((x0 + x1) / 2.0f, (y0 + y1) / 2.0f);
                return;
            case 6:
                point.setPosition(x2, y2);
                return;
            case 3:
                point.setPosition((x2 + x3) / 2.0f, (y2 + y3) / 2.0f);
                return;
            case 2:
                point.setPosition((x1 + x3) / 2.0f, (y1 + y3) / 2.0f);
                return;
            case 7:
                point.setPosition(x3, y3);
                return;
            default:
                return;
        }
    }
}
