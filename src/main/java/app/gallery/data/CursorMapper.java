/*
 * Keeps the app's media database in step with the Android media store for images and videos. A
 * full scan (scanMedia) reads every media-store row, inserts new paths, updates changed rows,
 * deletes rows whose files are gone and revives soft-deleted rows. A recent scan (syncNewImages)
 * reads only the newest rows and only inserts. Both then post change events and fill capture
 * times, durations and coordinates for the inserted items before starting location lookup. Scans
 * run as tasks on thread pools and are triggered by the public refresh methods, by the content
 * observer set up in register, or by storage changes.
 */
package app.gallery.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.gallery.core.LocationLoader;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.gallery.event.ImageUpdateEvent;
import app.gallery.event.ItemList;
import app.gallery.event.SelectedItemList;
import app.gallery.util.DateFormatter;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.loading.StringStore;
import app.storage.PathUtils;
import app.threading.ThreadPools;
import media.scan.ImageScanner;
import listener.MediaStoreListener;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import app.helper.StorageHelper;

import common.AppContext;
import common.CursorUtils;
import common.FeatureSwitch;

import permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance; it is the callback for location results and the listener for storage
 * changes that trigger a full scan.
 */
public class CursorMapper implements LocationLoader.ResultListener, MediaStoreListener {

    /**
     * Registered on both the image and the video external URIs in register, and removed from both
     * in unregister.
     */
    private final MediaObserver observer;
    private final Context context;
    /**
     * Row count for scanRecent.
     */
    private final int maxRecentCount = 200;
    /**
     * Row count for scanLatest; syncNewImages compares its limit to this value to decide whether
     * to resolve the pending path.
     */
    private final int latestCount = 5;

    /**
     * Started at the end of fillLocation; its results arrive in onResult.
     */
    private final LocationLoader loader;
    private static CursorMapper instance;
    /**
     * Shared by every readEntity call: the last distinct capture time handed out, and how many
     * following rows had that same time.
     */
    private static long lastDateTaken;
    private static long dateTakenSeq;

    /**
     * Private so that getInstance is the only way to create the mapper.
     */
    private CursorMapper() {
        this.context = AppContext.getInstance().getContext();
        this.observer = new MediaObserver();
        this.loader = new LocationLoader(this.context);
        this.loader.setCallback(this);
    }

    /**
     * Inserts the newest `limit` media-store rows whose lowercase path is not yet a key of the
     * database map, then notifies listeners and fills capture time and location for the inserted
     * rows only; rows already stored are never updated here.
     */
    private void syncNewImages(Context context0, int limit) {

        // Paths are looked up lowercased below, so matching ignores case.
        Map<String, ImageEntity> localImageMap = MediaDatabase.getInstance().getImagesByPath();

        List<ImageEntity> newImageEntityList = new ArrayList<>();
        List<ImageEntity> latestList = queryRecentMedia(context0, limit);

        for (ImageEntity resultEntity : latestList) {
            ImageEntity localEntity = localImageMap.get(resultEntity.getPath().toLowerCase());
            if (localEntity == null) {
                newImageEntityList.add(resultEntity);
            }
        }

        if (!newImageEntityList.isEmpty()) {
            MediaDatabase.getInstance().insertImages(newImageEntityList);
        }

        // Only the 5-item run (scanLatest, used by refreshSingle) looks for the pending path; a
        // 200-item scanRecent does not.
        if (limit == latestCount) {
            this.postPendingEntity(latestList, localImageMap, newImageEntityList);
        }

        // The change event goes out before the date and location passes below, so listeners first
        // see the inserted rows with media-store values; fillDateTaken posts a second event if it
        // corrects anything.
        ImageScanner.getInstance().scheduleLoad();
        EventBus.getInstance().post(new DataChangeEvent());

        this.fillDateTaken(newImageEntityList);
        this.fillLocation(newImageEntityList);
    }

