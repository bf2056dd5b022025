/*
 * Static entry points for the gallery's media actions: delete, move to the recycle bin or privacy
 * space and back, copy or move between albums, rename, rotate, favourite, share, set as wallpaper,
 * edit, collage, print, and handing a pick back to a calling app. The file actions put one
 * WriteItem per entity in a list and hand it to a WriteTask with a WriteProgressHandler, which
 * ImageLoaderConfig then runs. Each task has a WriteOperation and a CompleteCallback. The
 * operation's prepare sets the target path that its commit reads. Commit learns whether that
 * item's write succeeded and updates MediaDatabase, ImageDataManager, MediaStoreSync and
 * PlaylistPlayer. The completion callback gets the success count, tells the caller's
 * ResultCallback, shows a toast and delivers a DataChangeEvent2 whose code marks the kind of
 * change. Lighter updates, such as favourite or pin, run on a pool thread instead, and confirm
 * dialogs or interstitial ads come before several actions.
 */
package app.gallery.util;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.print.PrintHelper;

import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.AndroidUtil;

import app.common.FileNameUtils;
import app.util.ListUtils;
import app.common.MarketUtils;
import app.common.RomUtils;
import common.ToastUtil;
import app.device.DeviceStorage;
import app.dialog.AutoDismissDialog;
import app.dialog.ChoiceDialog;
import app.dialog.ConfirmDeleteDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.GroupPickerDialog;
import app.dialog.MediaActionDialog;
import app.base.BaseDialog;

import app.editor.loading.AccountManager;
import app.gallery.core.AlbumManager;
import app.gallery.core.GalleryAds;
import app.gallery.data.CursorMapper;
import app.gallery.data.MediaDatabase;
import app.gallery.event.DataChangeEvent2;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;
import app.gallery.event.GalleryRefreshEvent;
import gift.GiftManager;
import app.gift.ui.GiftLauncher;
import app.belnefen.ImageDataManager;
import app.lib.LibStrings;
import app.mediastore.ImageLoaderConfig;
import app.mediastore.MediaStoreSync;
import app.player.PlaylistPlayer;
import app.resources.StringRes;
import app.storage.MediaStoreUtils;
import app.storage.PathUtils;
import app.storage.StorageUtils;
import app.store.WriteOperation;
import app.store.task.AlbumMoveItem;
import app.store.task.CopyItem;
import app.store.task.DeleteItem;
import app.store.task.FileMoveItem;
import app.store.task.RenameItem;
import app.store.task.WriteItem;
import app.store.task.WriteTask;
import app.store.ui.WriteProgressHandler;
import app.threading.ThreadPools;

import gallery.glide.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件的各种操作及对话框
 */
public abstract class ActionDialogs {
    /**
     * True when either a password or a pattern is stored. An empty string counts as unset, so
     * setting just one of the two is enough to turn the privacy lock on.
     */
    public static boolean hasPrivacyPassword() {
        return !TextUtils.isEmpty(SettingsStore.getInstance().getPassword()) || !TextUtils.isEmpty(SettingsStore.getInstance().getPattern());
    }

    /**
     * Starts another installed app from its launcher entry. NEW_TASK is needed because the context
     * need not be an activity. Any exception, for example from a package with no launch intent, is
     * swallowed, so the caller sees nothing happen.
     */
    private static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the password check, recovery needs both parts: a stored question with an empty answer
     * reports false.
     */
    public static boolean hasPasswordRecovery() {
        return !TextUtils.isEmpty(SettingsStore.getInstance().getQuestion()) && !TextUtils.isEmpty(SettingsStore.getInstance().getAnswer());
    }

