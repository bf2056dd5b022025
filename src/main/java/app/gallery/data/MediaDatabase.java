/*
 * A single instance, created on first use, wraps one DatabaseHelper, and every read and write goes
 * through its writable handle. Reads turn cursor rows into entities with readImage and readAlbum;
 * writes turn entities back into ContentValues with imageValues and albumValues, and image rows
 * are matched by their _data path. Album and view queries first become a Selection (where text
 * plus positional args) in selectionFor, then run through queryImageRows. The albums, sections by
 * day, months and places are then built in memory from the returned newest-first rows. Read
 * failures are swallowed and yield whatever rows were read, often an empty list.
 */
package app.gallery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.prisario.gallery.entity.AppUsage;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.GroupParent;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.gallery.core.AlbumManager;
import app.gallery.util.DateFormatter;
import app.gallery.util.SettingsStore;
import app.mediastore.MediaStoreSync;
import app.storage.PathUtils;
import common.AppContext;

/**
 * The gallery's own copy of the media library (DatabaseHelper's "image" table, filled by
 * CursorMapper from MediaStore), the saved album and group settings ("album" table) and the share
 * target usage ("app" table). Lists of items are newest first (by taken time).
 * <p>
 * The data type passed to the album and list queries picks the items: 1 images only, 2 videos
 * only, any other value both.
 */
public class MediaDatabase {

    /** Album ids of the built-in views. */
    private static final int ALBUM_CAMERA = 1;
    private static final int ALBUM_FAVORITES = 2;
    private static final int ALBUM_VIDEOS = 3;
    private static final int ALBUM_COLLAGES = 4;
    private static final int ALBUM_DOWNLOADS = 5;
    private static final int ALBUM_LOCATIONS = 6;
    private static final int ALBUM_SCREENSHOTS = 7;