    /**
     * Looks for the media item whose path is kept in StringStore and, when found, posts an
     * ImageUpdateEvent for it and clears the stored value, so it is reported at most once. An
     * empty or null stored value means nothing is pending.
     */
    private void postPendingEntity(List<ImageEntity> latestList, Map<String, ImageEntity> localImageMap, List<ImageEntity> newImageEntityList) {
        String position = StringStore.getInstance().getValue();
        if (TextUtils.isEmpty(position)) {
            return;
        }

        // Search order: the database map (only when nothing was inserted), then the inserted
        // items, then the full query result, with the last two compared case-insensitively.
        ImageEntity resultEntity = null;
        if (newImageEntityList.isEmpty()) {
            // 没有新增，从数据库里去找
            resultEntity = localImageMap.get(position);
        }
        if (resultEntity == null) {
            for (ImageEntity entity : newImageEntityList) {
                if (entity.getPath().equalsIgnoreCase(position)) {
                    resultEntity = entity;
                    break;
                }
            }
        }

        if (resultEntity == null) {
            for (ImageEntity entity : latestList) {
                if (entity.getPath().equalsIgnoreCase(position)) {
                    resultEntity = entity;
                    break;
                }
            }
        }

        // If nothing matched, the stored path stays set and a later scan tries again.
        if (resultEntity != null) {
            EventBus.getInstance().post(ImageUpdateEvent.of(resultEntity, false));
            StringStore.getInstance().setValue(null);
        }
    }

    /**
     * On Android 10 (SDK 29) and later, reads coordinates from the files of the given items,
     * writes found ones to the database, then starts the location loader on every SDK level. Each
     * item is handled inside its own try, so one unreadable file does not stop the rest.
     */
    private void fillLocation(List<ImageEntity> newList) {

        // 安卓Q始，视频使用MediaMetadataRetriever获取经纬度，图片使用exif
        if (Build.VERSION.SDK_INT >= 29) {
            List<ImageEntity> updateList = null;
            for (ImageEntity entity : newList) {

                // An item that already has either coordinate set is left alone.
                if (
                        entity.getLongitude() != 0d ||
                                entity.getLatitude() != 0d
                ) {
                    continue;
                }

                try {
                    if (!entity.isImage()) {
                        // Released in the finally block even when setDataSource throws.
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        String location;
                        try {
                            mmr.setDataSource(entity.getPath());
                            location = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                        } finally {
                            mmr.release();
                        }
                        // 提取经纬度
                        String latitude = null;
                        String longitude = null;
                        // The location string is split at the first sign after position 0: for
                        // "+37.5090-122.2860/" the '-' at index 8 gives latitude "+37.5090" and
                        // longitude "-122.2860/". A null location throws here and the item is
                        // skipped by the catch.
                        for (int i = 0; i < location.toCharArray().length; i++) {
                            char arg = location.toCharArray()[i];
                            if ((arg == '+' || arg == '-') && i > 0) {
                                latitude = location.substring(0, i);
                                longitude = location.substring(i, location.toCharArray().length);
                                break;
                            }
                        }
                        if (latitude == null) {
                            // 没获取到
                            continue;
                        }
                        // 只保留符号、数字和小数点
                        latitude = latitude.replaceAll("[^0-9.+-]+", "");
                        // Continuing the example, "-122.2860/" becomes "-122.2860"; text that
                        // still does not parse throws and skips the item.
                        longitude = longitude.replaceAll("[^0-9.+-]+", "");
                        entity.setLatitude(Double.parseDouble(latitude));
                        entity.setLongitude(Double.parseDouble(longitude));
                        if (updateList == null) {
                            updateList = new ArrayList<>();
                        }
                        updateList.add(entity);
                    } else {
                        // For images, getLatLong leaves the array at zero when the file has no GPS
                        // tags.
                        ExifInterface exif = new ExifInterface(entity.getPath());
                        float[] latLong = new float[2];
                        exif.getLatLong(latLong);
                        float latitude = latLong[0];
                        float longitude = latLong[1];
                        // Both coordinates must be nonzero, so a point lying exactly on the
                        // equator or the prime meridian is not stored.
                        if (latitude != 0 && longitude != 0) {
                            entity.setLatitude(latitude);
                            entity.setLongitude(longitude);
                            if (updateList == null) {
                                updateList = new ArrayList<>();
                            }
                            updateList.add(entity);
                        }
                    }
                } catch (Exception e) {

                }
            }

            // 更新经纬度到数据库
            if (updateList != null && !updateList.isEmpty()) {
                MediaDatabase.getInstance().updateImageLocations(updateList);
            }
        }

        // 根据经纬度获取位置描述字符串
        if (loader != null) {
            // Runs even when nothing was found or the SDK is below 29.
            loader.startLoading();
        }
    }

