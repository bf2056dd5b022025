/*
 * Keeps the privacy space and recycle bin index in SQLite through a lazily created singleton.
 * Every item update and delete matches rows by file path, so a file whose path changed without an
 * update no longer matches its row. Cursor rows become ImageEntity and GroupEntity objects through
 * lenient readers that give null or 0 for absent columns, which lets queryAll read older tables.
 * Many public methods are aliases that call one core method. Batch changes are wrapped in one
 * transaction each.
 */
package app.belnefen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.gallery.data.MediaDatabase;
import common.AppContext;

/**
 * The privacy space and recycle bin index: HideDatabaseHelper's "hide" table holds one row per
 * file moved into the privacy space (encryptTime set) or into the recycle bin (trashTime set),
 * with the path it came from (original_data) and its privacy album (tempEncryptAlbum); the
 * "album" table holds the privacy albums and their settings.
 */
public class ImageDataManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * partly built instance.
     */
    private static volatile ImageDataManager instance;

    private final HideDatabaseHelper helper;

    public static ImageDataManager getInstance() {
        if (instance == null) {
            synchronized (ImageDataManager.class) {
                if (instance == null) {
                    // The context comes from AppContext rather than from a caller, so every caller
                    // shares one helper.
                    instance = new ImageDataManager(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private ImageDataManager(Context context) {
        this.helper = new HideDatabaseHelper(context);
    }

    private SQLiteDatabase db() {
        // This is asked for on every call. SQLiteOpenHelper opens, creates or upgrades the
        // database on the first call and returns the same open database after that.
        return helper.getWritableDatabase();
    }

    // ------------------------------------------------------------------ rows <-> entities

    private static String str(Cursor c, String column) {
        // getColumnIndex gives -1 for a missing column. This reader then yields null, and lng and
        // dbl yield 0.
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getLong(i);
    }

    private static double dbl(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getDouble(i);
    }

    /**
     * The row values of the item in the hide table's columns.
     */
    public ContentValues toContentValues(ImageEntity e) {
        ContentValues v = new ContentValues();
        // Every column is written, so updateImage overwrites the whole row with the entity's
        // current values, including encryptTime and trashTime.
        v.put("_id", e.getId());
        v.put("bucketId", e.getBucketId());
        v.put("bucketName", e.getBucketName());
        v.put("dateTaken", e.getDateTaken());
        v.put("data", e.getPath());
        v.put("width", e.getWidth());
        v.put("height", e.getHeight());
        v.put("longitude", e.getLongitude());
        v.put("latitude", e.getLatitude());
        v.put("size", e.getSize());
        v.put("location", e.getAddress());
        v.put("country", e.getCountryName());
        v.put("admin_area", e.getAdminArea());
        v.put("sub_admin_area", e.getSubAdminArea());
        v.put("locality", e.getLocality());
        v.put("sub_locality", e.getSubLocality());
        v.put("thoroughfare", e.getThoroughfare());
        v.put("fullAddress", e.getPlaceName());
        v.put("media_type", e.getMediaType());
        v.put("orientation", e.getOrientation());
        v.put("duration", e.getDuration());
        v.put("collect_time", e.getFavoriteTime());
        v.put("encryptTime", e.getPrivacyTime());
        v.put("trashTime", e.getRecycleTime());
        v.put("original_data", e.getOriginalPath());
        v.put("tempEncryptAlbum", e.getPrivacyAlbumName());
        v.put("subtitle_path", e.getSubtitlePath());
        v.put("subtitle_offset", e.getSubtitleOffset());
        v.put("subtitle_position", e.getSubtitleIndex());
        v.put("subtitle_position_offset", e.getSubtitleTrack());
        return v;
    }

    private static ImageEntity readImage(Cursor c) {
        ImageEntity e = new ImageEntity();
        e.setId(lng(c, "_id"));
        // The value is narrowed to int, so a stored value beyond the int range wraps.
        e.setBucketId((int) lng(c, "bucketId"));
        e.setBucketName(str(c, "bucketName"));
        e.setDateTaken(lng(c, "dateTaken"));
        e.setPath(str(c, "data"));
        e.setWidth((int) lng(c, "width"));
        e.setHeight((int) lng(c, "height"));
        e.setLongitude(dbl(c, "longitude"));
        e.setLatitude(dbl(c, "latitude"));
        e.setSize(lng(c, "size"));
        e.setAddress(str(c, "location"));
        e.setCountryName(str(c, "country"));
        e.setAdminArea(str(c, "admin_area"));
        e.setSubAdminArea(str(c, "sub_admin_area"));
        e.setLocality(str(c, "locality"));
        e.setSubLocality(str(c, "sub_locality"));
        e.setThoroughfare(str(c, "thoroughfare"));
        e.setPlaceName(str(c, "fullAddress"));
        if (c.getColumnIndex("media_type") >= 0) {
            e.setMediaType((int) lng(c, "media_type"));
        } else {
            // The version 2 table keeps fileInfoType: 1 for a video, anything else an image.
            e.setMediaType(lng(c, "fileInfoType") == 1 ? 3 : 1);
        }
        e.setOrientation((int) lng(c, "orientation"));
        e.setDuration(lng(c, "duration"));
        e.setFavoriteTime(lng(c, "collect_time"));
        e.setPrivacyTime(lng(c, "encryptTime"));
        e.setRecycleTime(lng(c, "trashTime"));
        e.setOriginalPath(str(c, "original_data"));
        e.setPrivacyAlbumName(str(c, "tempEncryptAlbum"));
        e.setSubtitlePath(str(c, "subtitle_path"));
        e.setSubtitleOffset((int) lng(c, "subtitle_offset"));
        e.setSubtitleIndex((int) lng(c, "subtitle_position"));
        e.setSubtitleTrack((int) lng(c, "subtitle_position_offset"));
        // lastModified reads the file system and gives 0 when the file does not exist.
        if (e.getPath() != null) {
            e.setLastModify(new java.io.File(e.getPath()).lastModified());
        }
        return e;
    }

    /**
     * Every row of the hide table of the given database (also an older version's).
     */
    public List<ImageEntity> queryAll(SQLiteDatabase database) {
        return query(database, null, null);
    }

    private List<ImageEntity> query(SQLiteDatabase database, String where, String[] args) {
        List<ImageEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            // A null where clause selects every row. Rows come newest first by dateTaken.
            c = database.query("hide", null, where, args, null, null, "dateTaken DESC");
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

    private List<ImageEntity> query(String where, String[] args) {
        return query(db(), where, args);
    }

    // ------------------------------------------------------------------ privacy items

    private static final String PRIVATE = "encryptTime != 0 AND trashTime = 0";
    /**
     * This is appended to PRIVATE, hence its leading space. An item counts as ungrouped when its
     * album name is either NULL or empty.
     */
    private static final String UNGROUPED = " AND (tempEncryptAlbum IS NULL OR tempEncryptAlbum = '')";

    /**
     * The privacy items (not in the recycle bin); with ungroupedOnly, only those in no privacy
     * album.
     */
    public List<ImageEntity> getAllImages(boolean ungroupedOnly) {
        // For example, ungroupedOnly true gives "encryptTime != 0 AND trashTime = 0 AND
        // (tempEncryptAlbum IS NULL OR tempEncryptAlbum = '')".
        return query(PRIVATE + (ungroupedOnly ? UNGROUPED : ""), null);
    }

    public List<ImageEntity> queryImages(boolean ungroupedOnly) {
        return getAllImages(ungroupedOnly);
    }

    public List<ImageEntity> loadImages(boolean ungroupedOnly) {
        return getAllImages(ungroupedOnly);
    }

    public List<ImageEntity> getImages(boolean ungroupedOnly) {
        return getAllImages(ungroupedOnly);
    }

    /** The privacy items of one privacy album. */
    public List<ImageEntity> getImagesByBucket(String albumName) {
        // A null name is matched as an empty string, which never matches a NULL album column in
        // SQL.
        return query(PRIVATE + " AND tempEncryptAlbum = ?", new String[]{albumName == null ? "" : albumName});
    }

    public List<ImageEntity> getGroupImages(String albumName) {
        return getImagesByBucket(albumName);
    }

    /** The privacy items of the given privacy albums. */
    public List<ImageEntity> getImagesOfGroups(List groups) {
        List<ImageEntity> result = new ArrayList<>();
        for (Object o : groups) {
            // This runs one query per album and requires every element to be a GroupEntity. The
            // result follows the list's album order, with each album's items newest first.
            result.addAll(getImagesByBucket(((GroupEntity) o).getBucketName()));
        }
        return result;
    }

    // ------------------------------------------------------------------ recycle bin

    /** The items in the recycle bin. */
    public List<ImageEntity> getItems() {
        // This takes every row with trashTime set, whatever its encryptTime. PRIVATE excludes
        // exactly these rows.
        return query("trashTime != 0", null);
    }

    public List<ImageEntity> getTrashImages() {
        return getItems();
    }

    public List<ImageEntity> getRecycledImages() {
        return getItems();
    }

    /**
     * Puts privacy items into the recycle bin (recycled) or takes them out, without moving files.
     */
    public void setRecycled(List<ImageEntity> images, boolean recycled) {
        // One timestamp serves the whole batch, so items recycled together share a recycle time.
        long now = System.currentTimeMillis();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ImageEntity e : images) {
                // The entity changes in memory as well as in its row. A path that has no row
                // changes only the entity.
                e.setRecycleTime(recycled ? now : 0);
                ContentValues v = new ContentValues();
                v.put("trashTime", e.getRecycleTime());
                db.update("hide", v, "data = ?", new String[]{e.getPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------------ rows

    /** Adds the item's row, replacing one with the same path. */
    public void insert(ImageEntity entity) {
        db().insertWithOnConflict("hide", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Saves the item's values (the players save a subtitle found for it) where the item lives: its
     * hide row when it is in the privacy space or the recycle bin, else its row in the gallery.
     */
    public void save(ImageEntity entity) {
        if (entity.isCached()) {
            updateImage(entity);
        } else {
            MediaDatabase.getInstance().updateSubtitle(entity);
        }
    }

    /** Writes the item's values to its row (by path). */
    public void updateImage(ImageEntity entity) {
        // When no row has this path, zero rows change and nothing is inserted.
        db().update("hide", toContentValues(entity), "data = ?", new String[]{entity.getPath()});
    }

    public void updateEntity(ImageEntity entity) {
        updateImage(entity);
    }

    public void updateRotation(ImageEntity entity, int orientation) {
        ContentValues v = new ContentValues();
        v.put("orientation", orientation);
        v.put("width", entity.getWidth());
        v.put("height", entity.getHeight());
        // Only the orientation and the entity's current width and height are written. The
        // orientation passed in is not copied to the entity.
        db().update("hide", v, "data = ?", new String[]{entity.getPath()});
    }

    public void deleteByPath(String path) {
        db().delete("hide", "data = ?", new String[]{path});
    }

    /**
     * Drops the rows of the given items. Callers that hid whole albums pass the albums: an album
     * has no row of its own (its files were indexed one by one), so only items are looked up.
     */
    public void removeImages(List images) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object o : images) {
                // Any other element, such as an album entry, is skipped.
                if (o instanceof ImageEntity) {
                    db.delete("hide", "data = ?", new String[]{((ImageEntity) o).getPath()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds hidden files found on the device (not yet indexed) as privacy items; the number added.
     */
    public int hideImages(List images) {
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            for (Object o : images) {
                ImageEntity e = (ImageEntity) o;
                // An existing privacy time is kept; only an unset one takes the batch time.
                if (e.getPrivacyTime() == 0) {
                    e.setPrivacyTime(now);
                }
                if (e.getDateTaken() == 0) {
                    // The date falls back to the file's modification time and then to now, so
                    // every item gets a place in the dateTaken order.
                    e.setDateTaken(e.getLastModify() != 0 ? e.getLastModify() : now);
                }
                // insertWithOnConflict returns -1 for a row it did not insert, so only new rows
                // count. For example, three items of which one is ignored give 2.
                if (db.insertWithOnConflict("hide", null, toContentValues(e), SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // ------------------------------------------------------------------ privacy albums

    /** Puts the privacy items into the named privacy album (empty name: into none). */
    public boolean addImages(List images, String albumName) {
        return setAlbum(images, albumName);
    }

    public boolean moveToPrivacy(List images, String albumName) {
        return setAlbum(images, albumName);
    }

    public boolean moveToAlbum(List<ImageEntity> images, String albumName) {
        return setAlbum(images, albumName);
    }

    public boolean removeFromPrivacy(List<ImageEntity> images, String albumName) {
        return setAlbum(images, albumName);
    }

    /** Same as moving the items into the album of that name. */
    public boolean renameImages(List images, String albumName) {
        return setAlbum(images, albumName);
    }

    private boolean setAlbum(List images, String albumName) {
        // A null or empty list writes nothing and returns false.
        if (images == null || images.isEmpty()) {
            return false;
        }
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object o : images) {
                ImageEntity e = (ImageEntity) o;
                ContentValues v = new ContentValues();
                v.put("tempEncryptAlbum", albumName);
                // update returns the number of rows changed. The sum makes the result true when at
                // least one path had a row.
                count += db.update("hide", v, "data = ?", new String[]{e.getPath()});
                // The entity takes the name even when its path had no row.
                e.setPrivacyAlbumName(albumName);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count > 0;
    }

    /** Adds a privacy album of that name unless it exists. */
    public void addAlbum(String name) {
        // Null and empty names are ignored, so no nameless album row is created.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("album_name", name);
        v.put("create_time", System.currentTimeMillis());
        // CONFLICT_IGNORE leaves an existing album's row untouched, including its creation time
        // and settings.
        db().insertWithOnConflict("album", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void addPrivacyAlbum(String name) {
        addAlbum(name);
    }

    /** A privacy album got this name: makes sure its row exists. */
    public void onRenamed(String name) {
        addAlbum(name);
    }

    /**
     * The privacy albums: name, creation time (as taken time), cover, order and item sort.
     */
    public List<GroupEntity> queryGroups() {
        List<GroupEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Albums are ordered by their stored sort. Equal sort values, such as albums never
            // reordered, fall back to creation time.
            c = db().query("album", null, null, null, null, null, "sort ASC, create_time ASC");
            while (c.moveToNext()) {
                GroupEntity g = new GroupEntity(12, str(c, "album_name"));
                g.setDateTaken(lng(c, "create_time"));
                g.setCreateTime(lng(c, "create_time"));
                g.setCoverPath(str(c, "cover_path"));
                g.setSort((int) lng(c, "sort"));
                g.setImageSortType((int) lng(c, "image_sort_type"));
                // The column is stored as 0 or 1; any non-zero value reads as descending.
                g.setImageSortDesc(lng(c, "image_sort_desc") != 0);
                list.add(g);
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
     * The hidden files that the index already holds (privacy items and recycled ones), so that a
     * scan of the hide folders offers only the files left without a row for import.
     */
    public List<ImageEntity> getHiddenGroups() {
        // These are the same rows as queryAll, but read from this manager's own database.
        return query(null, null);
    }

    /**
     * Privacy album names that items carry but that have no album row yet; their rows are added.
     */
    public List<GroupEntity> getNewFolders() {
        Set<String> known = new HashSet<>();
        for (GroupEntity g : queryGroups()) {
            known.add(g.getBucketName());
        }
        Map<String, GroupEntity> found = new LinkedHashMap<>();
        // Only privacy items outside the recycle bin are scanned, so recycled items add no albums.
        for (ImageEntity e : getAllImages(false)) {
            String name = e.getPrivacyAlbumName();
            if (TextUtils.isEmpty(name) || known.contains(name)) {
                continue;
            }
            GroupEntity g = found.get(name);
            if (g == null) {
                g = new GroupEntity(12, name);
                // Items arrive newest first, so the newest item of each new name becomes that
                // album's path.
                g.setPath(e.getPath());
                found.put(name, g);
            }
            g.setCount(g.getCount() + 1);
        }
        for (String name : found.keySet()) {
            // The rows are added before returning, so a later call no longer reports these names.
            addAlbum(name);
        }
        return new ArrayList<>(found.values());
    }

    /** Writes the privacy album's cover and item sort. */
    public void updateGroup(GroupEntity group) {
        ContentValues v = new ContentValues();
        v.put("cover_path", group.getCoverPath());
        v.put("sort", group.getSort());
        v.put("image_sort_type", group.getImageSortType());
        v.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        // update returns 0 when no album row has this name. The album is then created with the
        // same settings.
        if (db().update("album", v, "album_name = ?", new String[]{group.getBucketName()}) == 0) {
            v.put("album_name", group.getBucketName());
            v.put("create_time", System.currentTimeMillis());
            db().insertWithOnConflict("album", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** Renames the privacy album row. */
    public void updateGroupName(GroupEntity group, String name) {
        ContentValues v = new ContentValues();
        v.put("album_name", name);
        // Only the album row and this entity change. Item rows keep the old name in
        // tempEncryptAlbum until renameImages moves them.
        db().update("album", v, "album_name = ?", new String[]{group.getBucketName()});
        group.setBucketName(name);
    }

    /** Stores the list order (albums, or sections titled by album name) as the privacy albums' order. */
    public void updateGroupOrder(List groups) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < groups.size(); i++) {
                Object o = groups.get(i);
                String name;
                if (o instanceof GroupEntity) {
                    ((GroupEntity) o).setSort(i);
                    name = ((GroupEntity) o).getBucketName();
                } else if (o instanceof ImageGroupEntity) {
                    // A section's title is taken as the album name.
                    name = ((ImageGroupEntity) o).getTitle();
                } else {
                    // Other entries are skipped but still use up an index, so stored sort values
                    // can have gaps. For example, a skipped entry at 0 leaves the next album at 1.
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("sort", i);
                // A name with no album row matches nothing, and its order is not stored.
                db.update("album", v, "album_name = ?", new String[]{name == null ? "" : name});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveAlbumOrder(List groups) {
        updateGroupOrder(groups);
    }
}
