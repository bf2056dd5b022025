/*
 * Creates, rebuilds and refreshes launcher pin shortcuts for album groups. Creation first asks
 * ShortcutRepository for the current status and may show a removal dialog instead; otherwise it
 * loads the cover through Glide into ShortcutIconTarget, which calls pinShortcut. Each shortcut's
 * intent carries the group serialized by toJson; parseEntity rebuilds it, and isShortcutIntent
 * recognises the launch. Refreshing reads the pinned shortcuts, merges each rebuilt group with the
 * current list, and reloads changed covers so that updateShortcut can replace them under the same
 * id.
 */
package gallery.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import dialogstyle.DialogFactory;
import settings.GalleryConfig;
import app.gallery.util.SettingsStore;
import app.resources.ResourceIdsExtra;
import app.resources.StringRes;

import common.AppConfig;
import util.ScreenUtil;
import common.ToastUtil;

import drawables.ResourceLoader;

import dialogres.DialogStrings;

import dialog.DialogHelper;
import dialog.GroupCache;

import org.json.JSONObject;

import permission.ShortcutRepository;
import permission.ShortcutStatus;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortcutUtil {

    public static void createShortcut(Activity activity, GroupEntity group) {
        createShortcutWithType(activity, group, GalleryConfig.DEFAULT_DATA_TYPE);
    }

    public static void createShortcutWithType(Activity activity, GroupEntity group, int dataType) {
        // The data type is set before the load so that buildShortcutId and toJson include it.
        group.setDataType(dataType);
        ShortcutRepository resolver = ShortcutRepository.getInstance();
        ShortcutStatus status = resolver.query(activity, 16);
        // && binds tighter than ||, so state 1 always shows the dialog. State 2 shows it only when
        // the stored setting is true.
        if (status.getState() == 1 || status.getState() == 2 && SettingsStore.getInstance().isMiuiShortcutPermission()) {
            showRemoveDialog(activity, resolver, status);
            return;
        }
        // The icon is a square one fifth of the screen width, for example 1080 / 5 = 216 px,
        // center-cropped.
        int reqSize = ScreenUtil.getScreenWidth(activity) / 5;
        ShortcutIconTarget listener = new ShortcutIconTarget(group, 1);
        Glide.with(activity.getApplicationContext()).asBitmap().load(group.getPath())
                .override(reqSize).centerCrop().into(listener);
    }

    /**
     * A null bitmap is replaced with the placeholder icon. If the group is null or the placeholder
     * cannot be created, a failure toast is shown. A false result from requestPinShortcut, such as
     * when the launcher does not support pinning, also shows the toast.
     */
    public static void pinShortcut(Context context, GroupEntity group, Bitmap bitmap) {
        if (bitmap == null) {
            int reqSize = ScreenUtil.getScreenWidth(context) / 5;
            bitmap = createPlaceholderIcon(context, ResourceIdsExtra.defaultShortcutIcon, reqSize);
        }
        if (group == null || bitmap == null) {
            ToastUtil.showToast(context, StringRes.shortcutFailed);
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("hideEnterAd", true);
        // parseEntity reads this extra back during refreshShortcutsWithType, and the
        // ACTION_SHORTCUT action set below is what isShortcutIntent checks.
        intent.putExtra("extra_data", toJson(group));

        try {
            intent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same group always produces the same id, which lets updateShortcut later replace
            // this entry.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, buildShortcutId(group))
                    .setIcon(icon)
                    .setShortLabel(group.getBucketName())
                    .setIntent(intent)
                    .build();
            boolean created = ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
            if (!created) {
                ToastUtil.showToast(context, StringRes.shortcutFailed);
            }
        } catch (Exception e) {
            AppConfig.logError("ShortcutUtil", e);
        }
    }

    /**
     * A null entity gives "", which parseEntity turns into a blank group. These key names must
     * match the ones parseEntity reads.
     */
    private static String toJson(GroupEntity entity) {
        String result = "";
        if (entity != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", entity.getAlbumId());
                json.put("bucketId", entity.getBucketId());
                json.put("bucketName", entity.getBucketName());
                json.put("count", entity.getCount());
                json.put("imageCount", entity.getImageCount());
                json.put("videoCount", entity.getVideoCount());
                json.put("path", entity.getPath());
                json.put("coverPath", entity.getCoverPath());
                json.put("orientation", entity.getOrientation());
                json.put("dateTaken", entity.getDateTaken());
                json.put("lastModify", entity.getLastModify());
                json.put("isSelected", entity.isSelected());
                json.put("size", entity.getSize());
                json.put("albumPath", entity.getAlbumPath());
                json.put("endTime", entity.getEndTime());
                json.put("startTime", entity.getStartTime());
                json.put("sort", entity.getSort());
                json.put("defaultSort", entity.getDefaultSort());
                json.put("albumType", entity.getAlbumType());
                json.put("dataType", entity.getDataType());
                json.put("isHide", entity.isHide());
                json.put("pin_time", entity.getPinTime());
                json.put("image_sort_type", entity.getImageSortType());
                json.put("image_sort_desc", entity.isImageSortDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = json.toString();
        }
        return result;
    }

    /**
     * Draws the drawable over a square RGB_565 bitmap filled with a fixed background colour. It
     * returns null only if allocation fails. If a later step throws, the bitmap is returned partly
     * drawn.
     */
    private static Bitmap createPlaceholderIcon(Context context, int placeholderResId, int reqSize) {
        Bitmap placeholder = null;
        try {
            placeholder = Bitmap.createBitmap(reqSize, reqSize, Bitmap.Config.RGB_565);
            Drawable defaultDrawable = ResourceLoader.loadDrawable(context, placeholderResId);
            defaultDrawable.setBounds(0, 0, reqSize, reqSize);
            Canvas canvas = new Canvas(placeholder);
            canvas.drawColor(-14342875);
            defaultDrawable.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            AppConfig.logError("ShortcutUtil", e);
        }
        return placeholder;
    }

    /**
     * A launch from recents (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) returns false even when the
     * action matches.
     */
    public static boolean isShortcutIntent(Intent intent) {
        boolean isShortcut = false;
        if (intent != null && intent.getAction() != null) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return false;
            }
            isShortcut = "com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction());
        }
        return isShortcut;
    }

    /**
     * Clearing the stored setting means a later create with state 2 no longer shows the dialog.
     * GroupCache is also emptied.
     */
    private static void onConfirmRemove(ShortcutRepository resolver, Activity activity, ShortcutStatus pinned, DialogInterface dialog, int which) {
        resolver.remove(activity, pinned);
        SettingsStore.getInstance().setMiuiShortcutPermission(false);
        GroupCache.clear();
    }

    /**
     * Returns true when the shortcut's group should be redrawn. The target needs a non-empty album
     * path and bucket name. The first source with the same album path and album id decides the
     * result: if the data type matches and the name, path, sort settings or pin time differ (or
     * the target path is empty), those fields are copied and true is returned; otherwise it
     * returns false. If no source matches and the type is the default, the path is emptied and
     * true is returned, so the icon is reloaded from an empty path. For example, equal paths with
     * sort type 1 against 2 copy the fields and return true.
     */
    private static boolean mergeFromList(List<GroupEntity> sourceList, GroupEntity targetGroup, int dataType) {
        if (TextUtils.isEmpty(targetGroup.getAlbumPath()) || TextUtils.isEmpty(targetGroup.getBucketName())) {
            return false;
        }
        for (GroupEntity sourceGroup : sourceList) {
            if (!targetGroup.getAlbumPath().equals(sourceGroup.getAlbumPath()) || targetGroup.getAlbumId() != sourceGroup.getAlbumId()) {
                continue;
            }
            if (targetGroup.getDataType() == dataType) {
                if (!targetGroup.getBucketName().equals(sourceGroup.getBucketName())
                        || TextUtils.isEmpty(targetGroup.getPath())
                        || !targetGroup.getPath().equals(sourceGroup.getPath()) || targetGroup.getImageSortType() != sourceGroup.getImageSortType()
                        || targetGroup.isImageSortDesc() != sourceGroup.isImageSortDesc() || targetGroup.getPinTime() != sourceGroup.getPinTime()) {
                    targetGroup.setBucketName(sourceGroup.getBucketName());
                    targetGroup.setPath(sourceGroup.getPath());
                    targetGroup.setPinTime(sourceGroup.getPinTime());
                    targetGroup.setImageSortType(sourceGroup.getImageSortType());
                    targetGroup.setImageSortDesc(sourceGroup.isImageSortDesc());
                    return true;
                }
            }
            return false;
        }
        if (dataType == GalleryConfig.DEFAULT_DATA_TYPE) {
            targetGroup.setPath("");
            return true;
        }
        return false;
    }

    /**
     * 重新创建群组
     *
     * @param jsonStr 实体序列化
     * @return 群组
     */
    public static GroupEntity parseEntity(String jsonStr) {
        // Keys missing from the JSON fall back to the opt* defaults of 0, "" or false. A parse
        // error returns the group with only the fields set before it failed.
        GroupEntity group = new GroupEntity();
        if (TextUtils.isEmpty(jsonStr)) {
            return group;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            group.setAlbumId(json.optInt("id"));
            group.setBucketId(json.optInt("bucketId"));
            group.setBucketName(json.optString("bucketName"));
            group.setCount(json.optInt("count"));
            group.setImageCount(json.optInt("imageCount"));
            group.setVideoCount(json.optInt("videoCount"));
            group.setPath(json.optString("path"));
            group.setCoverPath(json.optString("coverPath"));
            group.setOrientation(json.optInt("orientation"));
            group.setDateTaken(json.optInt("dateTaken"));
            group.setLastModify(json.optInt("lastModify"));
            group.setSelected(json.optBoolean("isSelected"));
            group.setSize(json.optInt("size"));
            group.setAlbumPath(json.optString("albumPath"));
            group.setEndTime(json.optLong("endTime"));
            group.setStartTime(json.optLong("startTime"));
            group.setSort(json.optInt("sort"));
            group.setDefaultSort(json.optInt("defaultSort"));
            group.setAlbumType(json.optInt("albumType"));
            group.setDataType(json.optInt("dataType"));
            group.setHide(json.optBoolean("isHide"));
            group.setPinTime(json.optLong("pin_time"));
            group.setImageSortType(json.optInt("image_sort_type"));
            group.setImageSortDesc(json.optBoolean("image_sort_desc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group;
    }

    private static String buildShortcutId(GroupEntity group) {
        if (group.getDataType() == GalleryConfig.DEFAULT_DATA_TYPE) {
            // The ids are concatenated, so album id 7 with path "/a" gives "7/a", and data type 3
            // gives "7/a3". The default type adds no suffix.
            return group.getAlbumId() + group.getAlbumPath();
        }
        return group.getAlbumId() + group.getAlbumPath() + group.getDataType();
    }

    private static void showRemoveDialog(Activity activity, ShortcutRepository resolver, ShortcutStatus pinned) {
        DialogHelper.Params params = DialogFactory.create(activity);
        params.title = activity.getString(DialogStrings.removeTitle);
        params.message = activity.getString(StringRes.removeMessage, pinned.getLabel());
        params.positiveText = activity.getString(DialogStrings.confirmText);
        params.negativeText = activity.getString(StringRes.cancelText);
        // Only the confirm button triggers removal, through onConfirmRemove.
        params.positiveListener = (dialog, which) -> onConfirmRemove(resolver, activity, pinned, dialog, which);
        DialogHelper.show(activity, params);
    }

    /**
     * 刷新长按固定至桌面的快捷方式
     */
    public static void updateShortcut(Context context, GroupEntity group, Bitmap bitmap) {
        // Unlike pinShortcut, this method returns silently when no icon is available. A false
        // result from updateShortcuts is only logged as a warning. updateShortcuts can only change
        // an existing shortcut with the same id.
        if (bitmap == null) {
            int reqSize = ScreenUtil.getScreenWidth(context) / 5;
            bitmap = createPlaceholderIcon(context, ResourceIdsExtra.defaultShortcutIcon, reqSize);
        }
        if (group == null || bitmap == null) {
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_data", toJson(group));

        try {
            intent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ShortcutInfoCompat shortcutEntry = new ShortcutInfoCompat.Builder(context, buildShortcutId(group))
                    .setIcon(icon).setShortLabel(group.getBucketName()).setIntent(intent).build();
            List<ShortcutInfoCompat> shortcutEntryList = new ArrayList<>();
            shortcutEntryList.add(shortcutEntry);
            final boolean i = ShortcutManagerCompat.updateShortcuts(context, shortcutEntryList);
            if (!i) {
                AppConfig.logWarning("ShortcutUtil", "updateShortcuts：" + i);
            }
        } catch (Exception e) {
            AppConfig.logError("ShortcutUtil", e);
        }
    }

    /**
     * 刷新已经固定至桌面的快捷方式
     */
    public static void refreshShortcuts(BaseActivity activity, List<GroupEntity> list) {
        refreshShortcutsWithType(activity, list, GalleryConfig.DEFAULT_DATA_TYPE);
    }

    /**
     * 刷新已经固定至桌面的快捷方式
     */
    public static void refreshShortcutsWithType(BaseActivity activity, List<GroupEntity> list, int dataType) {
        // Runs only on API 25 and above. The flag 4 is ShortcutManagerCompat's match-pinned flag,
        // so only pinned shortcuts are listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getShortcuts(activity, 4)) {
                Intent intent = shortcut.getIntent();
                // Only shortcuts carrying this app's action are rebuilt from their JSON extra.
                if ("com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction())) {
                    GroupEntity group = parseEntity(intent.getStringExtra("extra_data"));
                    if (mergeFromList(list, group, dataType)) {
                        int reqSize = ScreenUtil.getScreenWidth(activity) / 5;
                        // Kind 2 routes the loaded icon to updateShortcut rather than to a new pin
                        // request.
                        ShortcutIconTarget listener = new ShortcutIconTarget(group, 2);
                        Glide.with(activity.getApplicationContext()).asBitmap().load(group.getPath())
                                .override(reqSize).centerCrop().into(listener);
                    }
                }
            }

        }
    }

}