    /**
     * For each given item, tries to set an earlier capture time from EXIF DateTime and, for
     * videos, a real duration from the file, then writes all corrected items in one update and
     * posts a change event. Failures for one item are swallowed and the loop moves on.
     */
    private void fillDateTaken(List<ImageEntity> newList) {

        // 尝试从新增照片的exif里获取拍摄时间

        DateFormatter dateFormatter = new DateFormatter(AppContext.getInstance().getContext());
        List<ImageEntity> updateList = null;
        for (ImageEntity entity : newList) {

            Date date = null;
            try {
                // Despite its name, mimeType holds the EXIF DateTime text.
                String mimeType = new ExifInterface(entity.getPath()).getAttribute("DateTime");
                if (!TextUtils.isEmpty(mimeType)) {
                    if (updateList == null) {
                        updateList = new ArrayList<>();
                    }

                    // 较长的日期字符串先用另一种格式解析
                    if (mimeType.length() > 20) {
                        // A string over 20 characters tries the long format first; if that yields
                        // null, the plain parse below is tried too.
                        date = dateFormatter.parseLongFormat(mimeType);
                    } else {
                        date = null;
                    }

                    if (date == null) {
                        date = dateFormatter.parse(mimeType);
                    }

                    if (date != null) {
                        long taken = date.getTime();
                        // Only results above 1000000000000 ms are used, which rejects unset or
                        // zero-based EXIF dates.
                        if (taken > 1000000000000L) {
                            // The EXIF time only ever moves the capture time earlier, never later.
                            if (taken < entity.getDateTaken()) {
                                entity.setDateTaken(taken);
                                updateList.add(entity);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {

            }

            // 媒体库里的持续时间过短时，从媒体文件里尝试获取持续时间
            if (
                    !entity.isImage() &&
                            entity.getDuration() <= 1000
            ) {
                // Runs for videos whose media-store duration is 1000 ms or less; a missing or
                // non-numeric duration throws and is ignored.
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    long duration;
                    try {
                        mmr.setDataSource(entity.getPath());
                        duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } finally {
                        mmr.release();
                    }
                    if (duration > 0) {
                        if (updateList == null) {
                            updateList = new ArrayList<>();
                        }
                        entity.setDuration(duration);
                        // An item whose time was also corrected above is already listed and is not
                        // added twice.
                        if (!updateList.contains(entity)) {
                            updateList.add(entity);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }

        // 更新拍摄时间到数据库
        if (updateList != null && !updateList.isEmpty()) {
            // The event is posted only when at least one item was corrected.
            MediaDatabase.getInstance().updateImageTimes(updateList);
            EventBus.getInstance().post(new DataChangeEvent());
        }
    }

    /**
     * Walks every database row: rows isInvalidEntity rejects go to invalidList; soft-deleted rows
     * that matchExisting revives go to updateList.
     */
    private void collectChanged(List<ImageEntity> dataList, Map<String, ImageEntity> mimeType, List<ImageEntity> updateList, List<ImageEntity> invalidList) {
        for (Map.Entry<String, ImageEntity> entry : mimeType.entrySet()) {
            ImageEntity value = entry.getValue();
            if (isInvalidEntity(value)) {
                invalidList.add(value);
            } else if (matchExisting(dataList, value)) {
                updateList.add(value);
            }
        }
    }

    /**
     * Turns an entity into media-store column values, the reverse of readEntity; coordinates are
     * written only when FeatureSwitch.isSdkAtLeast(29) is false.
     */
    public static ContentValues toContentValues(ImageEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", entity.getPath());
        contentValues.put("_size", entity.getSize());
        contentValues.put("datetaken", entity.getDateTaken());
        if (!FeatureSwitch.isSdkAtLeast(29)) {
            contentValues.put("longitude", entity.getLongitude());
            contentValues.put("latitude", entity.getLatitude());
        }
        contentValues.put("media_type", entity.getMediaType());
        contentValues.put("bucket_id", entity.getBucketId());
        contentValues.put("bucket_display_name", entity.getBucketName());
        contentValues.put("width", entity.getWidth());
        contentValues.put("height", entity.getHeight());
        contentValues.put("duration", entity.getDuration());
        return contentValues;
    }

    /**
     * Created lazily on first call; the second check inside the class lock keeps two racing
     * threads from both building an instance.
     */
    public static CursorMapper getInstance() {
        if (instance == null) {
            synchronized (CursorMapper.class) {
                if (instance == null) {
                    instance = new CursorMapper();
                }
            }
        }
        return instance;
    }

    /**
     * Fills an entity from the current cursor row. The capture time falls back to the modified
     * time, and rows that repeat the previous time get 1, 2, 3... ms added so times differ.
     */
    public static void readEntity(Cursor cursor, ImageEntity entity) {
        // 从媒体库获取到的各种原始图片数据
        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        // The media store's id is kept as the media id too: share and pick results name it.
        entity.setMediaId(entity.getId());
        entity.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        entity.setSize(cursor.getLong(cursor.getColumnIndex("_size")));
        // A zero size in the media store is replaced by the file length, which is itself 0 for a
        // missing file, so callers that drop size-0 items also drop such rows.
        if (entity.getSize() == 0) {
            entity.setSize(new File(entity.getPath()).length());
        }

        // 修改时间。因为获取到的是秒值，把它乘上1000转换成毫秒值
        long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified")) * 1000;
        // 没有时，取文件的修改时间
        if (dateModified <= 0) {
            // File.lastModified already gives milliseconds, so it is not multiplied.
            dateModified = new File(entity.getPath()).lastModified();
        }
        // 数值过大时除以1000
        if (dateModified > 0 && dateModified / 1000000000000L > 1000) {
            // Values of at least 1001000000000000 are taken as one unit too fine: 1600000000000000
            // / 1000000000000 = 1600 > 1000, so it becomes 1600000000000.
            dateModified = dateModified / 1000;
        }
        entity.setDateModified(dateModified);

        long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
        // 数值过大时除以1000
        if (dateTaken > 0 && dateTaken / 1000000000000L > 1000) {
            dateTaken = dateTaken / 1000;
        }
        // 如果没有datetaken，则使用date_modified
        if (dateTaken > 0) {
            // From here dateModified holds the capture time to store; the modified time was
            // already saved above.
            dateModified = dateTaken;
        }
        // 与上一条时间相同时递增，避免时间重复
        if (dateModified == lastDateTaken) {
            // Three rows all at 5000 get 5000, 5001 and 5002; lastDateTaken stays 5000, and the
            // next row with any other time resets the count.
            dateTakenSeq++;
            dateModified = dateTakenSeq + dateModified;
        } else {
            dateTakenSeq = 0;
            lastDateTaken = dateModified;
        }
        // Because of the offset, the stored capture time can differ from the media store by a few
        // ms.
        entity.setDateTaken(dateModified);
        // 位置描述默认值
        entity.setAddress("unknow_address");
        // Media type 1 is image and 3 is video in the media-store files table, the only types the
        // queries select.
        entity.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
        entity.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        String bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        // With no bucket name, the parent folder name of the path is used instead.
        entity.setBucketName(TextUtils.isEmpty(bucketDisplayName) ? PathUtils.getParentName(entity.getPath()) : bucketDisplayName);
        entity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        entity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        // 视频持续时间
        entity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));

        // 安卓Q的经纬度获取，使用其它方式
        if (Build.VERSION.SDK_INT < 29) {
            try {
                entity.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                entity.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            } catch (Exception ignored) {

            }
        }

        // 书签：表示上次播放视频、音频记录的位置。
        long bookMark = 0;
        // Below SDK 29 the bookmark column is read; on newer releases, or if the read fails, it
        // stays 0.
        if (Build.VERSION.SDK_INT < 29) {
            try {
                bookMark = cursor.getLong(cursor.getColumnIndex("bookmark"));
            } catch (Exception ignored) {
            }
        }

        entity.setBookmark(bookMark);
    }

    /**
     * Returns every image and video row in external storage; a null cursor or any exception gives
     * an empty list, which a full scan then treats as "nothing in the media store".
     */
    private List<ImageEntity> queryAllMedia(Context context) {
        List<ImageEntity> dataList;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "media_type in (1, 3) ", null, null);
            if (cursor == null) {
                return new ArrayList<>(1);
            }

            dataList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                readEntity(cursor, entity);
                // Rows with no size even after the file-length fallback are left out.
                if (entity.getSize() > 0) {
                    dataList.add(entity);
                }
            }
        } catch (Exception e) {
            return new ArrayList<>(1);
        } finally {
            CursorUtils.close(cursor, null);
        }
        return dataList;
    }

    /**
     * Returns up to `limit` image and video rows, newest by date added first, skipping TIFF paths
     * and files that do not exist; a null cursor or any exception gives an empty list.
     */
    private List<ImageEntity> queryRecentMedia(Context context, int limit) {
        List<ImageEntity> dataList;
        Cursor cursor = null;
        try {
            // query-arg-sql-selection的值和媒体库的 selection 参数的值相同
            // FILTER_AUDIO = "media_type=2"
            // FILTER_IMAGE = "media_type=1";
            // FILTER_VIDEO = "media_type=3";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                // Android 11 (R) and later pass sort and limit as query arguments; older releases
                // append LIMIT to the sort order string.
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "media_type in (1, 3) ");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.MediaColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);

                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, queryArgs, null);
            }
            else {
                String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC LIMIT " + limit;
                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "media_type in (1, 3) ", null, sortOrder);
            }