    /**
     * Confirms, then deletes the items outright through hideImages, with no recycle bin. If show()
     * throws, the exception is ignored, so no dialog appears and the action never runs.
     */
    public static void showHideDialog(Context context, List<ImageEntity> list, ResultCallback callback) {
        BaseDialog dialog = new ConfirmDeleteDialog(context, list, v -> onHideCopyConfirmed(context, list, callback, v));
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The clicked view is unused; it only fills the dialog listener's parameter list.
     */
    private static void onHideCopyConfirmed(Context context, List<ImageEntity> list, ResultCallback callback, View v) {
        ActionDialogs.hideImages(context, list, callback);
    }

    // 无法访问存储、回收站保留天数为 0 或剩余空间不足时直接删除
    private static boolean shouldUseCopy() {
        // The space limit is 50,000,000 bytes: with 49 MB free the check is true and
        // onHideConfirmed takes the direct delete. The storage-access test only counts from API
        // 30.
        return (Build.VERSION.SDK_INT >= 30 && !MediaStoreUtils.isStorageAccessible()) || Settings2.autoHideSeconds == 0 || DeviceStorage.getAvailableBytes() <= 50000000L;
    }

    /**
     * Returns true at once, before the database write, so true only means the update was queued.
     * The write and the GalleryRefreshEvent both happen on a pool thread.
     */
    public static boolean setImagesHiddenAsync(List<ImageEntity> list, boolean hidden) {
        ThreadPools.getFiveThreadPool().execute(() -> {
            updateHiddenState(list, hidden);
        });
        return true;
    }

    private static void updateHiddenState(List<ImageEntity> list, boolean hidden) {
        MediaDatabase.getInstance().pinAlbums(list, hidden);
        EventBus.getInstance().deliver(GalleryRefreshEvent.create());
    }

    /**
     * Same shape as setImagesHiddenAsync: true means queued, not done.
     */
    public static boolean setImagesFavorite(Context context, List<ImageEntity> list, boolean favorite) {
        ThreadPools.getFiveThreadPool().execute(() -> updateFavoriteAndToast(list, favorite, context));
        return true;
    }

    /**
     * Runs on the pool thread. The toast shows whichever way the update went, but DataChangeEvent2
     * code 1 goes out only when updateCollectTimes reports at least one changed row. A count of 0
     * refreshes nothing.
     */
    private static void updateFavoriteAndToast(List<ImageEntity> list, boolean favorite, Context context) {
        int update = MediaDatabase.getInstance().updateCollectTimes(list, favorite);
        ToastUtil.show(context, favorite ? StringRes.favorite_added : StringRes.favorite_removed);
        if (update > 0) {
            EventBus.getInstance().deliver(DataChangeEvent2.of(1));
        }
    }

    /**
     * Deletes the files for good. Each entity becomes a DeleteItem, which needs no target path, so
     * prepare below is empty.
     */
    public static void hideImages(Context context, List<ImageEntity> list, ResultCallback callback) {
        List<WriteItem> infoList = new ArrayList<>();
        WriteTask task = new WriteTask(context, infoList)
                .setProgressHandler(new WriteProgressHandler());
        for (ImageEntity entity : list) {
            infoList.add(new DeleteItem(entity));
        }
        task.setWriteOperation(new WriteOperation() {
            @Override
            public void prepare(Context context, WriteItem info) {
            }

            @Override
            public void commit(Context context, WriteItem info, boolean success) {
                // Only a successful write touches the stores; a failed item keeps its records.
                if (success) {
                    ImageEntity entity = (ImageEntity) info.getData();
                    PlaylistPlayer.getInstance().removeEntities(entity.copy(), entity);
                    // Items in the privacy space or the recycle bin are removed from
                    // ImageDataManager by path. All others are removed from MediaDatabase and
                    // MediaStoreSync instead.
                    if (entity.isPrivate() || entity.isRecycled()) {
                        ImageDataManager.getInstance().deleteByPath(entity.getPath());
                    } else {
                        MediaDatabase.getInstance().deleteImage(entity);
                        MediaStoreSync.getInstance().remove(entity.getPath());
                    }
                }
            }
        });
        task.setCompleteCallback(new WriteTask.CompleteCallback() {
            @Override
            public void onComplete(List results, int successCount) {
                // The callback gets true only when every item was written. With 3 of 4 it gets
                // false, yet the success toast still shows because 3 is above 0.
                if (callback != null) callback.onResult(successCount == list.size());
                if (successCount > 0) {
                    ToastUtil.show(context, StringRes.delete_success);
                    EventBus.getInstance().deliver(DataChangeEvent2.of(8));
                } else {
                    ToastUtil.show(context, StringRes.delete_failed);
                }
            }
        });
        // Only queues the task; the method returns before any file is touched.
        ImageLoaderConfig.getInstance().execute(task);
    }

    /**
     * Moves the items into the recycle bin instead of deleting them. The loop stops at the first
     * private item, so infoList may be partial, but that list is used only when no item is
     * private.
     */
    public static void hideImagesWithCheck(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        List<WriteItem> infoList = new ArrayList<>();
        boolean hasPrivate = false;
        for (ImageEntity entity : list) {
            if (entity.isPrivate()) {
                hasPrivate = true;
                break;
            }
            infoList.add(new FileMoveItem(entity));
        }
        // 含有隐私空间中的文件时整体交给 ImageDataManager 处理
        if (hasPrivate) {
            // The whole list, ordinary items included, is then marked recycled by hideImagesAsync
            // on a pool thread. No file is moved and no progress is shown.
            ThreadPools.getFiveThreadPool().execute(() -> hideImagesAsync(list, callback, activity));
            return;
        }
        WriteTask task = new WriteTask(activity, infoList)
                .setProgressHandler(new WriteProgressHandler());
        task.setSecure(true);
        task.setWriteOperation(new WriteOperation() {
            @Override
            public void commit(Context context, WriteItem info, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) info.getData();
                    // The old path is saved before the entity is switched. deleteImage gets the
                    // entity while it still carries that path. The path is then stored as the
                    // original path, which restoreFromPrivacy later uses, and it names the media
                    // store entry to remove.
                    String path = entity.getPath();
                    PlaylistPlayer.getInstance().removeEntities(entity.copy(), entity);
                    MediaDatabase.getInstance().deleteImage(entity);
                    entity.setOriginalPath(path);
                    // cleanOldImages measures an item's age in the bin from this time.
                    entity.setRecycleTime(System.currentTimeMillis());
                    entity.setPath(entity.getTargetPath());
                    ImageDataManager.getInstance().insert(entity);
                    MediaStoreSync.getInstance().add(entity.getTargetPath());
                    MediaStoreSync.getInstance().remove(path);
                }
            }

            // Commit reads the target path that this sets.
            @Override
            public void prepare(Context context, WriteItem info) {
                ImageEntity entity = (ImageEntity) info.getData();
                // Picks a recycle-bin path from the current path, passing type 1 for images and 3
                // for anything else.
                entity.setTargetPath(StorageUtils.getRecyclePath(context, entity.getPath(), entity.isImage() ? 1 : 3));
            }
        });
        task.setCompleteCallback(new WriteTask.CompleteCallback() {
            @Override
            public void onComplete(List results, int successCount) {
                // Same all-or-nothing rule as hideImages. Code 6 is also what moveToSecureAlbum
                // and hideImagesAsync deliver.
                if (callback != null) callback.onResult(successCount == list.size());
                if (successCount > 0) {
                    ToastUtil.show(activity, StringRes.delete_success);
                    EventBus.getInstance().deliver(DataChangeEvent2.of(6));
                } else {
                    ToastUtil.show(activity, StringRes.delete_failed);
                }
            }
        });
        ImageLoaderConfig.getInstance().execute(task);
    }

    /**
     * Moves items from the privacy space back to a restore location built from their current and
     * original paths.
     */
    public static void restoreFromPrivacy(Context context, List<ImageEntity> list, ResultCallback callback) {
        List<WriteItem> infoList = new ArrayList<>();
        for (ImageEntity entity : list) {
            infoList.add(new FileMoveItem(entity));
        }
        WriteTask task = new WriteTask(context, infoList)
                .setProgressHandler(new WriteProgressHandler());
        task.setWriteOperation(new WriteOperation() {
            @Override
            public void commit(Context context, WriteItem info, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) info.getData();
                    String oldPath = entity.getPath();
                    String newPath = entity.getTargetPath();
                    // The path is switched before the upsert and before the content values are
                    // built, so both carry the new location. The old path is needed only to drop
                    // the ImageDataManager row.
                    entity.setPath(newPath);
                    MediaDatabase.getInstance().upsertImage(entity);
                    ImageDataManager.getInstance().deleteByPath(oldPath);
                    MediaStoreSync.getInstance().insert(newPath, CursorMapper.toContentValues(entity));
                }
            }

            @Override
            public void prepare(Context context, WriteItem info) {
                ImageEntity entity = (ImageEntity) info.getData();
                // The original path recorded when the item was hidden decides where it goes back.
                entity.setTargetPath(StorageUtils.getRestorePath(entity.getPath(), entity.getOriginalPath()));
            }
        });
        task.setCompleteCallback(new WriteTask.CompleteCallback() {
            @Override
            public void onComplete(List results, int successCount) {
                // More lenient than the hide paths: any moved item gives true, so 3 of 4 reports
                // success.
                if (callback != null) callback.onResult(successCount > 0);
                if (successCount > 0) {
                    ToastUtil.show(context, StringRes.unhide_success);
                    EventBus.getInstance().deliver(DataChangeEvent2.of(7));
                } else {
                    ToastUtil.show(context, StringRes.operation_failed);
                }
            }
        });
        ImageLoaderConfig.getInstance().execute(task);
    }

    /**
     * Takes items back out of the recycle bin; success shows the restore toast. Private items only
     * get their recycled flag cleared in ImageDataManager, with no file moved. The rest are moved
     * back by PathUpdateListener and reported by ResultDoneCallback. The view is unused.
     */
    private static void trashImages(List<ImageEntity> list, ResultCallback callback, BaseActivity activity, View v) {
        List<WriteItem> imageInfoList = new ArrayList<>();
        List<ImageEntity> trashList = new ArrayList<>();
        for (ImageEntity entity : list) {
            if (entity.isPrivate()) {
                trashList.add(entity);
            } else {
                imageInfoList.add(new FileMoveItem(entity));
            }
        }
        if (trashList.size() > 0) {
            ImageDataManager.getInstance().setRecycled(trashList, false);
            // When every item was private nothing is left to move: report success on the UI
            // thread, toast, deliver code 10 and skip the task. In a mixed list the private items
            // are already done, and the callback reflects only the moved ones.
            if (trashList.size() == list.size()) {
                if (callback != null) {
                    activity.runOnUiThread(() -> callback.onResult(true));
                }
                ToastUtil.show(activity, StringRes.restore_success);
                EventBus.getInstance().deliver(DataChangeEvent2.of(10));
                return;
            }
        }

        WriteTask task = new WriteTask(activity, imageInfoList)
                .setProgressHandler(new WriteProgressHandler());

        task.setWriteOperation(new app.gallery.util.PathUpdateListener());
        task.setCompleteCallback(new app.gallery.util.ResultDoneCallback(callback, activity));

        ImageLoaderConfig.getInstance().execute(task);
    }

    /**
     * Runs after the confirm dialog. When shouldUseCopy holds, the items are deleted outright;
     * otherwise they go to the recycle bin through hideImagesWithCheck.
     */
    private static void onHideConfirmed(BaseActivity activity, List<ImageEntity> list, ResultCallback callback, View v) {
        if (shouldUseCopy()) {
            hideImages(activity, list, callback);
        } else {
            hideImagesWithCheck(activity, list, callback);
        }
    }

    /**
     * With 50,000,000 bytes or less free it shows a long toast and returns without asking. The
     * callback is not called on that exit. Otherwise confirming leads to trashImages.
     */
    public static void showLowStorageDialog(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        if (DeviceStorage.getAvailableBytes() <= 50000000L) {
            ToastUtil.showLong(activity, StringRes.storage_not_enough);
            return;
        }
        BaseDialog dialog = new ConfirmDialog(activity, v -> trashImages(list, callback, activity, v));
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds degrees to the stored orientation modulo 360, so 270 plus 180 gives 90. Java's % keeps
     * the sign, so 0 plus -90 gives -90.
     */
    public static void rotateImage(ImageEntity entity, int degrees) {
        int orientation = (entity.getOrientation() + degrees) % 360;
        entity.setOrientation(orientation);
        int width = entity.getWidth();
        int height = entity.getHeight();
        // 非 180 度旋转时宽高互换
        if (degrees != 180) {
            // For a turn of 90, a 4000×3000 entity becomes 3000×4000; a turn of exactly 180 keeps
            // both.
            entity.setWidth(height);
            entity.setHeight(width);
        }
        // Private items keep their rotation in ImageDataManager and others in MediaDatabase. Both
        // receive the new absolute orientation, not the delta.
        if (entity.isPrivate()) {
            ImageDataManager.getInstance().updateRotation(entity, orientation);
        } else {
            MediaDatabase.getInstance().updateRotation(entity, orientation);
        }
        FileUtils.touchFile(entity.getPath());
        EventBus.getInstance().deliver(DataChangeEvent2.of(3));
    }

    /**
     * Runs on a pool thread, started by hideImagesWithCheck. No result from setRecycled is
     * checked, so the callback gets true. It is posted to the UI thread.
     */
    private static void hideImagesAsync(List<ImageEntity> list, ResultCallback callback, BaseActivity activity) {
        ImageDataManager.getInstance().setRecycled(list, true);
        if (callback != null) {
            activity.runOnUiThread(() -> callback.onResult(true));
        }
        ToastUtil.show(activity, StringRes.delete_success);
        EventBus.getInstance().deliver(DataChangeEvent2.of(6));
    }

    /**
     * A null album path leaves each item's privacy album path as it is.
     */
    public static boolean moveToSecureAlbumDefault(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        return moveToSecureAlbum(activity, list, null, callback);
    }

    /**
     * Moves items into the privacy space. It returns false only when no password or pattern is
     * set; the list and callback are then parked on the activity with setPendingResume and the
     * password screen opens. A true result means the task was queued, not that the move worked.
     */
    public static boolean moveToSecureAlbum(BaseActivity activity, List<ImageEntity> list, String albumPath, ResultCallback callback) {
        // 判断是否有隐私空间密码设置
        if (!hasPrivacyPassword()) {
            activity.setPendingResume(list, callback);
            SetPasswordActivity.start(activity);
            return false;
        }
        List<WriteItem> imageInfoList = new ArrayList<>();
        for (ImageEntity entity : list) {
            imageInfoList.add(new FileMoveItem(entity));
        }
        WriteTask task = new WriteTask(activity, imageInfoList)
                .setProgressHandler(new WriteProgressHandler());
        task.setSecure(true);
        task.setWriteOperation(new WriteOperation() {
            @Override
            public void prepare(Context context, WriteItem info) {
                ImageEntity entity = (ImageEntity) info.getData();
                // Privacy path from the current path, with the same type codes as the recycle bin:
                // 1 for images, 3 otherwise.
                entity.setTargetPath(StorageUtils.getPrivacyPath(context, entity.getPath(), entity.isImage() ? 1 : 3));
            }

            @Override
            public void commit(Context context, WriteItem info, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) info.getData();
                    // Same order as the recycle move: the record is removed while the entity still
                    // has its old path, which then becomes its original path for a later restore.
                    String path = entity.getPath();
                    PlaylistPlayer.getInstance().removeEntities(entity.copy(), entity);
                    MediaDatabase.getInstance().deleteImage(entity);
                    entity.setOriginalPath(path);
                    entity.setPrivacyTime(System.currentTimeMillis());
                    entity.setPath(entity.getTargetPath());
                    // A null or empty album name leaves the entity's privacy album path untouched.
                    if (!TextUtils.isEmpty(albumPath)) {
                        entity.setPrivacyAlbumPath(albumPath);
                    }
                    ImageDataManager.getInstance().insert(entity);
                    MediaStoreSync.getInstance().add(entity.getTargetPath());
                    MediaStoreSync.getInstance().remove(path);
                }
            }
        });
        task.setCompleteCallback(new WriteTask.CompleteCallback() {
            @Override
            public void onComplete(List list, int successCount) {
                if (callback != null) callback.onResult(successCount > 0);
                if (successCount > 0) {
                    // On success, AutoDismissDialog shows only when activity.isEnabled() holds and
                    // the screen is not a BasePrivacyActivity; otherwise a toast shows.
                    if (activity.isEnabled() && !(activity instanceof BasePrivacyActivity)) {
                        (new AutoDismissDialog(activity)).show();
                    } else {
                        ToastUtil.show(activity, StringRes.hide_success);
                    }
                    EventBus.getInstance().deliver(DataChangeEvent2.of(6));
                } else {
                    ToastUtil.show(activity, StringRes.operation_failed);
                }
            }
        });
        ImageLoaderConfig.getInstance().execute(task);
        return true;
    }

    /**
     * Uses request code 1. If starting the activity fails, for example with no camera app, the
     * error is printed and ignored.
     */
    public static void launchCamera(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        try {
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the files into the group's album. When FileUtils.hasEnoughSpace fails it returns at
     * once, with no toast here and no callback.
     */
    public static void moveImagesToAlbum(Context context, List<ImageEntity> list, GroupEntity group, ResultCallback callback) {
        if (!FileUtils.hasEnoughSpace(context, list, group.getAlbumPath())) {
            return;
        }
        List<WriteItem> imageInfoList = new ArrayList<>();
        for (ImageEntity entity : list) {
            imageInfoList.add(new AlbumMoveItem(entity));
        }
        File albumDir = new File(group.getAlbumPath());
        // An album folder that exists is passed as it is; one not yet created gets a trailing
        // separator, so /sdcard/Pictures/Trip becomes /sdcard/Pictures/Trip/ for buildTargetPath.
        String targetPath = albumDir.isDirectory() ? group.getAlbumPath() : group.getAlbumPath() + File.separator;
        WriteTask task = new WriteTask(context, imageInfoList)
                .setProgressHandler(new WriteProgressHandler());

        task.setWriteOperation(new WriteOperation() {
            @Override
            public void prepare(Context context, WriteItem info) {
                ImageEntity entity = (ImageEntity) info.getData();
                entity.setTargetPath(PathUtils.buildTargetPath(entity.getPath(), targetPath));
            }

            @Override
            public void commit(Context context, WriteItem info, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) info.getData();
                    String srcPath = entity.getPath();
                    String newPath = entity.getTargetPath();
                    entity.setPath(newPath);
                    FileUtils.touchFile(entity.getPath());
                    entity.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
                    entity.setBucketName(group.getBucketName());
                    // A group with an empty path has not been saved yet. The first moved file
                    // gives it a path, the cached album count as both sort values, and album type
                    // 1, and it is saved once. Later items find the path set and skip this.
                    if (TextUtils.isEmpty(group.getPath())) {
                        group.setSort(AlbumManager.getCachedCount());
                        group.setDefaultSort(AlbumManager.getCachedCount());
                        group.setAlbumType(1);
                        group.setPath(newPath);
                        MediaDatabase.getInstance().saveAlbum(group);
                    }
                    // The moved item takes the hidden flag that MediaDatabase holds for the target
                    // album.
                    entity.setHidden(MediaDatabase.getInstance().getHiddenFlag(group));
                    // The row is matched by its old path, which is why srcPath is read before
                    // setPath.
                    MediaDatabase.getInstance().updateImageByPath(entity, srcPath);
                    MediaStoreSync.getInstance().move(srcPath, newPath);
                }
            }
        });
        task.setCompleteCallback(new WriteTask.CompleteCallback() {
            @Override
            public void onComplete(List list, int successCount) {
                if (callback != null) {
                    callback.onResult(successCount > 0);
                }
                if (successCount > 0) {
                    // The success count is passed into the message as a string, e.g. "3".
                    ToastUtil.showText(context, context.getString(StringRes.album_move_success, successCount + ""));
                    EventBus.getInstance().deliver(DataChangeEvent2.of(4));
                } else {
                    ToastUtil.show(context, StringRes.album_action_failed);
                }
            }
        });
        ImageLoaderConfig.getInstance().execute(task);
    }

    /**
     * Renames in place, keeping the extension. It returns false with a toast when the new name
     * already exists in the same folder; otherwise true once queued. No failure toast shows when
     * nothing succeeds.
     */
    public static boolean renameImage(Context context, ImageEntity entity, String newName, ResultCallback callback) {
        String ext = FileNameUtils.getExtension(entity.getPath(), true);
        // getExtension's result is appended directly after newName, and the file is checked for in
        // the same parent folder.
        String newPath = new File(entity.getPath()).getParent() + File.separator + newName + ext;
        if (new File(newPath).exists()) {
            ToastUtil.show(context, StringRes.file_name_exists);
            return false;
        }
        List<WriteItem> infoList = new ArrayList<>();
        // The target path is set here, before the task runs, which is why prepare can stay empty.
        entity.setTargetPath(PathUtils.buildRenamedPath(entity.getPath(), newName));
        infoList.add(new RenameItem(entity));
        WriteTask task = new WriteTask(context, infoList)
                .setProgressHandler(new WriteProgressHandler());
        task.setWriteOperation(new WriteOperation() {
            // The scanner reports the path it scanned. The new media id is stored only if that is
            // still the entity's path.
            private static void applyScannedId(ImageEntity entity, String path, Uri uri) {
                if (path.equals(entity.getPath())) {
                    entity.setMediaId(ContentUris.parseId(uri));
                }
            }

            @Override
            public void prepare(Context context, WriteItem info) {
            }

            @Override
            public void commit(Context context, WriteItem info, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) info.getData();
                    String oldPath = entity.getPath();
                    entity.setPath(entity.getTargetPath());
                    MediaDatabase.getInstance().updateImageByPath(entity, oldPath);
                    MediaStoreSync.getInstance().rename(oldPath, entity.getTargetPath());
                    FileUtils.touchFile(entity.getPath());
                    String[] newPaths = new String[]{entity.getPath()};
                    // After the record and the media store row move, the new file is scanned so
                    // applyScannedId can set a fresh media id. The scan may finish after commit
                    // returns.
                    MediaScannerConnection.scanFile(context, newPaths, null, (s1, uri) -> applyScannedId(entity, s1, uri));
                }
            }
        });
        task.setCompleteCallback(new WriteTask.CompleteCallback() {
            @Override
            public void onComplete(List list, int successCount) {
                if (callback != null) {
                    callback.onResult(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.showText(context, context.getString(StringRes.rename_success));
                    EventBus.getInstance().deliver(DataChangeEvent2.of(2));
                }
            }
        });
        ImageLoaderConfig.getInstance().execute(task);
        return true;
    }

    /**
     * The output folder is null when MediaUris.hasFullAccess is false for the path. Otherwise it
     * is the parent of the original path for a private item, so not the privacy folder, and the
     * parent of the current path for others.
     */
    private static void openPhotoEditor(ImageEntity entity, BaseActivity activity) {
        String path = entity.getPath();
        String parent = MediaUris.hasFullAccess(path) ? (entity.isPrivate() ? new File(entity.getOriginalPath()) : new File(entity.getPath())).getParent() : null;
        // One PhotoEditSaveDelegate, built on the source path, serves as both the share delegate
        // and the save listener.
        PhotoEditSaveDelegate saveDelegate = new PhotoEditSaveDelegate(path);
        AccountManager.startEditor(
                activity,
                3,
                new EditorParams().setOutputDir(parent).setGoShareDelegate(saveDelegate).setPhotoSaveListener(saveDelegate).setImageEntity(entity)
        );
    }

    /**
     * The ad-on-resume flag is set only when the collage starts from MainActivity.
     */
    private static void openCollageForPhotos(BaseActivity activity, List<ImageEntity> list) {
        if (activity instanceof MainActivity) {
            GalleryAds.setShowAdOnResume(true);
        }
        CollageSelectActivity.startFreestyle(activity, list);
    }

    /**
     * Images that fail FileUtils.isSizeAllowed are refused with a toast. Otherwise the editor
     * opens as a runnable handed to the interstitial ad helper.
     */
    public static void editImage(BaseActivity activity, ImageEntity entity) {
        if (!FileUtils.isSizeAllowed(entity)) {
            ToastUtil.show(activity, StringRes.edit_not_supported);
            return;
        }
        Runnable openEditor = () -> app.gallery.util.ActionDialogs.openPhotoEditor(entity, activity);
        GalleryAds.showFeaturesInterstitialAd(activity, openEditor);
    }

    public static boolean collageFromPhotos(BaseActivity activity, List<ImageEntity> list) {
        // At most 9 items: 10 show the limit toast with 9 and return false, with no ad.
        if (list.size() > 9) {
            ToastUtil.showText(activity, activity.getString(StringRes.select_max_limit, 9));
            return false;
        }
        Runnable openCollage = () -> app.gallery.util.ActionDialogs.openCollageForPhotos(activity, list);
        GalleryAds.showFeaturesInterstitialAd(activity, openCollage);
        return true;
    }

    private static boolean isNotPhoto(ImageEntity entity) {
        return !entity.isImage();
    }

    private static void openCollageForVideos(BaseActivity activity, List<ImageEntity> list) {
        if (activity instanceof MainActivity) {
            GalleryAds.setShowAdOnResume(true);
        }
        CollageSelectActivity.startCollage(activity, list);
    }

    /**
     * Keeps only images, removing the rest from the caller's list in place, then allows up to 18.
     * With 19 images it shows the limit toast and returns false.
     */
    public static boolean collageFromVideos(BaseActivity activity, List<ImageEntity> list) {
        ListUtils.removeIf(list, item -> app.gallery.util.ActionDialogs.isNotPhoto((ImageEntity) item));
        if (list.size() > 18) {
            ToastUtil.showText(activity, activity.getString(StringRes.select_max_limit, 18));
            return false;
        } else {
            Runnable openCollage = () -> app.gallery.util.ActionDialogs.openCollageForVideos(activity, list);
            GalleryAds.showFeaturesInterstitialAd(activity, openCollage);
            return true;
        }
    }

    /**
     * Sends the image to Android printing through PrintHelper with scale mode 1, which is fit. The
     * bitmap is loaded synchronously, and createShortcutAsync runs this on a pool thread. The job
     * name falls back to the package name when the file name is null. Errors are printed and
     * ignored.
     */
    private static void createShortcut(BaseActivity activity, ImageEntity entity) {
        try {
            PrintHelper shortcutHelper = new PrintHelper(activity.mContext);
            shortcutHelper.setScaleMode(1);
            Bitmap bitmap = ImageLoader.loadBitmap(activity, entity);
            String name = PathUtils.getFileName(entity.getPath());
            if (name == null) {
                name = activity.getPackageName();
            }
            shortcutHelper.printBitmap(name, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isNotPhotoEntity(ImageEntity entity) {
        return !entity.isImage();
    }

    /**
     * Uses request code 4.
     */
    private static void openVideoCut(BaseActivity activity, ImageEntity entity) {
        VideoCutActivity.start(activity, entity, 4);
    }

    public static void createShortcutAsync(BaseActivity activity, ImageEntity entity) {
        ThreadPools.getFiveThreadPool().execute(() -> createShortcut(activity, entity));
    }

    /**
     * First filters the list to images in place, so both choices see only images. Positive leads
     * to the photo collage (up to 9), negative to collageFromVideos (up to 18). Returns the dialog
     * after showing it.
     */
    public static ChoiceDialog showSelectionDialog(BaseActivity activity, List<ImageEntity> list) {
        ListUtils.removeIf(list, item -> app.gallery.util.ActionDialogs.isNotPhotoEntity((ImageEntity) item));
        ChoiceDialog choiceDialog = new ChoiceDialog(activity, new ChoiceDialog.ChoiceListener() {
            @Override
            public boolean onPositive() {
                return collageFromPhotos(activity, list);
            }

            @Override
            public boolean onNegative() {
                return collageFromVideos(activity, list);
            }
        });
        choiceDialog.show();
        return choiceDialog;
    }

    public static void cutVideo(BaseActivity activity, ImageEntity entity) {
        Runnable openVideoCut = () -> app.gallery.util.ActionDialogs.openVideoCut(activity, entity);
        GalleryAds.showFeaturesInterstitialAd(activity, openVideoCut);
    }

    public static void openWith(Context context, ImageEntity entity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = MediaUris.getFileUri(context, entity.getPath());
        String mime = entity.isImage() ? "image/*" : "video/*";
        intent.setDataAndType(uri, mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(StringRes.open_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAsWallpaper(BaseActivity activity, ImageEntity entity) {
        // When RomUtils.isMiui holds, it first tries the system theme manager's wallpaper screen
        // by explicit component. Any exception, such as a missing component, falls through to the
        // app's own dialog.
        if (RomUtils.isMiui()) {
            try {
                Uri uri = MediaUris.getFileUri(activity, entity.getPath());
                ComponentName cn = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(cn);
                activity.startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }
        showWallpaperDialog(activity, entity);
    }

    /**
     * Offers the image through a chooser to apps that accept ATTACH_DATA, passing its orientation,
     * with request code 7.
     */
    public static void attachImage(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", entity.getOrientation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        // Ordinary items get a MediaStore image URI below API 31, or when storage is accessible.
        // Private items, and ordinary items without storage access from API 31, get a file URI
        // from MediaUris.
        if (!entity.isPrivate() && (Build.VERSION.SDK_INT < 31 || MediaStoreUtils.isStorageAccessible())) {
            uri = MediaUris.getImageUri(activity, entity.getPath());
        } else {
            uri = MediaUris.getFileUri(activity, entity.getPath());
        }
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(StringRes.set_as)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null entity does nothing. NEW_TASK lets a non-activity context start the chooser.
     */
    public static void shareImage(Context context, ImageEntity entity) {
        if (entity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String mime = entity.isImage() ? "image/*" : "video/*";
            intent.setType(mime);
            Uri uri = MediaUris.getMediaUri(context, entity);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(StringRes.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes recycle-bin items older than the retention setting for good; a negative setting
     * turns this off. It has no progress handler, so it runs without progress UI.
     */
    public static void cleanOldImages(Context context, List<ImageEntity> list, ResultCallback callback) {
        if (Settings2.autoHideSeconds < 0) return;
        List<WriteItem> imageInfoList = new ArrayList<>();
        WriteTask task = new WriteTask(context, imageInfoList)
                .setProgressHandler(null);
        long now = System.currentTimeMillis();
        for (ImageEntity imageEntity : list) {
            // The setting counts days: 30 gives 30 × 86,400,000 = 2,592,000,000 ms. The 24L makes
            // the product a long, because that value is above the int limit of 2,147,483,647. With
            // 0, any item recycled more than a millisecond ago qualifies.
            if (now - imageEntity.getRecycleTime() > Settings2.autoHideSeconds * 24L * 60 * 60 * 1000) {
                imageInfoList.add(new DeleteItem(imageEntity));
            }
        }
        // The task is built either way but runs only when something qualified. With nothing to
        // delete, the callback is never called.
        if (imageInfoList.size() > 0) {
            task.setWriteOperation(new WriteOperation() {
                @Override
                public void prepare(Context context, WriteItem info) {
                }

                @Override
                public void commit(Context context, WriteItem info, boolean success) {
                    if (success) {
                        ImageEntity entity = (ImageEntity) info.getData();
                        // These items all come from the recycle bin, so only their
                        // ImageDataManager rows are removed.
                        ImageDataManager.getInstance().deleteByPath(entity.getPath());
                    }
                }
            });
            task.setCompleteCallback(new WriteTask.CompleteCallback() {
                @Override
                public void onComplete(List list, int successCount) {
                    if (callback != null) callback.onResult(successCount > 0);
                    if (successCount > 0) {
                        EventBus.getInstance().deliver(DataChangeEvent2.of(0));
                    }
                }
            });
            ImageLoaderConfig.getInstance().execute(task);
        }
    }

    /**
     * The dialog's listener slots are reused. onRename sets both the home and the lock screen,
     * onShare only the lock screen, onOpenFile only the home screen, and onDelete hands over to
     * attachImage.
     */
    private static void showWallpaperDialog(BaseActivity activity, ImageEntity entity) {
        MediaActionDialog dialog = new MediaActionDialog(activity, new MediaActionDialog.MediaActionListener() {
            @Override
            public void onRename() {
                SetWallpaperActivity.startBoth(activity, entity);
            }

            @Override
            public void onShare() {
                SetWallpaperActivity.startLock(activity, entity);
            }

            @Override
            public void onOpenFile() {
                SetWallpaperActivity.startHome(activity, entity);
            }

            @Override
            public void onDelete() {
                attachImage(activity, entity);
            }
        });

        dialog.show();
    }

    // 依次按标记 videomaker、veditorMaker 和包名查找推荐应用
    private static GiftEntity findVideoMakerGift(String packageName, List<GiftEntity> gifts) {
        // Three full passes make the order strict: any videomaker app id beats any veditorMaker
        // one, which beats a package-name match, even when the weaker match comes first in the
        // list. Null ids and names are skipped, and the result is null when nothing matches.
        for (GiftEntity ent : gifts) {
            String appId = ent.getAppId();
            if (appId != null && appId.contains("videomaker")) {
                return ent;
            }
        }
        for (GiftEntity ent : gifts) {
            String appId = ent.getAppId();
            if (appId != null && appId.contains("veditorMaker")) {
                return ent;
            }
        }
        for (GiftEntity ent : gifts) {
            String pkg = ent.getPackageName();
            if (pkg != null && pkg.contains(packageName)) {
                return ent;
            }
        }
        return null;
    }

    /**
     * Takes the first path that applies. A matching gift entry is promoted through GiftLauncher
     * when not installed, or launched when installed. Without one, the slideshow package is
     * launched if installed, or else its market page opens. If the market cannot open, the gift
     * wall shows.
     */
    public static void openSlideshowMaker(BaseActivity activity) {
        GiftEntity targetGift = (GiftEntity) GiftManager.getInstance().getGiftLoader().query(list -> app.gallery.util.ActionDialogs.findVideoMakerGift("photo.video.maker.music.slideshow", list));
        final String slideshowAppPackage = "photo.video.maker.music.slideshow";
        if (targetGift != null) {
            if (!targetGift.isInstalled()) {
                GiftLauncher.showGift(activity, targetGift, null);
            } else {
                app.gallery.util.ActionDialogs.launchApp(activity, targetGift.getPackageName());
            }
        } else if (MarketUtils.isInstalled(activity, slideshowAppPackage)) {
            launchApp(activity, slideshowAppPackage);
        } else if (!MarketUtils.openMarket(activity, MarketUtils.getMarketUrl(slideshowAppPackage))) {
            GiftManager.getInstance().openGiftWall(activity);
        }
    }

    /**
     * Returns the pick to the calling app and closes. It uses a content URI from the media id,
     * under the images or video collection, or the file URI when the id is 0 or no URI could be
     * built. -1 is RESULT_OK. A failure while setting the result shows a generic failure toast.
     */
    public static void setResultUri(BaseActivity activity, ImageEntity entity) {
        Intent resultIntent = new Intent();
        Uri mediaUri = null;
        try {
            mediaUri = ContentUris.withAppendedId(
                    entity.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    entity.getMediaId());
        } catch (Exception ignored) {
        }
        if (entity.getMediaId() == 0 || mediaUri == null) {
            resultIntent.setData(Uri.fromFile(new File(entity.getPath())));
        } else {
            resultIntent.setData(mediaUri);
        }
        try {
            resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.setResult(-1, resultIntent);
            AndroidUtil.end(activity);
        } catch (Exception e) {
            ToastUtil.show(activity, LibStrings.failed);
        }
    }

    /**
     * Action true means the activity closes after a successful transfer.
     */
    public static void copyImagesToAlbum(BaseActivity activity, List<ImageEntity> list, GroupEntity group) {
        app.gallery.util.ActionDialogs.copyOrMoveToAlbum(activity, list, group, true);
    }

    /**
     * Copies the files into the group's album. When the space check fails it does nothing: no
     * toast and no callback. The target folder follows the same rule as moveImagesToAlbum.
     */
    public static void copyImagesToAlbumTask(Context context, List<ImageEntity> list, GroupEntity group, ResultCallback callback) {
        if (FileUtils.hasEnoughSpace(context, list, group.getAlbumPath())) {
            List<WriteItem> infoList = new ArrayList<>();
            for (ImageEntity entity : list) {
                infoList.add(new CopyItem(entity));
            }
            File albumDir = new File(group.getAlbumPath());
            String targetPath = albumDir.isDirectory() ? group.getAlbumPath() : group.getAlbumPath() + File.separator;
            WriteTask task = new WriteTask(context, infoList)
                    .setProgressHandler(new WriteProgressHandler());

            task.setWriteOperation(new WriteOperation() {
                @Override
                public void prepare(Context context, WriteItem info) {
                    ImageEntity entity = (ImageEntity) info.getData();
                    entity.setTargetPath(PathUtils.buildTargetPath(entity.getPath(), targetPath));
                }

                @Override
                public void commit(Context context, WriteItem info, boolean success) {
                    if (success) {
                        ImageEntity entity = (ImageEntity) info.getData();
                        String oldPath = entity.getPath();
                        String newPath = entity.getTargetPath();
                        // The copy becomes a new record: the source keeps its path and row, while
                        // the copy gets the new path and album. Its favourite time is cleared, so
                        // copying a favourite does not create a second favourite.
                        ImageEntity image = entity.copy();
                        image.setPath(newPath);
                        image.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
                        image.setBucketName(group.getBucketName());
                        image.setFavoriteTime(0L);
                        // Same first-save rule for a new album as moveImagesToAlbum: only the
                        // first copied file sets the group's path.
                        if (TextUtils.isEmpty(group.getPath())) {
                            group.setSort(AlbumManager.getCachedCount());
                            group.setDefaultSort(AlbumManager.getCachedCount());
                            group.setAlbumType(1);
                            group.setPath(newPath);
                            MediaDatabase.getInstance().saveAlbum(group);
                        }
                        MediaDatabase.getInstance().upsertImage(image);
                        MediaStoreSync.getInstance().insert(newPath, CursorMapper.toContentValues(image));
                    }
                }
            });
            task.setCompleteCallback(new WriteTask.CompleteCallback() {
                @Override
                public void onComplete(List list, int successCount) {
                    if (callback != null) {
                        callback.onResult(successCount > 0);
                    }
                    if (successCount > 0) {
                        ToastUtil.showText(context, context.getString(StringRes.album_copy_success, successCount + ""));
                        EventBus.getInstance().deliver(DataChangeEvent2.of(5));
                    } else {
                        ToastUtil.show(context, StringRes.album_action_failed);
                    }
                }
            });
            ImageLoaderConfig.getInstance().execute(task);
        }
    }

    /**
     * The dialog is returned even when show() threw and nothing appeared.
     */
    public static ConfirmDeleteDialog showHideOrCopyDialog(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(activity, list, v -> app.gallery.util.ActionDialogs.onHideConfirmed(activity, list, callback, v));
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
        return dialog;
    }

    /**
     * Checks space before asking, and the dialog's choice decides copy or move. The action flag
     * decides whether the activity closes on success.
     */
    public static void copyOrMoveToAlbum(BaseActivity activity, List<ImageEntity> list, GroupEntity group, boolean action) {
        if (!FileUtils.hasEnoughSpace(activity, list, group.getAlbumPath())) {
            return;
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, list.size(), group.getBucketName(), useCopy -> app.gallery.util.ActionDialogs.applyAlbumTransfer(activity, list, group, action, useCopy));
        dialog.show();
    }

    /**
     * Both branches check space again before building their task.
     */
    private static void applyAlbumTransfer(BaseActivity activity, List<ImageEntity> list, GroupEntity group, boolean action, boolean useCopy) {
        if (useCopy) {
            app.gallery.util.ActionDialogs.copyImagesToAlbumTask(activity, list, group, success -> app.gallery.util.ActionDialogs.finishOnSuccess(action, activity, success));
        } else {
            app.gallery.util.ActionDialogs.moveImagesToAlbum(activity, list, group, success -> app.gallery.util.ActionDialogs.finishOnSuccessMove(action, activity, success));
        }
    }

    /**
     * Closes with RESULT_OK only when the transfer succeeded and action is true; with action false
     * the screen stays open.
     */
    private static void finishOnSuccess(boolean action, BaseActivity activity, boolean success) {
        if (success && action) {
            activity.setResult(-1);
            AndroidUtil.end(activity);
        }
    }

    /**
     * Same rule for the move branch.
     */
    private static void finishOnSuccessMove(boolean action, BaseActivity activity, boolean success) {
        if (success && action) {
            activity.setResult(-1);
            AndroidUtil.end(activity);
        }
    }

    /**
     * The privacy lock is in force once a password or pattern is set: the privacy screens ask
     * for it again, and a move into privacy waiting for the password setup can go on.
     */
    public static boolean isLockEnabled() {
        return hasPrivacyPassword();
    }

    /**
     * Whether returning to a privacy screen has to show the lock screen: only with a password or
     * pattern to ask for.
     */
    public static boolean needLock() {
        return hasPrivacyPassword();
    }

    /**
     * Whether the security question for password recovery is set up.
     */
    public static boolean isSecuritySet() {
        return hasPasswordRecovery();
    }

    /**
     * Opens the camera app; same as launchCamera (request code 1, which refreshes the newest
     * items on return).
     */
    public static void openCamera(BaseActivity activity) {
        launchCamera(activity);
    }

    /**
     * Moves the items into the privacy space, into the privacy album of that name (null or empty:
     * each item keeps the album it carries). Without a password the move waits for the password
     * setup and goes on through resumeOperation.
     */
    public static boolean confirmFileOperation(BaseActivity activity, List list, String name, ResultCallback callback) {
        return moveToSecureAlbum(activity, list, name, callback);
    }

    /**
     * Goes on with a move into privacy that waited for the password setup.
     */
    public static void resumeOperation(BaseActivity activity, List list, OperationCallback callback) {
        // The method reference turns the OperationCallback into a ResultCallback, and a null
        // callback stays null. No album path is passed, so items keep their own.
        moveToSecureAlbum(activity, list, null, callback == null ? null : callback::onResult);
    }

    /**
     * Pins the albums and groups to the top of the list, or unpins them, and saves that on a pool
     * thread. Returns false, changing nothing, for an empty list.
     */
    public static boolean checkAndConfirm(List<GroupEntity> groups, boolean pinned) {
        if (groups == null || groups.isEmpty()) {
            return false;
        }
        // The whole batch shares one timestamp, and 0 marks unpinned.
        long now = System.currentTimeMillis();
        for (GroupEntity group : groups) {
            group.setPinTime(pinned ? now : 0);
        }
        // The pool thread gets a copy of the list, so later changes to the caller's list do not
        // change what is saved. DataChangeEvent3 is posted after the last save.
        List<GroupEntity> list = new ArrayList<>(groups);
        ThreadPools.getFiveThreadPool().execute(() -> {
            for (GroupEntity group : list) {
                MediaDatabase.getInstance().saveAlbum(group);
            }
            EventBus.getInstance().post(new DataChangeEvent3());
        });
        return true;
    }

    /**
     * Asks before the chosen entries leave their group, saying so; the callback gets true only on
     * confirm (cancel does not call it).
     */
    public static void confirmAction(BaseActivity activity, List list, ResultCallback callback) {
        BaseDialog dialog = new ConfirmDialog(activity, activity.getString(StringRes.removeFromGroup),
                activity.getString(StringRes.remove_from_group_message), v -> {
            if (callback != null) {
                callback.onResult(true);
            }
        });
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the items to the favourites album (album id 2), or takes them out.
     */
    public static boolean addToSpecialAlbum(BaseActivity activity, List<ImageEntity> list, boolean favorite) {
        return setImagesFavorite(activity, list, favorite);
    }

    /**
     * Copies or moves the items into the album, as the user picks; the screen closes after a
     * successful transfer.
     */
    public static void addToAlbum(BaseActivity activity, List<ImageEntity> list, GroupEntity group) {
        copyOrMoveToAlbum(activity, list, group, true);
    }

    /**
     * Imports media into the privacy space: with privacy albums given, the user first picks one
     * (or names a new one); otherwise the picker opens for no album.
     */
    public static void showImportDialog(BaseActivity activity, List albums) {
        if (albums == null || albums.isEmpty()) {
            AddPrivacyActivity.start(activity, "");
            return;
        }
        new GroupPickerDialog(activity, albums, new GroupPickerDialog.GroupPickerCallback() {
            @Override
            public void onAddClick() {
                // The add entry opens the activity's privacy password dialog rather than starting
                // the import.
                activity.showPrivacyPasswordDialog();
            }

            @Override
            public void onGroupPicked(GroupEntity group) {
                // A null group starts the import with an empty album name.
                AddPrivacyActivity.start(activity, group == null ? "" : group.getBucketName());
            }
        }).show();
    }

    /**
     * The favourite entry of a selection menu (it reads "remove" when all are favourites); same
     * as setImagesFavorite.
     */
    public static boolean showHideDialog(BaseActivity activity, List<ImageEntity> list, boolean favorite) {
        return setImagesFavorite(activity, list, favorite);
    }

    /**
     * A tapped image of a picture picker is the pick: it goes back to the asking app; same as
     * setResultUri.
     */
    public static void openImage(BaseActivity activity, ImageEntity entity) {
        setResultUri(activity, entity);
    }

    /**
     * Offers the image to the apps that crop and use it (contact photo, wallpaper); same as
     * attachImage, which also serves private items.
     */
    public static void cropImage(BaseActivity activity, ImageEntity entity) {
        attachImage(activity, entity);
    }

    /**
     * Pins the albums to the top, or unpins them; same as checkAndConfirm.
     */
    public static boolean setPinned(List<GroupEntity> groups, boolean pinned) {
        return checkAndConfirm(groups, pinned);
    }

    /**
     * Asks before deleting groups whose albums hold items, saying that the items go for good; the
     * callback gets true only on confirm.
     */
    public static void requestPermission(BaseActivity activity, List list, ResultCallback callback) {
        // The callback is called without a null check, so it must not be null. The list is not
        // used.
        new ConfirmDialog(activity, activity.getString(StringRes.delete), activity.getString(StringRes.delete_albums_message),
                v -> callback.onResult(true)).show();
    }

    /**
     * Opens the video in the cutter; same as cutVideo.
     */
    public static void editVideo(BaseActivity activity, ImageEntity entity) {
        cutVideo(activity, entity);
    }

    /**
     * Sets the first of the items as wallpaper; same as setAsWallpaper.
     */
    public static void setWallpaper(BaseActivity activity, List<ImageEntity> list) {
        // The list must not be empty, because get(0) throws on an empty list.
        setAsWallpaper(activity, list.get(0));
    }

    /**
     * Prints the image; same as createShortcutAsync, which sends it to the print service.
     */
    public static void printImage(BaseActivity activity, ImageEntity entity) {
        createShortcutAsync(activity, entity);
    }

    /**
     * Moves the items out of the privacy space; same as restoreFromPrivacy.
     */
    public static void moveOutOfPrivacy(Context context, List<ImageEntity> list, ResultCallback callback) {
        restoreFromPrivacy(context, list, callback);
    }

    /**
     * Asks, then deletes the items or moves them to the recycle bin; same as
     * showHideOrCopyDialog.
     */
    public static void deleteImages(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        showHideOrCopyDialog(activity, list, callback);
    }

    /**
     * Same as deleteImages.
     */
    public static void showConfirm(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        showHideOrCopyDialog(activity, list, callback);
    }

    /**
     * Same as deleteImages.
     */
    public static void showPrivateDialog(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        showHideOrCopyDialog(activity, list, callback);
    }

    /**
     * The collage entry of a selection menu: photo or video collage of the items; same as
     * showSelectionDialog.
     */
    public static void showDeleteDialog(BaseActivity activity, List<ImageEntity> list) {
        showSelectionDialog(activity, list);
    }

    /**
     * Same as showDeleteDialog.
     */
    public static void showRemoveDialog(BaseActivity activity, List<ImageEntity> list) {
        showSelectionDialog(activity, list);
    }

    /**
     * The collage entry of the main menu; same as showSelectionDialog, the items picked on the
     * collage screen.
     */
    public static void openSelect(BaseActivity activity, List<ImageEntity> list) {
        showSelectionDialog(activity, list);
    }

    /**
     * The single-image entry of a selection menu; same as setAsWallpaper.
     */
    public static void showInfoDialog(BaseActivity activity, ImageEntity entity) {
        setAsWallpaper(activity, entity);
    }

    /**
     * Same as showInfoDialog.
     */
    public static void showPropertiesDialog(BaseActivity activity, ImageEntity entity) {
        setAsWallpaper(activity, entity);
    }

    /**
     * Adds the items to the favourites, or takes them out; same as setImagesFavorite.
     */
    public static boolean setFavorite(Context context, List<ImageEntity> list, boolean favorite) {
        return setImagesFavorite(context, list, favorite);
    }

    /**
     * Same as setFavorite.
     */
    public static boolean showFavoriteDialog(Context context, List<ImageEntity> list, boolean favorite) {
        return setImagesFavorite(context, list, favorite);
    }

    /**
     * New folders found when the main screen opens (their album rows have just been added): the
     * pages reload so that they show them. An empty list changes nothing.
     */
    public static void showNewFolders(BaseActivity activity, List folders, ResultCallback callback) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        // Posts code 0 through EventBus.getDefault() before calling back with true.
        EventBus.getDefault().post(DataChangeEvent2.create(0));
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * The main menu's folders entry: the list of all folders, where each can be shown or hidden.
     */
    public static void openFolders(BaseActivity activity) {
        ExcludeAlbumActivity.open(activity);
    }

    /**
     * Redeclares OperationCallback's onResult with the same signature, so a single lambda fits
     * both types and any ResultCallback can be passed where an OperationCallback is expected.
     */
    public interface ResultCallback extends OperationCallback {
        void onResult(boolean success);
    }

    /**
     * Told whether a screen-level operation (move, rename, regroup) worked; every ResultCallback
     * is one, so a pending hide can be resumed through it.
     */
    public interface OperationCallback {
        void onResult(boolean success);
    }
}