    /**
     * Read once, when the class loads; every fixed folder bucket id below is derived from a path
     * under it.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Bucket ids come from PathUtils.getBucketId on fixed folder paths at class load. They are
     * public and not final, so selectionFor always reads their current values.
     */
    public static int cameraBucketId = PathUtils.getBucketId(ROOT + "/DCIM/Camera");
    public static int secondaryBucketId = PathUtils.getBucketId(ROOT + "/DCIM/Screenshots");
    public static int screenshotBucketId = PathUtils.getBucketId(ROOT + "/Pictures/Screenshots");
    public static int downloadBucketId = PathUtils.getBucketId(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    /** Files lying directly in the storage root. */
    public static int otherBucketId = PathUtils.getBucketId(ROOT);

    /**
     * VISIBLE drops deleted rows only, while TIMELINE also drops hidden rows. TIMELINE begins with
     * the same text as VISIBLE, so shownTypes treats selections built on either one as lists of
     * shown items.
     */
    private static final String VISIBLE = "delete_time = 0";
    private static final String TIMELINE = "delete_time = 0 AND exclude_time = 0";
    /**
     * Every list query sorts by taken time, largest first; groupByDay and bucketAlbums rely on
     * this order.
     */
    private static final String ORDER = "_time DESC";

    /**
     * Set once inside the lock in getInstance and never cleared, so all callers share one helper.
     */
    private static MediaDatabase instance;

    private final DatabaseHelper helper;
    /**
     * Volatile, so a completed scan flagged on one thread is seen by readers on others; nothing in
     * this class resets it.
     */
    private volatile boolean scanCompleted;

    /**
     * Double-checked creation: only the first caller takes the lock and builds the instance. It
     * reads the context from AppContext, so that must be ready before the first call.
     */
    public static MediaDatabase getInstance() {
        if (instance == null) {
            synchronized (MediaDatabase.class) {
                if (instance == null) {
                    instance = new MediaDatabase(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private MediaDatabase(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Used by every read and write in this class, including reads, which go through the same
     * writable handle.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ------------------------------------------------------------------ rows <-> entities

    private static String str(Cursor c, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks, so a missing column reads as null
        // here (and as 0 in the number readers) instead of throwing.
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getLong(i);
    }

    private static int integer(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    private static double dbl(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getDouble(i);
    }

    /**
     * Maps one image row to an entity. Column and field names differ in places (collect_time to
     * favorite time, full_address to place name, subtitle_position to subtitle index,
     * subtitle_position_offset to subtitle track), and imageValues must use the same pairs so that
     * a round trip keeps every field.
     */
    private static ImageEntity readImage(Cursor c) {
        ImageEntity e = new ImageEntity();
        e.setId(lng(c, "_id"));
        e.setMediaId(lng(c, "media_id"));
        e.setPath(str(c, "_data"));
        e.setSize(lng(c, "_size"));
        e.setDateTaken(lng(c, "_time"));
        e.setLastModify(lng(c, "last_modify"));
        e.setLongitude(dbl(c, "longitude"));
        e.setLatitude(dbl(c, "latitude"));
        e.setCountryName(str(c, "address_country"));
        e.setAdminArea(str(c, "address_admin_area"));
        e.setSubAdminArea(str(c, "address_sub_admin_area"));
        e.setLocality(str(c, "address_locality"));
        e.setSubLocality(str(c, "address_sub_locality"));
        e.setThoroughfare(str(c, "address_thoroughfare"));
        e.setAddress(str(c, "address"));
        e.setPlaceName(str(c, "full_address"));
        e.setMediaType(integer(c, "media_type"));
        e.setBucketId(integer(c, "bucket_id"));
        e.setBucketName(str(c, "bucket_name"));
        e.setOrientation(integer(c, "orientation"));
        e.setFavoriteTime(lng(c, "collect_time"));
        e.setExcludeTime(lng(c, "exclude_time"));
        e.setDeleteTime(lng(c, "delete_time"));
        e.setWidth(integer(c, "width"));
        e.setHeight(integer(c, "height"));
        e.setDuration(lng(c, "duration"));
        e.setSubtitlePath(str(c, "subtitle_path"));
        e.setSubtitleOffset(integer(c, "subtitle_offset"));
        e.setSubtitleIndex(integer(c, "subtitle_position"));
        e.setSubtitleTrack(integer(c, "subtitle_position_offset"));
        e.setLabel(str(c, "label"));
        return e;
    }

    /**
     * Leaves out _id, so an insert gets a new row id from the database and an update keeps the
     * row's existing id.
     */
    private static ContentValues imageValues(ImageEntity e) {
        ContentValues v = new ContentValues();
        v.put("media_id", e.getMediaId());
        v.put("_data", e.getPath());
        v.put("_size", e.getSize());
        v.put("_time", e.getDateTaken());
        v.put("last_modify", e.getLastModify());
        v.put("longitude", e.getLongitude());
        v.put("latitude", e.getLatitude());
        v.put("address_country", e.getCountryName());
        v.put("address_admin_area", e.getAdminArea());
        v.put("address_sub_admin_area", e.getSubAdminArea());
        v.put("address_locality", e.getLocality());
        v.put("address_sub_locality", e.getSubLocality());
        v.put("address_thoroughfare", e.getThoroughfare());
        v.put("address", e.getAddress());
        v.put("full_address", e.getPlaceName());
        v.put("media_type", e.getMediaType());
        v.put("bucket_id", e.getBucketId());
        v.put("bucket_name", e.getBucketName());
        v.put("orientation", e.getOrientation());
        v.put("collect_time", e.getFavoriteTime());
        v.put("exclude_time", e.getExcludeTime());
        v.put("delete_time", e.getDeleteTime());
        v.put("width", e.getWidth());
        v.put("height", e.getHeight());
        v.put("duration", e.getDuration());
        v.put("subtitle_path", e.getSubtitlePath());
        v.put("subtitle_offset", e.getSubtitleOffset());
        v.put("subtitle_position", e.getSubtitleIndex());
        v.put("subtitle_position_offset", e.getSubtitleTrack());
        v.put("label", e.getLabel());
        return v;
    }

    /**
     * Maps one album row. The stored cover_path also becomes the display path, so a saved cover
     * shows until stats code replaces the path; image_sort_desc is stored as 0 or 1.
     */
    private static GroupEntity readAlbum(Cursor c) {
        GroupEntity g = new GroupEntity();
        g.setGroupId(integer(c, "_id"));
        g.setAlbumId(integer(c, "album_id"));
        g.setAlbumPath(str(c, "album_path"));
        g.setBucketName(str(c, "album_name"));
        g.setBucketId(integer(c, "bucket_id"));
        g.setSort(integer(c, "sort"));
        g.setImageSortType(integer(c, "image_sort_type"));
        g.setImageSortDesc(integer(c, "image_sort_desc") != 0);
        g.setPhotoAlbumSort(integer(c, "photo_album_sort"));
        g.setVideoAlbumSort(integer(c, "video_album_sort"));
        g.setDefaultSort(integer(c, "default_sort"));
        g.setPinTime(lng(c, "pin_time"));
        g.setAlbumType(integer(c, "type"));
        g.setCoverPath(str(c, "cover_path"));
        g.setPath(str(c, "cover_path"));
        g.setCreateTime(lng(c, "create_time"));
        g.setModifyTime(lng(c, "modify_time"));
        g.setGroupType(integer(c, "group_type"));
        g.setParentId(integer(c, "group_parent"));
        return g;
    }

    /**
     * Leaves out _id. A null name is stored as an empty string. albumKey may write a generated key
     * and a creation time back into the entity.
     */
    private static ContentValues albumValues(GroupEntity g) {
        ContentValues v = new ContentValues();
        v.put("album_id", g.getAlbumId());
        v.put("album_path", albumKey(g));
        v.put("album_name", g.getBucketName() == null ? "" : g.getBucketName());
        v.put("bucket_id", g.getBucketId());
        v.put("sort", g.getSort());
        v.put("image_sort_type", g.getImageSortType());
        v.put("image_sort_desc", g.isImageSortDesc() ? 1 : 0);
        v.put("photo_album_sort", g.getPhotoAlbumSort());
        v.put("video_album_sort", g.getVideoAlbumSort());
        v.put("default_sort", g.getDefaultSort());
        v.put("pin_time", g.getPinTime());
        v.put("type", g.getAlbumType());
        v.put("cover_path", g.getCoverPath());
        v.put("create_time", g.getCreateTime());
        v.put("modify_time", g.getModifyTime());
        v.put("group_type", g.getGroupType());
        v.put("group_parent", g.getParentId());
        return v;
    }

    /**
     * The unique album_path of a row: the folder of an album; a group has no folder and is keyed
     * by its creation time.
     */
    private static String albumKey(GroupEntity g) {
        // An album's folder path is its key. A group without one gets a key built from its
        // creation time and name. For example, creation time 5000 and name Trips give
        // "group:5000:Trips". The key is stored back on the entity, so later saves match the same
        // row.
        if (!TextUtils.isEmpty(g.getAlbumPath())) {
            return g.getAlbumPath();
        }
        if (g.getCreateTime() == 0) {
            g.setCreateTime(System.currentTimeMillis());
        }
        g.setAlbumPath("group:" + g.getCreateTime() + ":" + g.getBucketName());
        return g.getAlbumPath();
    }

    /**
     * Null columns fetch every column. The where text first passes through shownTypes. On any
     * exception the rows read so far are returned, and the cursor is closed in every case.
     */
    private List<ImageEntity> queryImageRows(String where, String[] args, String order) {
        List<ImageEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().query("image", null, shownTypes(where), args, null, null, order);
            while (c.moveToNext()) {
                list.add(readImage(c));
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * The lists of shown items (selections on delete_time) leave out the pictures or the videos
     * that the settings hide; lookups by path are left as they are.
     */
    private static String shownTypes(String where) {
        // Only selections that start with VISIBLE (and so also TIMELINE) are narrowed; path
        // lookups and null selections pass through as given. For example, with pictures hidden,
        // TIMELINE becomes "delete_time = 0 AND exclude_time = 0 AND media_type != 1". Media types
        // 1 and 3 are the image and video values of MediaStore.
        if (where == null || !where.startsWith(VISIBLE)) {
            return where;
        }
        SettingsStore settings = SettingsStore.getInstance();
        return where + (settings.isHidePic() ? " AND media_type != 1" : "")
                + (settings.isHideVideo() ? " AND media_type != 3" : "");
    }

    private List<GroupEntity> queryAlbumRows(String where, String[] args) {
        List<GroupEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Sorts by the custom sort first, then by row id, so rows with equal sort values keep
            // their insertion order.
            c = db().query("album", null, where, args, null, null, "sort ASC, _id ASC");
            while (c.moveToNext()) {
                list.add(readAlbum(c));
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Turns the class's data type into a media_type test: data type 1 gives images (1), data type
     * 2 gives videos (3). It adds no placeholders, so the Selection args stay aligned when it is
     * appended.
     */
    private static String typeFilter(int dataType) {
        if (dataType == 1) {
            return " AND media_type = 1";
        }
        if (dataType == 2) {
            return " AND media_type = 3";
        }
        return "";
    }

    /**
     * Selection for the items of one album, group or built-in view: {where, args...}.
     */
    private Selection selectionFor(GroupEntity g) {
        // The checks run in a fixed order. A group with no album id first selects the folders of
        // every album beneath it; a nonzero time range comes next; only then does the album id
        // pick a built-in view. For example, a group holding albums of buckets 11 and 22 gives
        // "delete_time = 0 AND bucket_id IN (?, ?)" with args "11" and "22".
        Selection s = new Selection();
        if (g.isGroup() && g.getAlbumId() == 0) {
            List<Integer> buckets = new ArrayList<>();
            collectBuckets(g, buckets, 0);
            s.where = VISIBLE + " AND " + inClause("bucket_id", buckets.size());
            for (Integer b : buckets) {
                s.args.add(String.valueOf(b));
            }
            return s;
        }
        // The range is half-open, so an item taken exactly at the end time belongs to the next
        // range, which is how the month albums of getTimelineGroups tile without overlap.
        if (g.getStartTime() != 0 || g.getEndTime() != 0) {
            s.where = TIMELINE + " AND _time >= ? AND _time < ?";
            s.args.add(String.valueOf(g.getStartTime()));
            s.args.add(String.valueOf(g.getEndTime()));
            return s;
        }
        // Folder, favourite, screenshot and group views use VISIBLE, so items hidden from the
        // timeline still appear there. Video, location, time-range and default views use TIMELINE.
        switch (g.getAlbumId()) {
            case ALBUM_CAMERA:
                return bucketSelection(s, cameraBucketId);
            case ALBUM_FAVORITES:
                s.where = VISIBLE + " AND collect_time > 0";
                return s;
            case ALBUM_VIDEOS:
                s.where = TIMELINE + " AND media_type = 3";
                return s;
            case ALBUM_COLLAGES:
                return bucketSelection(s, PathUtils.getBucketId(AlbumManager.collagesPath));
            case ALBUM_DOWNLOADS:
                return bucketSelection(s, downloadBucketId);
            case ALBUM_LOCATIONS:
                // A named location album with neither bucket nor folder path selects that single
                // place by exact address. Any other location album selects every item that has a
                // looked-up place.
                if (!TextUtils.isEmpty(g.getBucketName()) && g.getBucketId() == 0 && TextUtils.isEmpty(g.getAlbumPath())) {
                    s.where = TIMELINE + " AND address = ?";
                    s.args.add(g.getBucketName());
                } else {
                    s.where = TIMELINE + " AND address IS NOT NULL AND address != '' AND address != 'unknow_address'";
                }
                return s;
            case ALBUM_SCREENSHOTS:
                // The screenshot view joins two folders, the one under Pictures and the one under
                // DCIM.
                s.where = VISIBLE + " AND bucket_id IN (?, ?)";
                s.args.add(String.valueOf(screenshotBucketId));
                s.args.add(String.valueOf(secondaryBucketId));
                return s;
            case 0:
                // A plain folder album uses its bucket id, or, when that is 0, the id derived from
                // its folder path. With neither, it falls back to the whole timeline.
                if (g.getBucketId() != 0 || !TextUtils.isEmpty(g.getAlbumPath())) {
                    int bucket = g.getBucketId() != 0 ? g.getBucketId() : PathUtils.getBucketId(g.getAlbumPath());
                    return bucketSelection(s, bucket);
                }
                s.where = TIMELINE;
                return s;
            default:
                s.where = TIMELINE;
                return s;
        }
    }

    /**
     * Fills the given Selection and returns it, so each case above can end in a single return.
     */
    private static Selection bucketSelection(Selection s, int bucketId) {
        s.where = VISIBLE + " AND bucket_id = ?";
        s.args.add(String.valueOf(bucketId));
        return s;
    }

    /**
     * Builds one placeholder per value; for example, count 3 gives "bucket_id IN (?, ?, ?)". With
     * no values it returns "0", which is false in SQL, so an empty group selects nothing.
     */
    private static String inClause(String column, int count) {
        if (count == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.append(")").toString();
    }

    /**
     * Bucket ids of the albums inside a group and its subgroups.
     */
    private void collectBuckets(GroupParent parent, List<Integer> out, int depth) {
        // Stops after 32 levels of nesting, so a parent chain that leads back to itself cannot
        // recurse without end.
        if (depth > 32) {
            return;
        }
        for (GroupEntity child : getChildAlbums(parent)) {
            if (child.isGroup()) {
                collectBuckets(child, out, depth + 1);
            } else {
                // Albums without a stored bucket id use the id derived from their folder path, as
                // selectionFor does for a single album.
                out.add(child.getBucketId() != 0 ? child.getBucketId() : PathUtils.getBucketId(child.getAlbumPath()));
            }
        }
    }

    /**
     * Holds the where text and its args in the order of the ? placeholders; argArray hands them to
     * the query.
     */
    private static final class Selection {
        String where;
        final List<String> args = new ArrayList<>();

        String[] argArray() {
            return args.toArray(new String[0]);
        }
    }

    /**
     * Appends the data type filter after the view's selection; the filter adds no args, so the arg
     * array stays valid.
     */
    private List<ImageEntity> imagesOf(GroupEntity g, int dataType) {
        Selection s = selectionFor(g);
        return queryImageRows(s.where + typeFilter(dataType), s.argArray(), ORDER);
    }

    // ------------------------------------------------------------------ image lists

    /** Every shown photo and video. */
    public List<ImageEntity> getAllImages() {
        // TIMELINE leaves out deleted and hidden items, and shownTypes also leaves out the types
        // the settings hide.
        return queryImageRows(TIMELINE, null, ORDER);
    }

    public List<ImageEntity> getPhotos() {
        return queryImageRows(TIMELINE + " AND media_type = 1", null, ORDER);
    }

    public List<ImageEntity> getVideos() {
        return queryImageRows(TIMELINE + " AND media_type = 3", null, ORDER);
    }

    /**
     * The timeline: photos and/or videos as asked, newest first.
     */
    public List<ImageEntity> queryImages(boolean photos, boolean videos) {
        // With neither type asked for, it returns an empty list without querying.
        if (photos && videos) {
            return getAllImages();
        }
        if (photos) {
            return getPhotos();
        }
        if (videos) {
            return getVideos();
        }
        return new ArrayList<>();
    }

    /** Items of the given albums, each once, newest first. */
    public List<ImageEntity> getImages(List albums) {
        return getImagesOfAlbums(albums);
    }

    public List<ImageEntity> getImagesOfAlbums(List albums) {
        return queryAlbumImages(albums, 0);
    }

    /** Items of the given address groups. */
    public List<ImageEntity> getImagesOfGroups(List groups) {
        return getImagesOfAlbums(groups);
    }

    /** Items of the given albums filtered by data type, each once, newest first. */
    public List<ImageEntity> queryAlbumImages(List albums, int dataType) {
        // Keying by path keeps an item once when albums overlap, such as a folder album and the
        // favourites view. A later put replaces the value but keeps the key's first position. A
        // null list gives an empty result, and each element must be a GroupEntity.
        Map<String, ImageEntity> result = new LinkedHashMap<>();
        if (albums != null) {
            for (Object o : albums) {
                for (ImageEntity e : imagesOf((GroupEntity) o, dataType)) {
                    result.put(e.getPath(), e);
                }
            }
        }
        List<ImageEntity> list = new ArrayList<>(result.values());
        // Each album's rows come newest first, but their concatenation does not, so the merged
        // list is sorted again by taken time, largest first.
        Collections.sort(list, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        return list;
    }

    public List<ImageEntity> getAlbumImages(GroupEntity album, int dataType) {
        return imagesOf(album, dataType);
    }

    /** Items of the album, in sections by day (the video page's list). */
    public List<ImageGroupEntity> getAlbumImagesDefault(GroupEntity album) {
        return groupByDay(imagesOf(album, 0));
    }

    /** Photos of the album, in sections by day (the picker's list). */
    public List<ImageGroupEntity> getAlbumPhotos(GroupEntity album) {
        return groupByDay(imagesOf(album, 1));
    }

    /** Items of the album, in sections by day. */
    public List<ImageGroupEntity> queryAlbumImagesByType(GroupEntity album, int dataType) {
        return groupByDay(imagesOf(album, dataType));
    }

    /** Items of the album, in sections by day (for picking a cover). */
    public List<ImageGroupEntity> getImagesForAlbum(GroupEntity album) {
        return groupByDay(imagesOf(album, 0));
    }

    /** Items outside one folder with the given media type (0 for both), in sections by day. */
    public List<ImageGroupEntity> getImagesExcludingBucket(int bucketId, int mediaType) {
        // The media type here is the raw media_type value (1 or 3), not the class's data type. Any
        // other value, 2 included, adds no type filter.
        String where = VISIBLE + " AND bucket_id != ?" + (mediaType == 1 || mediaType == 3 ? " AND media_type = " + mediaType : "");
        return groupByDay(queryImageRows(where, new String[]{String.valueOf(bucketId)}, ORDER));
    }

    /** The whole timeline in sections by day. */
    public List<ImageGroupEntity> getAllImageGroups() {
        return groupByDay(getAllImages());
    }

    /** The videos in sections by day. */
    public List<ImageGroupEntity> getVideoGroups() {
        return groupByDay(getVideos());
    }

    /**
     * Sections are runs of consecutive items with the same day string in the default locale and
     * time zone, so the input must already be sorted by date. For example, items on days A, A, B
     * give two sections: A with two items and B with one.
     */
    private static List<ImageGroupEntity> groupByDay(List<ImageEntity> images) {
        List<ImageGroupEntity> groups = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        ImageGroupEntity current = null;
        String last = null;
        for (ImageEntity image : images) {
            String title = format.format(new Date(image.getDateTaken()));
            if (current == null || !title.equals(last)) {
                current = new ImageGroupEntity();
                current.setTitle(title);
                groups.add(current);
                last = title;
            }
            current.getImageList().add(image);
        }
        return groups;
    }

    /** Located items whose place has not been looked up yet. */
    public List<ImageEntity> getImagesMissingAddress() {
        // A coordinate pair of 0 and 0 counts as no location. Rows whose address is missing, empty
        // or the marker 'unknow_address' are the ones still to look up.
        return queryImageRows(VISIBLE + " AND (longitude != 0 OR latitude != 0)"
                + " AND (address IS NULL OR address = '' OR address = 'unknow_address')", null, ORDER);
    }

    public ImageEntity getImageByPath(String path) {
        // The exact, case-sensitive path match skips shownTypes, so deleted and hidden rows are
        // found too. If several rows match, the first is returned, and none gives null.
        List<ImageEntity> list = queryImageRows("_data = ?", new String[]{path}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every row (also deleted ones) by lower-cased path. */
    public Map<String, ImageEntity> getImagesByPath() {
        // A null selection reads every row, deleted and hidden ones included. Paths that differ
        // only in case share one key, and the row read last wins.
        Map<String, ImageEntity> map = new HashMap<>();
        for (ImageEntity e : queryImageRows(null, null, null)) {
            if (e.getPath() != null) {
                map.put(e.getPath().toLowerCase(), e);
            }
        }
        return map;
    }

    public int countImages() {
        Cursor c = null;
        try {
            // The raw query bypasses shownTypes, so types hidden by the settings are still
            // counted. Any failure counts as 0.
            c = db().rawQuery("SELECT COUNT(*) FROM image WHERE " + TIMELINE, null);
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public int getOrientation2(String path) {
        // A null path or a path with no row both give orientation 0.
        ImageEntity e = path == null ? null : getImageByPath(path);
        return e == null ? 0 : e.getOrientation();
    }

    // ------------------------------------------------------------------ search

    /** Shown items that match every search key. */
    public List<ImageEntity> searchImages(List keys) {
        // A result must match every key. An empty or null key list gives an empty result, not the
        // whole timeline. Matching runs in memory over the full timeline list.
        List<ImageEntity> result = new ArrayList<>();
        if (keys == null || keys.isEmpty()) {
            return result;
        }
        DateFormatter format = new DateFormatter(AppContext.getInstance().getContext());
        for (ImageEntity image : getAllImages()) {
            boolean all = true;
            for (Object o : keys) {
                if (!matches(image, (SearchKeyEntity) o, format)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                result.add(image);
            }
        }
        return result;
    }

    private static boolean matches(ImageEntity image, SearchKeyEntity key, DateFormatter format) {
        // The keyword is lower-cased once, and a null keyword becomes an empty word, which
        // contains treats as matching any non-null text. Type 1 compares the formatted search date
        // with the raw keyword, or finds the word inside the item's year-month-day text. Type 2
        // needs the whole address to match, ignoring case. Types 3 to 5 ignore the word. Any other
        // type searches file name, folder name, address, place and label.
        String word = key.getKeyword() == null ? "" : key.getKeyword().toLowerCase();
        switch (key.getType()) {
            case 1:
                return format.formatSearchDate(image.getDateTaken()).equals(key.getKeyword())
                        || contains(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(image.getDateTaken())), word);
            case 2:
                return word.equals(image.getAddress() == null ? "" : image.getAddress().toLowerCase());
            case 3:
                return image.isVideo();
            case 4:
                return image.isImage();
            case 5:
                return image.getPath() != null && image.getPath().toLowerCase().endsWith(".gif");
            default:
                return contains(new File(image.getPath()).getName(), word)
                        || contains(image.getBucketName(), word)
                        || contains(image.getAddress(), word)
                        || contains(image.getPlaceName(), word)
                        || contains(image.getLabel(), word);
        }
    }

    private static boolean contains(String text, String word) {
        // Null text never matches; the word is expected already lower-cased.
        return text != null && text.toLowerCase().contains(word);
    }

    /** Folder albums whose name contains a typed search word. */
    public List<GroupEntity> searchBuckets(List keys) {
        List<GroupEntity> result = new ArrayList<>();
        // Only typed keys (type 0) are tried, and the break adds a folder album at most once even
        // when several words match. Hidden folders are left out, since getBucketAlbums is called
        // with false.
        for (GroupEntity album : getBucketAlbums(false)) {
            for (Object o : keys) {
                SearchKeyEntity key = (SearchKeyEntity) o;
                if (key.getType() == 0 && contains(album.getBucketName(), key.getKeyword().toLowerCase())) {
                    result.add(album);
                    break;
                }
            }
        }
        return result;
    }

    /** Shown items whose label contains a typed search word. */
    public List<ImageEntity> searchLabels(List keys) {
        List<ImageEntity> result = new ArrayList<>();
        // Rows without a label are dropped in SQL. As in searchBuckets, one matching typed key is
        // enough, and the break keeps each item once.
        for (ImageEntity image : queryImageRows(TIMELINE + " AND label IS NOT NULL AND label != ''", null, ORDER)) {
            for (Object o : keys) {
                SearchKeyEntity key = (SearchKeyEntity) o;
                if (key.getType() == 0 && contains(image.getLabel(), key.getKeyword().toLowerCase())) {
                    result.add(image);
                    break;
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ albums from the items

    /**
     * One album per folder, with counts and the newest item as cover; hidden folders (all items
     * hidden from the gallery) only when includeHidden, marked with isHide.
     */
    public List<GroupEntity> getBucketAlbums(boolean includeHidden) {
        // Uses VISIBLE rather than TIMELINE, so hidden items are still read and bucketAlbums can
        // tell which folders are entirely hidden.
        return bucketAlbums(VISIBLE, 0, includeHidden);
    }

    /** The shown folder albums with items of the data type. */
    public List<GroupEntity> getAllBucketAlbums(int dataType) {
        return bucketAlbums(VISIBLE, dataType, false);
    }

    /** The folder albums that hold videos, counting videos only. */
    public List<GroupEntity> getVideoAlbums() {
        return bucketAlbums(VISIBLE, 2, false);
    }

    private List<GroupEntity> bucketAlbums(String where, int dataType, boolean includeHidden) {
        // A LinkedHashMap keeps folders in the order of their newest item, since the rows arrive
        // newest first.
        Map<Integer, GroupEntity> albums = new LinkedHashMap<>();
        Map<Integer, Integer> hiddenCounts = new HashMap<>();
        for (ImageEntity e : queryImageRows(where + typeFilter(dataType), null, ORDER)) {
            GroupEntity g = albums.get(e.getBucketId());
            // The first row seen for a folder is its newest, so it supplies the cover, the date
            // and the folder path; the folder path is that file's parent directory.
            if (g == null) {
                g = new GroupEntity();
                g.setBucketId(e.getBucketId());
                g.setBucketName(e.getBucketName());
                g.setAlbumPath(e.getPath() == null ? "" : new File(e.getPath()).getParent());
                g.setPath(e.getPath());
                g.setOrientation(e.getOrientation());
                g.setDateTaken(e.getDateTaken());
                g.setDataType(dataType);
                albums.put(e.getBucketId(), g);
            }
            addToStats(g, e);
            // Counts hidden items per folder; a folder is hidden only when every item counted for
            // it is hidden. For example, 5 items with 5 hidden mark it hidden, but 5 items with 4
            // hidden do not. With a data type filter, only items of that type are counted.
            if (e.getExcludeTime() != 0) {
                Integer n = hiddenCounts.get(e.getBucketId());
                hiddenCounts.put(e.getBucketId(), n == null ? 1 : n + 1);
            }
        }
        List<GroupEntity> result = new ArrayList<>();
        for (GroupEntity g : albums.values()) {
            Integer hidden = hiddenCounts.get(g.getBucketId());
            g.setHide(hidden != null && hidden == g.getCount());
            if (includeHidden || !g.isHide()) {
                result.add(g);
            }
        }
        return result;
    }

    private static void addToStats(GroupEntity g, ImageEntity e) {
        // Anything that is not a video counts as an image. Sizes add up, and the latest modify
        // time is kept.
        g.setCount(g.getCount() + 1);
        if (e.isVideo()) {
            g.setVideoCount(g.getVideoCount() + 1);
        } else {
            g.setImageCount(g.getImageCount() + 1);
        }
        g.setSize(g.getSize() + e.getSize());
        if (e.getLastModify() > g.getLastModify()) {
            g.setLastModify(e.getLastModify());
        }
    }

    /**
     * Fills count, cover and dates of a built-in view or an album from its items.
     */
    public void fillAlbumStats(GroupEntity album, int dataType) {
        // Counts and size are reset before summing, so repeated calls don't add up. With no items,
        // the cover, date and bucket fields keep their old values.
        List<ImageEntity> images = imagesOf(album, dataType);
        album.setCount(0);
        album.setImageCount(0);
        album.setVideoCount(0);
        album.setSize(0);
        album.setLastModify(0);
        for (ImageEntity e : images) {
            addToStats(album, e);
        }
        album.setDataType(dataType);
        if (!images.isEmpty()) {
            ImageEntity cover = images.get(0);
            album.setPath(cover.getPath());
            album.setOrientation(cover.getOrientation());
            album.setDateTaken(cover.getDateTaken());
            // Views that lack their own folder take the cover's bucket id. Favourites, videos and
            // locations span many folders, so they keep 0.
            if (album.getBucketId() == 0 && album.getAlbumId() != ALBUM_FAVORITES && album.getAlbumId() != ALBUM_VIDEOS
                    && album.getAlbumId() != ALBUM_LOCATIONS) {
                album.setBucketId(cover.getBucketId());
            }
        }
    }

    /** One album per month of the timeline (start and end time set), newest first. */
    public List<GroupEntity> getTimelineGroups(Context context) {
        Map<String, GroupEntity> months = new LinkedHashMap<>();
        // Months are keyed by year and month in the default locale; rows come newest first, so the
        // first row of each month becomes its cover.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        for (ImageEntity e : getAllImages()) {
            String title = format.format(new Date(e.getDateTaken()));
            GroupEntity g = months.get(title);
            if (g == null) {
                g = new GroupEntity(8, title);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(e.getDateTaken());
                // Start is the first millisecond of the item's month. Adding one month gives the
                // first millisecond of the next, and Calendar carries December over into January
                // of the next year. This pair is the half-open range that selectionFor reads back.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                g.setStartTime(cal.getTimeInMillis());
                cal.add(Calendar.MONTH, 1);
                g.setEndTime(cal.getTimeInMillis());
                g.setPath(e.getPath());
                g.setOrientation(e.getOrientation());
                g.setDateTaken(e.getDateTaken());
                months.put(title, g);
            }
            addToStats(g, e);
        }
        return new ArrayList<>(months.values());
    }

    /** One album per looked-up place, largest first. */
    public List<GroupEntity> getAddressGroups() {
        return addressAlbums(0);
    }

    public List<GroupEntity> getUnknownAddressAlbums() {
        return addressAlbums(0);
    }

    /** Place albums of photos only. */
    public List<GroupEntity> getPhotoAddressAlbums() {
        return addressAlbums(1);
    }

    private List<GroupEntity> addressAlbums(int dataType) {
        Map<String, GroupEntity> places = new LinkedHashMap<>();
        // Places are keyed by the exact address string, and the newest item of each place is its
        // cover.
        for (ImageEntity e : queryImageRows(TIMELINE + typeFilter(dataType)
                + " AND address IS NOT NULL AND address != '' AND address != 'unknow_address'", null, ORDER)) {
            GroupEntity g = places.get(e.getAddress());
            if (g == null) {
                g = new GroupEntity(ALBUM_LOCATIONS, e.getAddress());
                g.setPath(e.getPath());
                g.setOrientation(e.getOrientation());
                g.setDateTaken(e.getDateTaken());
                g.setDataType(dataType);
                places.put(e.getAddress(), g);
            }
            addToStats(g, e);
        }
        List<GroupEntity> result = new ArrayList<>(places.values());
        // Sorted by item count, largest first. Collections.sort is stable, so places with equal
        // counts keep their newest-first order.
        Collections.sort(result, (a, b) -> Integer.compare(b.getCount(), a.getCount()));
        return result;
    }

    /**
     * The album list of the album grid: the compact grid shows every folder album, the full one
     * the main album list with the built-in views.
     */
    public List getDateAlbums(Context context, boolean compact) {
        // Runs no query of its own; the album lists come from AlbumManager.
        return compact ? AlbumManager.getAllAlbums(context) : AlbumManager.getFavoriteAlbums(context);
    }

    // ------------------------------------------------------------------ album table

    /** Every saved album and group row. */
    public List<GroupEntity> getAlbums() {
        return queryAlbumRows(null, null);
    }

    /** Albums and groups directly inside the parent (the top level for group id 0). */
    public List<GroupEntity> getChildAlbums(GroupParent parent) {
        // Returns one level only; collectBuckets walks deeper levels by calling this again for
        // each child group.
        return queryAlbumRows("group_parent = ?", new String[]{String.valueOf(parent.getGroupId())});
    }

    public List<GroupEntity> getGroupedChildAlbums(GroupParent parent) {
        // Narrows the children to rows with group_type 1; the next method takes those with
        // group_type 0.
        return queryAlbumRows("group_parent = ? AND group_type = 1", new String[]{String.valueOf(parent.getGroupId())});
    }

    public List<GroupEntity> getUngroupedChildAlbums(GroupParent parent) {
        return queryAlbumRows("group_parent = ? AND group_type = 0", new String[]{String.valueOf(parent.getGroupId())});
    }

    /** Every group row. */
    public List<GroupEntity> getGroupTypeOneAlbums() {
        return queryAlbumRows("group_type = 1", null);
    }

    /** Saves folder albums not saved yet; saved rows keep their settings. */
    public void insertAlbums(List albums) {
        // Groups and entries without a folder path are skipped. Each insert ignores constraint
        // conflicts instead of failing, and the whole batch commits in one transaction.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object o : albums) {
                GroupEntity g = (GroupEntity) o;
                if (g.isGroup() || TextUtils.isEmpty(g.getAlbumPath())) {
                    continue;
                }
                ContentValues v = albumValues(g);
                v.put("create_time", System.currentTimeMillis());
                db.insertWithOnConflict("album", null, v, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes all settings of the album (by its path), adding the row when missing. */
    public void saveAlbum(GroupEntity album) {
        // albumValues runs before the update reads album_path, so a new group's generated key is
        // already on the entity when the row is matched. If no row matched, the album is inserted
        // with create_time set to now, and the new row id becomes the group id.
        ContentValues v = albumValues(album);
        v.put("modify_time", System.currentTimeMillis());
        int n = db().update("album", v, "album_path = ?", new String[]{album.getAlbumPath()});
        if (n == 0) {
            v.put("create_time", System.currentTimeMillis());
            long id = db().insert("album", null, v);
            if (id > 0) {
                album.setGroupId((int) id);
            }
        }
    }

    public void updateAlbum(GroupEntity album) {
        saveAlbum(album);
    }

    /** Stores the list order as the albums' custom sort. */
    public void saveAlbumOrder(List albums) {
        // Each entry's sort becomes its list index, even for entries that are not saved. Only
        // groups and albums with a folder path are written, and all writes happen in one
        // transaction.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < albums.size(); i++) {
                GroupEntity g = (GroupEntity) albums.get(i);
                g.setSort(i);
                if (g.isGroup() || !TextUtils.isEmpty(g.getAlbumPath())) {
                    saveAlbum(g);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds a new group (or album) row inside the parent; the row id, or -1 on failure. */
    public long addAlbum(GroupEntity entity, GroupParent parent) {
        // A null parent puts the row at the top level. Both times are set to now. insertOrThrow
        // turns any failure into -1, and the new id reaches the caller only through the return
        // value.
        entity.setParentId(parent == null ? 0 : parent.getGroupId());
        entity.setCreateTime(System.currentTimeMillis());
        entity.setModifyTime(entity.getCreateTime());
        try {
            return db().insertOrThrow("album", null, albumValues(entity));
        } catch (Exception e) {
            return -1;
        }
    }

    /** Puts the albums into the group; saves albums that have no row yet. */
    public void moveAlbumsTo(List albums, GroupParent group) {
        // Discards the count that moveToGroup returns.
        moveToGroup(albums, group);
    }

    /** Moves the albums and groups into the group; the number of rows changed. */
    public int moveToGroup(List albums, GroupParent group) {
        // The target is skipped, either as the same object or as a group with its id, so a group
        // is never made its own parent. Groups change only their group_parent, by row id. Albums
        // are written whole through saveAlbum, which inserts missing rows, and each counts as one.
        // The group must not be null.
        int count = 0;
        for (Object o : albums) {
            GroupEntity g = (GroupEntity) o;
            if (g == group || (g.isGroup() && g.getGroupId() == group.getGroupId())) {
                continue;
            }
            g.setParentId(group.getGroupId());
            if (g.isGroup()) {
                ContentValues v = new ContentValues();
                v.put("group_parent", group.getGroupId());
                count += db().update("album", v, "_id = ?", new String[]{String.valueOf(g.getGroupId())});
            } else {
                saveAlbum(g);
                count++;
            }
        }
        return count;
    }

    /**
     * Takes the albums out of their group into the given parent (the top level for group id 0).
     */
    public boolean removeAlbums(GroupParent dest, List albums) {
        // True when some row changed, or when there was nothing to move.
        return moveToGroup(albums, dest) > 0 || albums.isEmpty();
    }

    /**
     * Deletes the groups; what they held moves up to each group's parent.
     */
    public boolean deleteGroups(List groups, List images) {
        // For each group, its children are moved up to the group's parent before the group row is
        // deleted. For example, deleting group 7 inside group 3 puts 7's albums under 3. Item rows
        // are not touched. Any exception skips setTransactionSuccessful, so endTransaction rolls
        // every change back and false is returned.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object o : groups) {
                GroupEntity g = (GroupEntity) o;
                ContentValues v = new ContentValues();
                v.put("group_parent", g.getParentId());
                db.update("album", v, "group_parent = ?", new String[]{String.valueOf(g.getGroupId())});
                db.delete("album", "_id = ?", new String[]{String.valueOf(g.getGroupId())});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Touches the groups' modify time (their content changed). */
    public void updateGroups(List parents) {
        // One update per group, with no transaction around them.
        for (Object o : parents) {
            GroupParent p = (GroupParent) o;
            ContentValues v = new ContentValues();
            v.put("modify_time", System.currentTimeMillis());
            db().update("album", v, "_id = ?", new String[]{String.valueOf(p.getGroupId())});
        }
    }

    /**
     * Renames a folder album: its folder on storage becomes a sibling folder of the new name (0,
     * nothing changed, when that name is taken), its items' rows and media store rows follow their
     * files; then its items' album name and its saved row.
     */
    public int renameBucket(GroupEntity album, String name) {
        String oldDir = album.getAlbumPath();
        File from = TextUtils.isEmpty(oldDir) ? null : new File(oldDir);
        // The folder is renamed only when it exists and the name differs. Otherwise only the
        // display names below change.
        if (from != null && from.isDirectory() && !from.getName().equals(name)) {
            File to = new File(from.getParentFile(), name);
            // An existing target or a failed rename returns 0 before any row is touched.
            if (to.exists() || !from.renameTo(to)) {
                return 0;
            }
            String newDir = to.getAbsolutePath();
            int newBucketId = PathUtils.getBucketId(newDir);
            // The prefix ends with a separator, so with a folder /s/Trips the prefix is
            // "/s/Trips/" (9 characters). That matches "/s/Trips/a.jpg" but not
            // "/s/TripsOld/b.jpg". The args are the prefix length and then the prefix, in the
            // order substr needs them.
            String prefix = from.getAbsolutePath() + File.separator;
            String[] prefixArgs = new String[]{String.valueOf(prefix.length()), prefix};
            // Items are found by the old bucket id or by the path prefix, so items in subfolders
            // move too. The arg order matches the placeholders: bucket id, length, prefix.
            for (ImageEntity e : queryImageRows("bucket_id = ? OR substr(_data, 1, ?) = ?",
                    new String[]{String.valueOf(album.getBucketId()), prefixArgs[0], prefixArgs[1]}, null)) {
                // The new path keeps everything after the old folder path. For example,
                // "/s/Trips/a.jpg" renamed to Japan becomes "/s/Japan/a.jpg". Its bucket comes
                // from the new parent folder, and the media store is told of each move.
                String newPath = newDir + e.getPath().substring(from.getAbsolutePath().length());
                ContentValues moved = new ContentValues();
                moved.put("_data", newPath);
                moved.put("bucket_id", PathUtils.getBucketId(new File(newPath).getParent()));
                db().update("image", moved, "_id = ?", new String[]{String.valueOf(e.getId())});
                MediaStoreSync.getInstance().rename(e.getPath(), newPath);
            }
            ContentValues path = new ContentValues();
            path.put("album_path", newDir);
            db().update("album", path, "album_path = ?", new String[]{oldDir});
            // Saved rows of subfolders get their new path and bucket id. The album's own row,
            // whose path has no trailing separator, never matches the prefix.
            for (GroupEntity nested : queryAlbumRows("substr(album_path, 1, ?) = ?", prefixArgs)) {
                String nestedDir = newDir + nested.getAlbumPath().substring(from.getAbsolutePath().length());
                ContentValues nestedValues = new ContentValues();
                nestedValues.put("album_path", nestedDir);
                nestedValues.put("bucket_id", PathUtils.getBucketId(nestedDir));
                db().update("album", nestedValues, "_id = ?", new String[]{String.valueOf(nested.getGroupId())});
            }
            // Keeps the in-memory cover pointing at the moved file.
            if (album.getPath() != null && album.getPath().startsWith(from.getAbsolutePath())) {
                album.setPath(newDir + album.getPath().substring(from.getAbsolutePath().length()));
            }
            album.setAlbumPath(newDir);
            album.setBucketId(newBucketId);
        }
        ContentValues v = new ContentValues();
        v.put("bucket_name", name);
        // Runs after the move, so it uses the new bucket id; items in subfolders keep their own
        // folder names. When the album has a folder path, its row is saved and the result is at
        // least 1.
        int n = db().update("image", v, "bucket_id = ?", new String[]{String.valueOf(album.getBucketId())});
        album.setBucketName(name);
        if (!TextUtils.isEmpty(album.getAlbumPath())) {
            saveAlbum(album);
            n = Math.max(n, 1);
        }
        return n;
    }

    /** Renames a group. */
    public int renameAlbum(GroupEntity group, String name) {
        // Finds the group by row id. album_path stays as it was, so later saveAlbum calls still
        // match this row. The in-memory name changes only when a row was updated.
        ContentValues v = new ContentValues();
        v.put("album_name", name);
        v.put("modify_time", System.currentTimeMillis());
        int n = db().update("album", v, "_id = ?", new String[]{String.valueOf(group.getGroupId())});
        if (n > 0) {
            group.setBucketName(name);
        }
        return n;
    }

    /** Sets the album's cover; an empty path goes back to the newest item. */
    public void setAlbumCover(GroupEntity album, String coverPath) {
        // An empty path clears the saved cover but leaves the current display path until the stats
        // are filled again.
        album.setCoverPath(coverPath);
        if (!TextUtils.isEmpty(coverPath)) {
            album.setPath(coverPath);
        }
        saveAlbum(album);
    }

    /**
     * Delegates to setAlbumCover.
     */
    public void setCover(GroupEntity album, String coverPath) {
        setAlbumCover(album, coverPath);
    }

    /** Whether the album is hidden from the gallery views (its items are). */
    public boolean getHiddenFlag(GroupEntity album) {
        Cursor c = null;
        try {
            // SUM counts hidden rows among the folder's non-deleted ones. The folder is hidden
            // only when it has at least one such row and all of them are hidden. For example, 4
            // rows with 4 hidden give true, while a folder with no rows gives false.
            c = db().rawQuery("SELECT COUNT(*), SUM(exclude_time != 0) FROM image WHERE " + VISIBLE + " AND bucket_id = ?",
                    new String[]{String.valueOf(album.getBucketId())});
            return c.moveToFirst() && c.getInt(0) > 0 && c.getInt(0) == c.getInt(1);
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Hides the album's items from the gallery views, or shows them, as album.isHide says. */
    public void updateHidden(GroupEntity album) {
        ContentValues v = new ContentValues();
        // Marks every row of the folder, deleted ones included, with the current time or 0;
        // readers test exclude_time != 0.
        v.put("exclude_time", album.isHide() ? System.currentTimeMillis() : 0);
        db().update("image", v, "bucket_id = ?", new String[]{String.valueOf(album.getBucketId())});
    }

    // ------------------------------------------------------------------ image rows

    public void insertImages(List<ImageEntity> images) {
        // Rows that hit a constraint are kept as they were, and the insert reports -1 for them, so
        // only newly inserted entities get an id. All inserts share one transaction.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ImageEntity e : images) {
                long id = db.insertWithOnConflict("image", null, imageValues(e), SQLiteDatabase.CONFLICT_IGNORE);
                if (id > 0) {
                    e.setId(id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every column of each row matched by path; paths without a row are not added.
     */
    public void updateImages(List<ImageEntity> images) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ImageEntity e : images) {
                db.update("image", imageValues(e), "_data = ?", new String[]{e.getPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateImage(ImageEntity image) {
        // Writes all columns to the row with this path, adding nothing when no row matches.
        db().update("image", imageValues(image), "_data = ?", new String[]{image.getPath()});
    }

    /** Writes the item, adding its row when missing. */
    public void upsertImage(ImageEntity image) {
        // Tries an update first and inserts only when no row has this path, so a row is never
        // duplicated through this method.
        if (db().update("image", imageValues(image), "_data = ?", new String[]{image.getPath()}) == 0) {
            long id = db().insert("image", null, imageValues(image));
            if (id > 0) {
                image.setId(id);
            }
        }
    }

    /**
     * Delegates to upsertImage.
     */
    public void saveImage(ImageEntity image) {
        upsertImage(image);
    }

    /** Writes the item under its new path to the row of its old path. */
    public void updateImageByPath(ImageEntity image, String oldPath) {
        // The row of the old path receives all values, the new _data included. If no such row
        // exists, the item is saved under its new path instead.
        if (db().update("image", imageValues(image), "_data = ?", new String[]{oldPath}) == 0) {
            upsertImage(image);
        }
    }

    public void deleteImage(ImageEntity image) {
        // Removes the row itself, unlike the deleted state that delete_time marks, which the shown
        // lists filter out.
        db().delete("image", "_data = ?", new String[]{image.getPath()});
    }

    /**
     * Removes each row by path, all in one transaction.
     */
    public void deleteImages(List<ImageEntity> images) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ImageEntity e : images) {
                db.delete("image", "_data = ?", new String[]{e.getPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateImageTimes(List<ImageEntity> images) {
        // Changing _time moves the item in every newest-first list and may move it to another day
        // or month section.
        for (ImageEntity e : images) {
            ContentValues v = new ContentValues();
            v.put("_time", e.getDateTaken());
            v.put("duration", e.getDuration());
            db().update("image", v, "_data = ?", new String[]{e.getPath()});
        }
    }

    public void updateImageLocations(List<ImageEntity> images) {
        // Writes coordinates only, leaving the address alone; items with coordinates and no
        // address are the ones getImagesMissingAddress returns.
        for (ImageEntity e : images) {
            ContentValues v = new ContentValues();
            v.put("longitude", e.getLongitude());
            v.put("latitude", e.getLatitude());
            db().update("image", v, "_data = ?", new String[]{e.getPath()});
        }
    }

    public void updateRotation(ImageEntity image, int orientation) {
        // The orientation comes from the argument and the size from the entity; the entity's own
        // orientation is not changed here.
        ContentValues v = new ContentValues();
        v.put("orientation", orientation);
        v.put("width", image.getWidth());
        v.put("height", image.getHeight());
        db().update("image", v, "_data = ?", new String[]{image.getPath()});
    }

    public void updateSubtitle(ImageEntity image) {
        // Writes the four subtitle columns under the same column pairing as imageValues.
        ContentValues v = new ContentValues();
        v.put("subtitle_path", image.getSubtitlePath());
        v.put("subtitle_offset", image.getSubtitleOffset());
        v.put("subtitle_position", image.getSubtitleIndex());
        v.put("subtitle_position_offset", image.getSubtitleTrack());
        db().update("image", v, "_data = ?", new String[]{image.getPath()});
    }

    /** Adds the items to favourites or takes them out; the number of rows changed. */
    public int updateCollectTimes(List<ImageEntity> images, boolean favorite) {
        int count = 0;
        long now = System.currentTimeMillis();
        for (ImageEntity e : images) {
            // Favouriting keeps an existing favourite time and uses now only for new ones.
            // Unfavouriting writes 0, which the favourites view (collect_time > 0) leaves out. The
            // entity changes only when its row was found.
            long time = favorite ? (e.getFavoriteTime() != 0 ? e.getFavoriteTime() : now) : 0;
            ContentValues v = new ContentValues();
            v.put("collect_time", time);
            int n = db().update("image", v, "_data = ?", new String[]{e.getPath()});
            if (n > 0) {
                e.setFavoriteTime(time);
                count += n;
            }
        }
        return count;
    }

    /** Hides the items from the gallery views, or shows them again. */
    public void pinAlbums(List<ImageEntity> images, boolean hidden) {
        for (ImageEntity e : images) {
            // The written value is whatever exclude time the entity holds after setHidden; hidden
            // rows are those with a nonzero exclude_time.
            e.setHidden(hidden);
            ContentValues v = new ContentValues();
            v.put("exclude_time", e.getExcludeTime());
            db().update("image", v, "_data = ?", new String[]{e.getPath()});
        }
    }

    /** Sets the label of the items; the number of rows changed. */
    public int setLabelForImages(List images, String label) {
        int count = 0;
        // The entity's label changes only when its row was found. An empty or null label drops the
        // item from searchLabels.
        for (Object o : images) {
            ImageEntity e = (ImageEntity) o;
            ContentValues v = new ContentValues();
            v.put("label", label);
            int n = db().update("image", v, "_data = ?", new String[]{e.getPath()});
            if (n > 0) {
                e.setLabel(label);
                count += n;
            }
        }
        return count;
    }

    /** Marks that a full scan has filled the table. */
    public void onScanCompleted() {
        // Only ever sets the flag.
        scanCompleted = true;
    }

    public boolean isScanCompleted() {
        return scanCompleted;
    }

    // ------------------------------------------------------------------ share targets

    /** Use counts per package, from the app table. */
    public List<AppUsage> getAppUsages() {
        List<AppUsage> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Reads every usage row; a failure returns the rows read so far.
            c = db().query("app", null, null, null, null, null, null);
            while (c.moveToNext()) {
                AppUsage u = new AppUsage();
                u.setPackageName(str(c, "package_name"));
                u.setUseCount(integer(c, "usage_count"));
                u.setLastUsedTime(lng(c, "last_time"));
                list.add(u);
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /** Counts one more share to the target's package. */
    public void saveAppUsage(AppUsage target) {
        // The stored count is the object's count plus one, not the table's, so the object should
        // come from getAppUsages. For example, an object with count 4 stores 5. If the insert
        // conflicts with an existing row, REPLACE overwrites that row.
        if (target == null || target.getPackageName() == null) {
            return;
        }
        target.setUseCount(target.getUseCount() + 1);
        target.setLastUsedTime(System.currentTimeMillis());
        ContentValues v = new ContentValues();
        v.put("package_name", target.getPackageName());
        v.put("usage_count", target.getUseCount());
        v.put("last_time", target.getLastUsedTime());
        db().insertWithOnConflict("app", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