            if (cursor == null) {
                return new ArrayList<>(1);
            }

            dataList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // The path is checked before readEntity, so skipped rows never touch the shared
                // capture-time counter.
                if (FileUtils.isTifPath(mimeType))
                    continue;
                if (!FileUtils.exists(mimeType))
                    continue;
                ImageEntity entity = new ImageEntity();
                // 从媒体库中读取数据转成Entity里的字段
                readEntity(cursor, entity);
                if (entity.getSize() > 0) {
                    dataList.add(entity);
                }
            }
        } catch (Exception e) {
            return new ArrayList<>(1);
        } finally {
            CursorUtils.close(cursor, null);
        }
        return dataList;
    }

    /**
     * Full reconciliation: inserts media-store rows missing from the database, updates changed
     * ones, updates revived soft-deleted rows, deletes rows whose files are gone, marks the media
     * as synced when permissions are held, then fills dates and locations for the inserted rows.
     */
    private void scanMedia(Context context0) {
        List<ImageEntity> newImageEntityList = new ArrayList<>();
        List<ImageEntity> updateImageEntityList = new ArrayList<>();
        List<ImageEntity> invalidImageEntityList = new ArrayList<>();

        List<ImageEntity> dataList = queryAllMedia(context0);

        // 仓库中现存的所有数据
        Map<String, ImageEntity> localImageMap = MediaDatabase.getInstance().getImagesByPath();

        // With an empty database every row is new, as on a first scan.
        if (!localImageMap.isEmpty()) {
            for (ImageEntity entity : dataList) {
                ImageEntity resultEntity = localImageMap.get(entity.getPath().toLowerCase());
                if (resultEntity == null) {
                    // 新增的
                    newImageEntityList.add(entity);
                } else {
                    // 判断是否修改过
                    if (resultEntity.hasChanged(entity)) {
                        // 修改过，更新数据
                        resultEntity.copyFrom(entity);
                        updateImageEntityList.add(resultEntity);
                    }
                }
            }
        } else {
            // Here localImageMap is empty, so collectChanged below has nothing to check.
            newImageEntityList.addAll(dataList);
        }

        if (!newImageEntityList.isEmpty()) {
            MediaDatabase.getInstance().insertImages(newImageEntityList);

            // The pending path is only looked up when at most 5 rows are new, typical of a single
            // capture rather than a first import.
            if (newImageEntityList.size() <= 5) {
                this.postPendingEntity(dataList, localImageMap, newImageEntityList);
            }

            EventBus.getInstance().post(SelectedItemList.of(newImageEntityList));
            EventBus.getInstance().post(new DataChangeEvent());
            ImageScanner.getInstance().scheduleLoad();
        }

        // 对比数据库中的数据，找出需要更新和已失效的媒体
        this.collectChanged(dataList, localImageMap, updateImageEntityList, invalidImageEntityList);
        // Holds both the rows that changed in the media store and the soft-deleted rows revived by
        // collectChanged.
        if (!updateImageEntityList.isEmpty()) {
            MediaDatabase.getInstance().updateImages(updateImageEntityList);
        }

        // 删除已不存在的媒体
        if (!invalidImageEntityList.isEmpty()) {
            MediaDatabase.getInstance().deleteImages(invalidImageEntityList);
        }

        // 已获得所需权限时设置标记
        if (PermissionUtils.hasPermissions(context0, BaseActivity.getRequiredPermissions())) {
            // The flag is set only when the required permissions are held, so a scan that could
            // not read the media store does not count as synced.
            Settings2.mediaSynced = true;
        }

        if (!invalidImageEntityList.isEmpty() || !updateImageEntityList.isEmpty()) {
            EventBus.getInstance().post(new DataChangeEvent());
            if (!invalidImageEntityList.isEmpty()) {
                EventBus.getInstance().post(ItemList.of(invalidImageEntityList));
            }
        }

        // Called after inserts, updates and deletes; the date and location passes that follow may
        // still change the inserted rows.
        MediaDatabase.getInstance().onScanCompleted();
        this.fillDateTaken(newImageEntityList);
        this.fillLocation(newImageEntityList);
    }

    @Override
    public void onMediaChanged() {
        scanAll();
    }

    @Override
    public void onResult(List locations) {
        // The location list is not used; listeners only get DataChangeEvent2 with 0.
        EventBus.getInstance().post(DataChangeEvent2.of(0));
    }

    // 判断数据库中的媒体是否已失效
    public boolean isInvalidEntity(ImageEntity entity) {
        // Only rows without a delete time can be invalid; a row with one is kept whatever its file
        // state. A TIFF path, zero size or missing file marks the row invalid.
        if (entity.getDeleteTime() == 0) {
            String path = entity.getPath();

            if (FileUtils.isTifPath(path)) {
                return true;
            }

            long size = entity.getSize();
            if (size == 0) {
                return true;
            }

            boolean maybeExist = FileUtils.exists(path);
            // 本地媒体不存在
            if (!maybeExist) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only for a soft-deleted, non-TIFF row whose file exists and whose exact path
     * (case-sensitive) appears in the media-store list, clearing its delete time as a side effect.
     */
    public boolean matchExisting(List<ImageEntity> dataList, ImageEntity entity) {
        if (entity.getDeleteTime() == 0) {
            return false;
        }

        if (FileUtils.isTifPath(entity.getPath())) {
            return false;
        }

        boolean maybeExist = FileUtils.exists(entity.getPath());
        // 本地媒体不存在
        if (!maybeExist) {
            return false;
        }

        // 媒体库中仍存在时，重置为0
        ImageEntity sample = null;
        // The loop does not break, so every equal path is checked; the result depends only on
        // whether any matched.
        for (ImageEntity data : dataList) {
            if (data.getPath().equals(entity.getPath())) {
                entity.setDeleteTime(0);
                sample = data;
            }
        }

        // The caller must write the cleared delete time back to the database, as scanMedia does
        // through updateImages.
        return sample != null;
    }

    /**
     * The second argument true also reports changes to descendant URIs of each collection;
     * unregister must later be called to undo both registrations.
     */
    public void register(Context context) {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        StorageHelper.addListener(this);
    }

    // 扫描所有图片和视频
    public void scanAll() {
        // Full scans run on the serial pool, recent scans on the single pool.
        ThreadPools.getSerialPool().execute(new ScanAllTask(context));
    }

    // 扫描最近的200条媒体
    public void scanRecent() {
        // Uses maxRecentCount (200); since this limit is not latestCount, no pending-path lookup
        // is done.
        ThreadPools.getSinglePool().execute(new ScanRecentTask(context, maxRecentCount));
    }

    // 扫描最近的5条媒体
    public void scanLatest() {
        ThreadPools.getSinglePool().execute(new ScanRecentTask(context, latestCount));
    }

    /**
     * First load of the media, once storage access is held: a full scan.
     */
    public void load() {
        scanAll();
    }

    /**
     * The media store changed (or access was just granted): a full scan again.
     */
    public void reload() {
        scanAll();
    }

    /**
     * After a screen that may have added or changed many files (editor, video cut): a full scan.
     */
    public void refreshAll() {
        scanAll();
    }

    /**
     * After the camera took a picture: only the newest items are read.
     */
    public void refreshSingle() {
        scanLatest();
    }

    /**
     * One call removes the observer from both URIs it was registered on.
     */
    public void unregister(Context context) {
        context.getContentResolver().unregisterContentObserver(this.observer);
        StorageHelper.removeListener(this);
    }

    /**
     * Runs a full scan with the context given at construction, the application context taken by
     * the constructor.
     */
    private class ScanAllTask implements Runnable {

        private final Context context;

        ScanAllTask(Context context) {
            this.context = context;
        }

        /**
         * Every ScanAllTask equals every other, whatever its context, so equality-based lookups
         * treat all pending full scans as one task; hashCode is not overridden.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof ScanAllTask;
        }

        @Override
        public void run() {
            scanMedia(context);
        }
    }

    /**
     * Runs syncNewImages with the given limit.
     */
    private class ScanRecentTask implements Runnable {

        private final Context context;
        private final int limit;

        ScanRecentTask(Context context, int limit) {
            this.context = context;
            this.limit = limit;
        }

        /**
         * Equality ignores the limit, so a 5-row and a 200-row task compare as equal.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof ScanRecentTask;
        }

        @Override
        public void run() {
            syncNewImages(context, limit);
        }
    }
}
