/*
 * Builds, filters and orders the gallery's album lists and image lists from MediaDatabase,
 * ImageDataManager and the stored settings. Most album getters start from getAlbumsWithExtras,
 * which puts the fixed albums from createDefaultAlbums ahead of the device bucket albums and
 * copies saved per-album data onto them by album path. Most of those getters then drop some album
 * ids, order the list with sortAlbums using the stored sort type and reverse flag, and finish with
 * pinFirst so pinned albums lead. Nested groups are walked recursively through MediaDatabase child
 * lookups to expand selections, count images and pick covers. Static fields hold shared state: the
 * storage paths that mark system folders, and groupList, which loadAlbums refreshes and
 * hasBucketName reads. Other helpers sort and group images, build search keys, and resolve a file
 * or content Uri to a MediaStore row.
 */
package app.gallery.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;

import common.AppContext;
import common.CursorUtils;
import app.gallery.util.FileUtils;
import app.util.ListUtils;

import app.gallery.data.CursorMapper;
import app.gallery.data.MediaDatabase;

import app.gallery.util.DateFormatter;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;

import language.ConfigurationHelper;

import app.belnefen.ImageDataManager;

import app.resources.StringRes;

import app.storage.PathUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Singleton with no instance fields; the instance is only a handle for the non-static helpers such
 * as getUnselectedAlbums, updateAlbumCounts and findCoverAlbum, while most entry points are
 * static.
 */
public class AlbumManager {
    /**
     * volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    private static volatile AlbumManager instance;
    /**
     * These paths are built once, at class load, from the external storage root; isSystemFolder
     * matches album paths against them ignoring case.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String pictureScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    /**
     * Taken from the public Downloads directory rather than joined by hand; createDefaultAlbums
     * uses it as the downloads album path.
     */
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    /**
     * Replaced by loadAlbums with the result of getGroupTypeOneAlbums; hasBucketName, and through
     * it newAlbumName, copies this list, so loadAlbums must have run before either is called.
     */
    public static List groupList;
    public static int cachedCount = 0;
    public static List cachedList;
    /**
     * Device groups from the last buildGroupsFromDevice, which the group picker offers; pages set
     * it when they load.
     */
    public static List pendingList;
    private AlbumManager() {
    }
    /**
     * Checks the field once without the lock for speed and once inside it, so two threads racing
     * here still create only one instance.
     */
    public static AlbumManager getInstance() {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }
    /**
     * The ids 1, 3, 2, 7 and 5 are the ones createDefaultAlbums gives the camera, videos,
     * favorites, screenshots and downloads albums; sortAlbums' fallback branch marks these with
     * album type 2.
     */
    public static boolean isSystemTypeAlbum(GroupEntity groupEntity) {
        return (groupEntity.getAlbumId() == 1 || groupEntity.getAlbumId() == 3 || groupEntity.getAlbumId() == 2 || groupEntity.getAlbumId() == 7 || groupEntity.getAlbumId() == 5);
    }
    /**
     * Matches a wider id set than isSystemTypeAlbum and also any album whose path equals one of
     * the five storage paths above, ignoring case; when no id matches, getAlbumPath must be
     * non-null or the first equalsIgnoreCase call fails.
     */
    public static boolean isSystemFolder(GroupEntity groupEntity) {
        return (groupEntity.getAlbumId() == 17 || groupEntity.getAlbumId() == 3 || groupEntity.getAlbumId() == 7 || groupEntity.getAlbumId() == 6 || groupEntity.getAlbumId() == 2 || groupEntity.getAlbumId() == 4 || groupEntity.getAlbumId() == 1 || groupEntity.getAlbumId() == 5 || groupEntity.getAlbumId() == 8 || groupEntity.getAlbumPath().equalsIgnoreCase(cameraPath) || groupEntity.getAlbumPath().equalsIgnoreCase(collagesPath) || groupEntity.getAlbumPath().equalsIgnoreCase(downloadsPath) || groupEntity.getAlbumPath().equalsIgnoreCase(screenshotsPath) || groupEntity.getAlbumPath().equalsIgnoreCase(pictureScreenshotsPath));
    }
    /**
     * Compares only bucket ids, against the constants MediaDatabase exposes, so an album counts as
     * a system bucket regardless of its name or path.
     */
    public static boolean isSystemBucket(GroupEntity group) {
        int bucketId = group.getBucketId();
        return bucketId == MediaDatabase.cameraBucketId
                || bucketId == MediaDatabase.secondaryBucketId
                || bucketId == MediaDatabase.otherBucketId
                || bucketId == MediaDatabase.downloadBucketId
                || bucketId == MediaDatabase.screenshotBucketId;
    }
    /**
     * Same list as getFavoriteAlbums, with its filtering, sorting and pinning.
     */
    public static List getAlbumsList(Context context) {
        return getFavoriteAlbums(context);
    }
    /**
     * The fixed albums come first and the device bucket albums follow; applyCachedAlbumInfo then
     * overwrites cover, sort, pin and parent data on both kinds in place. The list returned is the
     * new one built by createDefaultAlbums, so callers may change it freely.
     */
    public static List getAlbumsWithExtras(Context context, int sortOrder) {
        List defaultAlbums = createDefaultAlbums(context, sortOrder);
        defaultAlbums.addAll(MediaDatabase.getInstance().getAllBucketAlbums(sortOrder));
        applyCachedAlbumInfo(defaultAlbums);
        return defaultAlbums;
    }
    /**
     * Drops videos (3) and locations (6) always, and favorites (2) only when it holds no images;
     * the sort order passed on is Settings2.sortOrder.
     */
    public static List getFavoriteAlbums(Context context) {
        List defaultAlbums = getAlbumsWithExtras(context, Settings2.sortOrder);
        ListUtils.removeIf(defaultAlbums, imageEntity -> isFixedOrEmptyAlbum((GroupEntity) imageEntity));
        sortAlbums(defaultAlbums, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
        pinFirst(defaultAlbums);
        return defaultAlbums;
    }
    public static List getLocationAlbums(Context context) {
        // Passes Settings2.viewMode as the sort order for the statistics queries, and drops
        // videos, favorites and locations whatever their counts.
        List defaultAlbums = getAlbumsWithExtras(context, Settings2.viewMode);
        ListUtils.removeIf(defaultAlbums, groupEntity -> isSpecialAlbumType((GroupEntity) groupEntity));
        sortAlbums(defaultAlbums, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
        pinFirst(defaultAlbums);
        return defaultAlbums;
    }


    /**
     * Predicate for getFavoriteAlbums; an empty favorites album is the only case where the count
     * matters.
     */
    private static boolean isFixedOrEmptyAlbum(GroupEntity groupEntity) {
        return (groupEntity.getAlbumId() == 3
                || groupEntity.getAlbumId() == 6
                || (groupEntity.getAlbumId() == 2 && groupEntity.getCount() == 0));
    }

    /**
     * Predicate for getLocationAlbums: videos, favorites and locations by album id.
     */
    private static boolean isSpecialAlbumType(GroupEntity groupEntity) {
        return (groupEntity.getAlbumId() == 3
                || groupEntity.getAlbumId() == 2
                || groupEntity.getAlbumId() == 6);
    }

    /**
     * Same filter and ordering as getLocationAlbums, but the caller chooses the order used for the
     * statistics queries.
     */
    public static List getAlbumsForDisplay(Context context, int sortType) {
        List allAlbums = getAlbumsWithExtras(context, sortType);
        ListUtils.removeIf(allAlbums, groupEntity -> isSpecialAlbum((GroupEntity) groupEntity));
        sortAlbums(allAlbums, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
        pinFirst(allAlbums);
        return allAlbums;
    }

    private static boolean isSpecialAlbum(GroupEntity groupEntity) {
        return (groupEntity.getAlbumId() == 3
                || groupEntity.getAlbumId() == 2
                || groupEntity.getAlbumId() == 6);
    }

    /**
     * Unlike the other getters it starts from the bucket albums alone, so none of the fixed albums
     * from createDefaultAlbums appear.
     */
    public static List getAllAlbums(Context context) {
        List bucketAlbums = MediaDatabase.getInstance().getBucketAlbums(true);
        applyCachedAlbumInfo(bucketAlbums);
        sortAlbums(bucketAlbums, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
        pinFirst(bucketAlbums);
        return bucketAlbums;
    }

    /**
     * Order matters here: the top-level albums are inserted into MediaDatabase before groupList
     * and the grouped children are read, and the full top-level list is copied into a set before
     * nested albums are removed, so updateAlbumCounts can still find covers among every album.
     * With sort type 4 the merged list is sorted once so albums and groups interleave by stored
     * sort; any other type sorts the two lists apart and puts all albums before all groups.
     */
    public static List loadAlbums(Context context, int mode) {
        int sortType = SettingsStore.getInstance().getAlbumSortType();
        boolean isReverse = SettingsStore.getInstance().isMainAlbumSortReverse();
        List topLevel = getAlbumsWithExtras(context, mode);
        MediaDatabase.getInstance().insertAlbums(topLevel);
        groupList = MediaDatabase.getInstance().getGroupTypeOneAlbums();
        // Membership in this set follows GroupEntity's equals and hashCode; later removals from
        // topLevel don't change it.
        HashSet<GroupEntity> children = new HashSet<>(topLevel);
        List groups = getInstance().getUnselectedAlbums(new GroupEntity(), children, mode);
        // Leaves only albums with parent id 0 that are not videos, favorites or locations; the
        // groups fetched above stay separate until they are appended.
        ListUtils.removeIf(topLevel, groupEntity -> isNestedAlbum((GroupEntity) groupEntity));
        // Example: by name, albums [B, A] and groups [Z, Y] become [A, B, Y, Z]; with type 4 and
        // stored sorts A=2, Y=1, B=3, Z=0 the result is [Z, Y, A, B].
        if (sortType != 4) {
            sortAlbums(topLevel, sortType, isReverse);
            sortAlbums(groups, sortType, isReverse);
            topLevel.addAll(groups);
        } else {
            topLevel.addAll(groups);
            sortAlbums(topLevel, sortType, isReverse);
        }
        // Runs last so pinned entries lead whatever the sort type, shuffle included.
        pinFirst(topLevel);
        return topLevel;
    }

    private static boolean isNestedAlbum(GroupEntity groupEntity) {
        return (groupEntity.getParentId() != 0
                || groupEntity.getAlbumId() == 3
                || groupEntity.getAlbumId() == 2
                || groupEntity.getAlbumId() == 6);
    }

    /**
     * Depth-first pre-order: each selected entry is followed by all its descendants, found through
     * addChildAlbums. An entry that is both selected and a descendant of another selected entry is
     * added twice.
     */
    public List expandAlbums(List<GroupEntity> selectedAlbums) {
        List result = new ArrayList();
        for (GroupEntity albumEntity : selectedAlbums) {
            result.add(albumEntity);
            addChildAlbums(result, albumEntity);
        }
        return result;
    }

    /**
     * Orders the video albums by the separate "other album" sort type. Each two-pass branch relies
     * on Collections.sort being stable, so the first pass on bucket id breaks ties in the second;
     * for example counts 5, 5, 3 with bucket ids 20, 10, 30 end as 3 (30), 5 (10), 5 (20). Any
     * type not listed keeps the order getVideoAlbums returned, and the reverse flag still applies
     * to it.
     */
    public static List getSortedGroups() {
        List<GroupEntity> videoAlbums = MediaDatabase.getInstance().getVideoAlbums();
        int sortType = SettingsStore.getInstance().getOtherAlbumSortType();
        if (sortType == 2) {
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareBucketIdForAlbums(albumEntity, albumEntity2));
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareCountForAlbums(albumEntity, albumEntity2));
        } else if (sortType == 7) {
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareBucketIdForSort(albumEntity, albumEntity2));
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareLastModify(albumEntity, albumEntity2));
        } else if (sortType == 3) {
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareBucketIdAsc(albumEntity, albumEntity2));
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareDateTaken(albumEntity, albumEntity2));
        } else if (sortType == 5) {
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareAlbumPath(albumEntity, albumEntity2));
        } else if (sortType == 6) {
            // A reversal may still follow the shuffle below; the result is just as random.
            Collections.shuffle(videoAlbums);
        } else if (sortType == 4) {
            // Only type 4 needs the cached data, because the stored sort values it compares come
            // from applyCachedAlbumInfo.
            applyCachedAlbumInfo(videoAlbums);
            Collections.sort(videoAlbums, (albumEntity, albumEntity2) ->
                    compareSort(albumEntity, albumEntity2));
        }
        // Type 4 is never reversed, since the stored sort values already encode the order chosen.
        if (SettingsStore.getInstance().isOtherAlbumSortReverse() && sortType != 4) {
            Collections.reverse(videoAlbums);
        }
        return videoAlbums;
    }

    /**
     * Appends children in MediaDatabase order and recurses only into entries that are groups, so
     * plain albums end a branch. The parent links must form a tree; there is no visited set.
     */
    private void addChildAlbums(List targetList, GroupEntity parentGroup) {
        List<GroupEntity> childAlbums = MediaDatabase.getInstance().getChildAlbums(parentGroup);
        for (GroupEntity childGroup : childAlbums) {
            targetList.add(childGroup);
            if (childGroup.isGroup()) {
                addChildAlbums(targetList, childGroup);
            }
        }
    }

    /**
     * For each album, scans every cached row and copies data from the one with the same album
     * path, compared with case-sensitive equals; if several match, the last one wins, and albums
     * without a match keep their values. The cover is copied only when it is non-empty and the
     * file still exists, so a deleted cover leaves the album's own path in place, while the sort,
     * pin, type and parent fields are copied regardless. The work is albums times cached rows.
     */
    public static void applyCachedAlbumInfo(List albums) {
        List<GroupEntity> cachedAlbums = MediaDatabase.getInstance().getAlbums();
        for (GroupEntity albumEntity : (List<GroupEntity>) albums) {
            for (GroupEntity cachedEntity : cachedAlbums) {
                if (cachedEntity.getAlbumPath().equals(albumEntity.getAlbumPath())) {
                    if (!TextUtils.isEmpty(cachedEntity.getCoverPath())
                            && FileUtils.exists(cachedEntity.getCoverPath())) {
                        albumEntity.setPath(cachedEntity.getCoverPath());
                        albumEntity.setCoverPath(cachedEntity.getCoverPath());
                        // The orientation is looked up from the cached row's path, not from the
                        // cover path just copied.
                        albumEntity.setOrientation(MediaDatabase.getInstance()
                                .getOrientation2(cachedEntity.getPath()));
                    }
                    albumEntity.setSort(cachedEntity.getSort());
                    albumEntity.setPhotoAlbumSort(cachedEntity.getPhotoAlbumSort());
                    albumEntity.setVideoAlbumSort(cachedEntity.getVideoAlbumSort());
                    albumEntity.setDefaultSort(cachedEntity.getDefaultSort());
                    albumEntity.setPinTime(cachedEntity.getPinTime());
                    albumEntity.setAlbumType(cachedEntity.getAlbumType());
                    albumEntity.setImageSortType(cachedEntity.getImageSortType());
                    albumEntity.setImageSortDesc(cachedEntity.isImageSortDesc());
                    albumEntity.setGroupId(cachedEntity.getGroupId());
                    albumEntity.setParentId(cachedEntity.getParentId());
                }
            }
        }
    }

    public static int getCachedCount() {
        return cachedCount;
    }
    /**
     * Bucket id ascending; used as the first pass so the second sort in getSortedGroups has a
     * fixed tie order.
     */
    private static int compareBucketIdForAlbums(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
    }
    /**
     * Ascending image count by subtraction; a negative result puts the first album earlier.
     */
    private static int compareCountForAlbums(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return groupEntity.getCount() - groupEntity2.getCount();
    }
    private static int compareBucketIdForSort(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
    }
    /**
     * Last-modified time ascending, compared as longs so large timestamps can't overflow an int
     * difference.
     */
    private static int compareLastModify(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getLastModify(), groupEntity2.getLastModify());
    }
    private static int compareBucketIdAsc(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
    }
    private static int compareDateTaken(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getDateTaken(), groupEntity2.getDateTaken());
    }
    private static int compareAlbumPath(GroupEntity groupEntity, GroupEntity groupEntity2) {
        // Album path ascending, ignoring case, so "/a" and "/A" count as equal and keep their
        // earlier order.
        return groupEntity.getAlbumPath().compareToIgnoreCase(groupEntity2.getAlbumPath());
    }
    private static int compareSort(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getSort(), groupEntity2.getSort());
    }
    private static int compareBucketIdForList(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
    }
    /**
     * When either name is empty, only presence is compared: Boolean.compare(false, true) is -1, so
     * an unnamed album sorts before a named one and two unnamed albums are equal. Otherwise the
     * collator decides, so accents and case follow the chosen locale's rules.
     */
    private static int compareBucketNames(Collator collator, GroupEntity groupEntity, GroupEntity groupEntity2) {
        return (TextUtils.isEmpty(groupEntity.getBucketName()) || TextUtils.isEmpty(groupEntity2.getBucketName())) ? Boolean.compare(!TextUtils.isEmpty(groupEntity.getBucketName()), !TextUtils.isEmpty(groupEntity2.getBucketName())) : collator.compare(groupEntity.getBucketName(), groupEntity2.getBucketName());
    }
    private static int compareCount(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return groupEntity.getCount() - groupEntity2.getCount();
    }
    private static int compareDateTakenForList(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getDateTaken(), groupEntity2.getDateTaken());
    }
    private static int compareAlbumPathForList(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return groupEntity.getAlbumPath().compareToIgnoreCase(groupEntity2.getAlbumPath());
    }
    private static int compareSortForList(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getSort(), groupEntity2.getSort());
    }
    /**
     * Moves every pinned entry to the front, newest pin first, and leaves the unpinned entries in
     * their relative order. Example: [A, P1 (pin 100), B, P2 (pin 300)] becomes [P2, P1, A, B].
     * removeAll matches by equals, so any entry equal to a pinned one is removed with it.
     */
    private static void pinFirst(List<GroupEntity> groups) {
        List<GroupEntity> pinned = new ArrayList<>();
        for (GroupEntity e : groups) {
            if (e.isPin()) {
                pinned.add(e);
            }
        }
        if (!pinned.isEmpty()) {
            groups.removeAll(pinned);
            Collections.sort(pinned, (a, b) -> comparePinTimeDesc(a, b));
        }
        if (!pinned.isEmpty()) {
            groups.addAll(0, pinned);
        }
    }
    /**
     * Arguments are swapped on purpose, which turns Long.compare into a descending order on pin
     * time.
     */
    private static int comparePinTimeDesc(GroupEntity a, GroupEntity b) {
        return Long.compare(b.getPinTime(), a.getPinTime());
    }

    /**
     * Type 1 orders by bucket name, 2 by count, 7 by last modified, 3 by date taken, 5 by path, 6
     * shuffles, and 4 uses the stored sort value; the two-pass types rely on stable sorting so
     * bucket id breaks ties. Any other value, 0 included, goes to the fallback branch. The reverse
     * flag then applies to every type except 4 and 0.
     */
    private static void sortAlbums(List<GroupEntity> albums, int sortType, boolean desc) {
        if (sortType == 1) {
            Collections.sort(albums, (g1, g2) -> compareBucketIdForList(g1, g2));
            // The English collator is used when the settings ask for English; otherwise the app's
            // configured locale decides name order.
            Collator collator = Collator.getInstance(SettingsStore.getInstance().isUseEnglish() ? Locale.ENGLISH : ConfigurationHelper.getLocale());
            Collections.sort(albums, (g1, g2) -> compareBucketNames(collator, g1, g2));
        } else if (sortType == 2) {
            Collections.sort(albums, (g1, g2) -> compareBucketIdForSearch(g1, g2));
            Collections.sort(albums, (g1, g2) -> compareCount(g1, g2));
        } else if (sortType == 7) {
            Collections.sort(albums, (g1, g2) -> compareBucketIdForSet(g1, g2));
            Collections.sort(albums, (g1, g2) -> compareLastModifyForSet(g1, g2));
        } else if (sortType == 3) {
            Collections.sort(albums, (g1, g2) -> compareBucketIdForMap(g1, g2));
            Collections.sort(albums, (g1, g2) -> compareDateTakenForList(g1, g2));
        } else if (sortType == 5) {
            Collections.sort(albums, (g1, g2) -> compareAlbumPathForList(g1, g2));
        } else if (sortType == 6) {
            Collections.shuffle(albums);
        } else if (sortType == 4) {
            Collections.sort(albums, (g1, g2) -> compareSortForList(g1, g2));
        } else {
            // Fixed albums are moved to the front, the rest keep their order
            List specialAlbums = new ArrayList();
            // Every album is given an album type here: 2 for the system ids, 1 for all others.
            // Albums 4 and 6, and the pictures path when the replace-collage setting is on, also
            // move to the front; any other album gets type 1 and is skipped by continue. Example:
            // [A, Camera (1), Collages (4)] becomes [Camera, Collages, A].
            for (GroupEntity album : albums) {
                if (isSystemTypeAlbum(album)) {
                    album.setAlbumType(2);
                } else if (album.getAlbumId() == 4 || album.getAlbumId() == 6) {
                    album.setAlbumType(1);
                } else if (album.getAlbumPath().equals(picturesPath)
                        && SettingsStore.getInstance().isReplaceCollagePathVersion()) {
                    album.setAlbumType(1);
                } else {
                    album.setAlbumType(1);
                    continue;
                }
                specialAlbums.add(album);
            }
            // removeAll then addAll at index 0 keeps the moved albums in the order they were met.
            albums.removeAll(specialAlbums);
            albums.addAll(0, specialAlbums);
        }
        // Type 0 and type 4 keep their order; a reverse flag with any other fallback value still
        // reverses the partitioned list.
        if (desc && sortType != 4 && sortType != 0) {
            Collections.reverse(albums);
        }
    }

    /**
     * True only for a plain album that is not in the set; groups always return false, so
     * updateAlbumCounts keeps every nested group and drops just unselected albums.
     */
    private static boolean isUnselectedAlbum(Set selectedSet, GroupEntity group) {
        return group.isAlbum() && !selectedSet.contains(group);
    }

    private static int compareBucketIdForMap(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
    }
    /**
     * True when the entry's parent id differs from the given group's group id, or it is videos,
     * favorites or locations; getAlbumsInGroup removes these, keeping only direct children of that
     * group.
     */
    private static boolean isNotChildOrSpecial(GroupEntity parent, GroupEntity group) {
        return group.getParentId() != parent.getGroupId()
                || group.getAlbumId() == 3
                || group.getAlbumId() == 2
                || group.getAlbumId() == 6;
    }
    private static int compareBucketIdForSet(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
    }
    private static int compareLastModifyForSet(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getLastModify(), groupEntity2.getLastModify());
    }
    private static int compareBucketIdForSearch(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
    }
    private static int compareCountForSet(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return groupEntity.getCount() - groupEntity2.getCount();
    }
    private static int compareSortForSet(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getSort(), groupEntity2.getSort());
    }
    /**
     * Copies date taken, sort, cover and image sort settings from stored groups whose bucket name
     * equals the built group's name exactly; the last match wins. It then orders by the private
     * folder sort type: 3 date taken, 1 name, 2 count, 4 stored sort; other values leave the order
     * as built. Reversal skips type 4, as elsewhere.
     */
    private static void sortGroupsBySettings(List<GroupEntity> groups) {
        // Every stored group's bucket name must be non-null, because equals is called on it.
        List<GroupEntity> dbGroups = ImageDataManager.getInstance().queryGroups();
        for (GroupEntity group : groups) {
            for (GroupEntity dbGroup : dbGroups) {
                if (dbGroup.getBucketName().equals(group.getBucketName())) {
                    group.setDateTaken(dbGroup.getDateTaken());
                    group.setSort(dbGroup.getSort());
                    group.setCoverPath(dbGroup.getCoverPath());
                    group.setImageSortType(dbGroup.getImageSortType());
                    group.setImageSortDesc(dbGroup.isImageSortDesc());
                }
            }
        }
        int sortType = SettingsStore.getInstance().getPrivateFolderSortType();
        if (sortType == 3) {
            Collections.sort(groups, (g1, g2) -> compareDateTakenForSet(g1, g2));
        } else if (sortType == 1) {
            // No bucket id pass comes first here, so groups with equal names keep their order from
            // buildGroupsFromDevice.
            Collator collator = Collator.getInstance(SettingsStore.getInstance().isUseEnglish() ? Locale.ENGLISH : ConfigurationHelper.getLocale());
            Collections.sort(groups, (g1, g2) -> compareBucketNamesForSet(collator, g1, g2));
        } else if (sortType == 2) {
            Collections.sort(groups, (g1, g2) -> compareCountForSet(g1, g2));
        } else if (sortType == 4) {
            Collections.sort(groups, (g1, g2) -> compareSortForSet(g1, g2));
        }
        if (SettingsStore.getInstance().isPrivacyFolderSortReverse() && sortType != 4) {
            Collections.reverse(groups);
        }
    }
    private static int compareDateTakenForSet(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getDateTaken(), groupEntity2.getDateTaken());
    }
    private static int compareBucketNamesForSet(Collator collator, GroupEntity groupEntity, GroupEntity groupEntity2) {
        return (TextUtils.isEmpty(groupEntity.getBucketName()) || TextUtils.isEmpty(groupEntity2.getBucketName())) ? Boolean.compare(!TextUtils.isEmpty(groupEntity.getBucketName()), !TextUtils.isEmpty(groupEntity2.getBucketName())) : collator.compare(groupEntity.getBucketName(), groupEntity2.getBucketName());
    }
    /**
     * Type 6 shuffles, type 1 orders by bucket name with Camera first, and every other type goes
     * through compareImagesByNumber. When the flag named ascending is set, the sorted list is
     * reversed; a shuffle is never reversed.
     */
    public static void sortImages(List<ImageEntity> images, int sortType, boolean ascending) {
        if (sortType == 6) {
            Collections.shuffle(images);
        } else if (sortType == 1) {
            Collator collator = Collator.getInstance(Locale.getDefault());
            Collections.sort(images, (img1, img2) -> compareCameraFirst(collator, img1, img2));
        } else {
            Collections.sort(images, (img1, img2) -> compareImagesByNumber(sortType, img1, img2));
        }
        if (ascending && sortType != 6) {
            Collections.reverse(images);
        }
    }

    /**
     * Bucket name "Camera", exact and case-sensitive, sorts before everything; after that, an
     * empty name sorts before a non-empty one, and the collator orders the rest. Example:
     * ["Trips", "", "Camera"] sorts to ["Camera", "", "Trips"].
     */
    private static int compareCameraFirst(Collator collator, ImageEntity a, ImageEntity b) {
        if ("Camera".equals(a.getBucketName()) && "Camera".equals(b.getBucketName())) {
            return 0;
        }
        if ("Camera".equals(b.getBucketName())) {
            return 1;
        }
        if ("Camera".equals(a.getBucketName())) {
            return -1;
        }
        if (TextUtils.isEmpty(a.getBucketName()) || TextUtils.isEmpty(b.getBucketName())) {
            return Boolean.compare(!TextUtils.isEmpty(a.getBucketName()), !TextUtils.isEmpty(b.getBucketName()));
        }
        return collator.compare(a.getBucketName(), b.getBucketName());
    }

    /**
     * Type 3 orders by size, 4 by last modified, 5 by date taken, all ascending; any other type
     * returns -1 for every pair. sortImages never passes 1 or 6 here.
     */
    private static int compareImagesByNumber(int sortType, ImageEntity a, ImageEntity b) {
        if (sortType != 3) {
            if (sortType != 4) {
                if (sortType == 5) {
                    return Long.compare(a.getDateTaken(), b.getDateTaken());
                }
                return -1;
            }
            return Long.compare(a.getLastModified(), b.getLastModified());
        }
        return Long.compare(a.getSize(), b.getSize());
    }
    /**
     * The numbering differs from compareImagesByNumber: here 1 is file name ignoring case, 2 is
     * size, 5 is full path ignoring case and 7 is last modified; any other type returns -1.
     */
    private static int compareImagesByType(int sortType, ImageEntity a, ImageEntity b) {
        if (sortType != 1) {
            if (sortType != 2) {
                if (sortType != 5) {
                    if (sortType != 7) {
                        return -1;
                    }
                    return Long.compare(a.getLastModified(), b.getLastModified());
                }
                return a.getPath().compareToIgnoreCase(b.getPath());
            }
            return Long.compare(a.getSize(), b.getSize());
        }
        String nameA = PathUtils.getFileName(a.getPath());
        String nameB = PathUtils.getFileName(b.getPath());
        return nameA.compareToIgnoreCase(nameB);
    }
    /**
     * Builds the device groups anew (off the UI thread); same as buildGroupsFromDevice.
     */
    public static List getPendingList() {
        return buildGroupsFromDevice();
    }

    /**
     * Images of the album, sorted as its own or the global setting says.
     */
    public static List getGroupImages(GroupEntity group, int sortOrder) {
        return getImagesInAlbum(group, sortOrder);
    }

    /**
     * Images of all the given albums, each once.
     */
    public List getGroupImages(List groups) {
        return MediaDatabase.getInstance().getImages(groups);
    }

    /**
     * True when no image of the list is a favourite.
     */
    public static boolean noneFavorite(List<ImageEntity> images) {
        // An empty list returns true.
        for (ImageEntity image : images) {
            if (image.isFavorite()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every album with the default ones, sorted and with pinned albums first, as the pickers list
     * them.
     */
    public static List getAlbumsBySort(Context context, int sortOrder) {
        // Nothing is filtered out, so videos, favorites and locations stay when
        // createDefaultAlbums included them.
        List albums = getAlbumsWithExtras(context, sortOrder);
        sortAlbums(albums, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
        pinFirst(albums);
        return albums;
    }

    /**
     * Groups every image with a non-empty privacy album name into one GroupEntity per name,
     * counting its images and using the first image's path as path and album path. Names are
     * sorted ignoring case but compared exactly when grouping, so each change of exact spelling
     * opens a new group. Example: names B, a, B sort to a, B, B and give groups a (1) and B (2).
     * sortGroupsBySettings then fills stored values and orders the groups.
     */
    public static List buildGroupsFromDevice() {
        int count = 0;
        // Reads every image through ImageDataManager on the calling thread, so this belongs off
        // the UI thread.
        List<ImageEntity> allImages = ImageDataManager.getInstance().queryImages(false);
        List<ImageEntity> imagesWithTitle = new ArrayList<>();
        List<GroupEntity> groups = new ArrayList<>();
        for (ImageEntity image : allImages) {
            if (!TextUtils.isEmpty(image.getPrivacyAlbumName())) {
                imagesWithTitle.add(image);
            }
        }
        Collections.sort(imagesWithTitle, (img1, img2) -> compareImageTitle(img1, img2));
        GroupEntity currentGroup = null;
        for (ImageEntity image : imagesWithTitle) {
            if (currentGroup == null || !image.getPrivacyAlbumName().equals(currentGroup.getBucketName())) {
                currentGroup = new GroupEntity();
                // -1 marks a group with no stored sort; sortGroupsBySettings replaces it when a
                // stored group has the same name.
                currentGroup.setSort(-1);
                currentGroup.setBucketName(image.getPrivacyAlbumName());
                currentGroup.setPath(image.getPath());
                currentGroup.setAlbumPath(currentGroup.getPath());
                groups.add(currentGroup);
                // count restarts at 1 for each new group and is written back after every image, so
                // the final value is the run length.
                count = 1;
            } else {
                count++;
            }
            currentGroup.setCount(count);
        }
        sortGroupsBySettings(groups);
        return groups;
    }

    private static int compareImageTitle(ImageEntity img1, ImageEntity img2) {
        return img1.getPrivacyAlbumName().compareToIgnoreCase(img2.getPrivacyAlbumName());
    }
    /**
     * Resolves the Uri to a file path, then queries MediaStore files for a row with exactly that
     * data path whose media type is 1 or 3, image or video in MediaStore. The first matching row
     * is mapped through CursorMapper; no path, no row or any exception gives null.
     */
    public static ImageEntity getImageFromUri(Context ctx, Uri uri) {
        String path = resolveUriPath(ctx, uri);
        if (path == null) {
            return null;
        }
        ImageEntity result = null;
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            String selection = MediaStore.Files.FileColumns.DATA + "=? AND media_type in (1, 3)";
            String[] selectionArgs = {path};
            Cursor cursor = ctx.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = new ImageEntity();
                    CursorMapper.readEntity(cursor, result);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A file Uri returns its path with no query. Otherwise the Uri is queried and the first row's
     * data column is returned when the provider has one, or else the file is searched by display
     * name and size. Every failure returns null, and the finally block closes the cursor on each
     * return path.
     */
    private static String resolveUriPath(Context ctx, Uri uri) {
        String path;
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }


            cursor = ctx.getContentResolver().query(
                    uri,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }


            // getColumnIndex returns -1 when the provider has no such column, which picks the
            // fallback below.
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            if (dataIndex != -1) {
                path = cursor.getString(dataIndex);
                return path;
            }

            // Without a data column, look the file up by its name and size
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
            if (nameIndex == -1 || sizeIndex == -1) {
                return null;
            }

            String displayName = cursor.getString(nameIndex);
            long size = cursor.getLong(sizeIndex);
            // Several files can share a name and size; the first row the query returns wins.
            path = queryPathByName(ctx, displayName, size);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * The projection holds only the data column, which is why the path is read at index 0; the
     * size is bound as its decimal string.
     */
    private static String queryPathByName(Context ctx, String displayName, long size) {
        Cursor cursor = null;
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            cursor = ctx.getContentResolver().query(
                    contentUri,
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DISPLAY_NAME + "=? and " + MediaStore.Files.FileColumns.SIZE + " = ?",
                    new String[]{displayName, String.valueOf(size)},
                    null
            );
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            String path = cursor.getString(0);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }
    /**
     * Keeps only the fixed albums not numbered 1, 7, 5 or 4, that is videos, locations and
     * favorites when createDefaultAlbums produced them.
     */
    public static List getAlbumsBasic(Context context, int sortOrder) {
        List defaultAlbums = createDefaultAlbums(context, sortOrder);
        ListUtils.removeIf(defaultAlbums, imageEntity -> isPrimaryAlbum((GroupEntity) imageEntity));
        return defaultAlbums;
    }

    private static boolean isPrimaryAlbum(GroupEntity groupEntity) {
        return (groupEntity.getAlbumId() == 1 || groupEntity.getAlbumId() == 7 || groupEntity.getAlbumId() == 5 || groupEntity.getAlbumId() == 4);
    }

    /**
     * Creates the seven fixed albums with their ids, localized names and paths, fills each one's
     * statistics with the given sort order, and keeps only those with images. Locations also need
     * the show-location setting, and favorites are added whenever their count isn't negative, so
     * an empty favorites album is still listed. Each kept album gets album type 2.
     */
    private static List createDefaultAlbums(Context context, int sortOrder) {
        List systemAlbums = new ArrayList();
        GroupEntity cameraAlbum = new GroupEntity(1,
                context.getString(StringRes.camera), cameraPath);
        GroupEntity videoAlbum = new GroupEntity(3,
                context.getString(StringRes.videos), "Videos");
        GroupEntity screenshotAlbum = new GroupEntity(7,
                context.getString(StringRes.screenshots), screenshotsPath);
        GroupEntity downloadAlbum = new GroupEntity(5,
                context.getString(StringRes.downloads), downloadsPath);
        GroupEntity collagesAlbum = new GroupEntity(4,
                context.getString(StringRes.collages), collagesPath);
        GroupEntity locationAlbum = new GroupEntity(6,
                context.getString(StringRes.locations), "Locations");
        GroupEntity favoritesAlbum = new GroupEntity(2,
                context.getString(StringRes.favorites), "Favorites");

        MediaDatabase.getInstance().fillAlbumStats(cameraAlbum, sortOrder);
        MediaDatabase.getInstance().fillAlbumStats(videoAlbum, sortOrder);
        MediaDatabase.getInstance().fillAlbumStats(screenshotAlbum, sortOrder);
        MediaDatabase.getInstance().fillAlbumStats(downloadAlbum, sortOrder);
        MediaDatabase.getInstance().fillAlbumStats(collagesAlbum, sortOrder);
        MediaDatabase.getInstance().fillAlbumStats(locationAlbum, sortOrder);
        MediaDatabase.getInstance().fillAlbumStats(favoritesAlbum, sortOrder);

        // Camera keeps sort 0; the other fixed albums are numbered from 1
        int sortIndex = 0;
        if (cameraAlbum.getCount() > 0) {
            cameraAlbum.setAlbumType(2);
            cameraAlbum.setSort(0);
            systemAlbums.add(cameraAlbum);
        }
        if (videoAlbum.getCount() > 0) {
            videoAlbum.setAlbumType(2);
            videoAlbum.setSort(1);
            systemAlbums.add(videoAlbum);
            // sortIndex is set, not incremented, because videos always take 1. Example: with
            // camera and videos empty but screenshots and downloads present, screenshots get 1,
            // downloads 2 and favorites 3.
            sortIndex = 1;
        }
        if (screenshotAlbum.getCount() > 0) {
            sortIndex++;
            screenshotAlbum.setAlbumType(2);
            screenshotAlbum.setSort(sortIndex);
            systemAlbums.add(screenshotAlbum);
        }
        if (downloadAlbum.getCount() > 0) {
            sortIndex++;
            downloadAlbum.setAlbumType(2);
            downloadAlbum.setSort(sortIndex);
            systemAlbums.add(downloadAlbum);
        }
        if (collagesAlbum.getCount() > 0) {
            sortIndex++;
            collagesAlbum.setAlbumType(2);
            collagesAlbum.setSort(sortIndex);
            systemAlbums.add(collagesAlbum);
        }
        if (SettingsStore.getInstance().isShowLocation() && locationAlbum.getCount() > 0) {
            sortIndex++;
            locationAlbum.setAlbumType(2);
            locationAlbum.setSort(sortIndex);
            systemAlbums.add(locationAlbum);
        }
        // Favorites take sortIndex + 1, one past the last fixed album added.
        if (favoritesAlbum.getCount() >= 0) {
            favoritesAlbum.setAlbumType(2);
            favoritesAlbum.setSort(sortIndex + 1);
            systemAlbums.add(favoritesAlbum);
        }
        return systemAlbums;
    }
    /**
     * The album's own image sort type wins when it is above 0, otherwise the global album image
     * sort applies; types follow compareImagesByType. The flag read as isAscending reverses the
     * sorted list. Example: album type 0, global type 2 with reverse on gives size order reversed,
     * largest first.
     */
    public static List getImagesInAlbum(GroupEntity group, int sortOrder) {
        List<ImageEntity> images = MediaDatabase.getInstance().getAlbumImages(group, sortOrder);
        int imageSortType;
        boolean isAscending;
        if (group.getImageSortType() > 0) {
            imageSortType = group.getImageSortType();
            isAscending = group.isImageSortDesc();
        } else {
            imageSortType = SettingsStore.getInstance().getAlbumImageSortType();
            isAscending = SettingsStore.getInstance().isAlbumImageSortReverse();
        }
        if (imageSortType == 6) {
            Collections.shuffle(images);
        } else {
            Collections.sort(images, (img1, img2) -> compareImagesByType(imageSortType, img1, img2));
        }
        if (isAscending && imageSortType != 6) {
            Collections.reverse(images);
        }
        return images;
    }
    /**
     * Exact, case-sensitive path comparison; each group's path must be non-null.
     */
    public static boolean containsAlbumPath(List<GroupEntity> groups, String path) {
        for (GroupEntity group : groups) {
            if (group.getAlbumPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the same albums-plus-groups list as loadAlbums for the given group, then keeps only
     * direct children of it, dropping videos, favorites and locations. Filtering runs after
     * sorting, so the kept entries keep the order the full sort gave them.
     */
    public static List getAlbumsInGroup(Context context, GroupEntity group, int sortOrder) {
        int sortType = SettingsStore.getInstance().getAlbumSortType();
        boolean isReverse = SettingsStore.getInstance().isMainAlbumSortReverse();
        List defaultAlbums = getAlbumsWithExtras(context, sortOrder);
        Set selectedAlbums = new HashSet(defaultAlbums);
        List groups = getInstance().getUnselectedAlbums(group, selectedAlbums, sortOrder);

        if (sortType != 4) {
            sortAlbums(defaultAlbums, sortType, isReverse);
            sortAlbums(groups, sortType, isReverse);
            defaultAlbums.addAll(groups);
        } else {
            defaultAlbums.addAll(groups);
            sortAlbums(defaultAlbums, sortType, isReverse);
        }
        ListUtils.removeIf(defaultAlbums, imageEntity -> isNotChildOrSpecial(group, (GroupEntity) imageEntity));
        pinFirst(defaultAlbums);
        return defaultAlbums;
    }
    /**
     * A null set skips updateAlbumCounts and leaves the groups' counts and covers as MediaDatabase
     * returned them.
     */
    public List getUnselectedAlbums(GroupEntity parentGroup, Set selectedAlbums, int sortOrder) {
        List groups = MediaDatabase.getInstance().getGroupedChildAlbums(parentGroup);
        if (selectedAlbums != null) {
            updateAlbumCounts(groups, selectedAlbums, sortOrder);
        }
        return groups;
    }
    /**
     * For each group, gathers its nested groups and its selected direct albums, orders and pins
     * them as the album lists are, sets the group's count to the number of images queryAlbumImages
     * returns for them, and appends covers until the cover list holds four. Unselected plain
     * albums add neither images nor covers. Example: a group with six kept children gets covers
     * for the first four after pinning.
     */
    public void updateAlbumCounts(List<GroupEntity> parentGroups, Set selectedAlbums, int sortOrder) {
        List<GroupEntity> unselectedSubAlbums;
        int sortType = SettingsStore.getInstance().getAlbumSortType();
        boolean isReverse = SettingsStore.getInstance().isMainAlbumSortReverse();
        for (GroupEntity group : parentGroups) {
            unselectedSubAlbums = new ArrayList<>();
            List groups = MediaDatabase.getInstance().getGroupedChildAlbums(group);
            List subAlbums = MediaDatabase.getInstance().getUngroupedChildAlbums(group);
            ListUtils.removeIf(subAlbums, imageEntity -> isUnselectedAlbum(selectedAlbums, (GroupEntity) imageEntity));

            if (sortType != 4) {
                sortAlbums(subAlbums, sortType, isReverse);
                sortAlbums(groups, sortType, isReverse);
                unselectedSubAlbums.addAll(subAlbums);
                unselectedSubAlbums.addAll(groups);
            } else {
                unselectedSubAlbums.addAll(subAlbums);
                unselectedSubAlbums.addAll(groups);
                sortAlbums(unselectedSubAlbums, sortType, isReverse);
            }

            pinFirst(unselectedSubAlbums);
            int totalCount = 0;
            // Counted fresh for each group, so the total covers just that group's kept children
            // and not those of its siblings.
            List albums = MediaDatabase.getInstance().queryAlbumImages(unselectedSubAlbums, sortOrder);
            totalCount += albums.size();
            group.setCount(totalCount);
            // The list is appended to, not cleared, so covers already present count toward the
            // limit of four.
            List coverAlbums = group.getCoverAlbumList();

            for (GroupEntity album : unselectedSubAlbums) {
                if (coverAlbums.size() < 4) {
                    GroupEntity selectedAlbum = findCoverAlbum(album, selectedAlbums);
                    if (selectedAlbum == null) {
                        // An empty GroupEntity holds the slot when no selected album matches, so
                        // the cover list follows the children's order.
                        selectedAlbum = new GroupEntity();
                    }
                    coverAlbums.add(selectedAlbum);
                }
            }
        }
    }
    /**
     * A plain album maps to the selected entry with the same album path, which holds the cover
     * data applyCachedAlbumInfo copied. A group is searched depth first through its children and
     * the first hit wins. Anything else, or no match, returns null.
     */
    public GroupEntity findCoverAlbum(GroupEntity category, Set selectedAlbums) {
        if (!category.isGroup()) {
            if (category.isAlbum()) {
                Iterator iterator2 = selectedAlbums.iterator();
                while (iterator2.hasNext()) {
                    GroupEntity selectedAlbum = (GroupEntity) iterator2.next();
                    if (category.getAlbumPath().equals(selectedAlbum.getAlbumPath())) {
                        return selectedAlbum;
                    }
                }
            }
        } else {
            List<GroupEntity> subcategories = MediaDatabase.getInstance().getChildAlbums(category);
            for (GroupEntity subcategory : subcategories) {
                GroupEntity cover = findCoverAlbum(subcategory, selectedAlbums);
                if (cover != null) {
                    return cover;
                }
            }
        }
        return null;
    }
    /**
     * True as soon as one image has a null or empty MIME type; an empty list gives false.
     */
    public static boolean hasEmptyField(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (TextUtils.isEmpty(image.getMimeType())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Tries the default album name with suffixes 1 to 999 against groupList and returns the first
     * free one, or an empty string when all are taken. Example: if "<name> 1" and "<name> 2"
     * exist, "<name> 3" is returned.
     */
    public static String newAlbumName(Context context) {
        for (int number = 1; number < 1000; number++) {
            String name = context.getString(StringRes.defaultAlbumName) + " " + number;
            if (!hasBucketName(name)) {
                return name;
            }
        }
        return "";
    }
    /**
     * Same numbering as newAlbumName, but checked against the caller's list, not groupList.
     */
    public static String newGroupName(Context context, List<GroupEntity> existingGroups) {
        int number = 1;
        while (number < 1000) {
            String name = context.getString(StringRes.defaultGroupName) + " " + number;
            if (!containsBucketName(name, existingGroups)) {
                return name;
            }
            number++;
        }
        return "";
    }
    /**
     * An empty list returns true.
     */
    public static boolean allPinned(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (!group.isPin()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Null or empty input returns false; otherwise true only when no entry is an image. Example: a
     * list of two videos gives true.
     */
    public static boolean hasNoImage(List<ImageEntity> images) {
        if (images != null && !images.isEmpty()) {
            for (ImageEntity image : images) {
                if (image.isImage()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Null or empty input returns true, as does a list holding only groups.
     */
    public static boolean noAlbums(List<GroupEntity> groups) {
        if (groups != null) {
            for (GroupEntity group : groups) {
                if (group.isAlbum()) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Null or empty input returns false.
     */
    public static boolean hasGroup(List<GroupEntity> groups) {
        if (groups != null) {
            for (GroupEntity group : groups) {
                if (group.isGroup()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Exact, case-sensitive comparison; each group's bucket name must be non-null.
     */
    public static boolean containsBucketName(String name, List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (group.getBucketName().equals(name)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sorts the caller's list in place, then splits it into titled sections. Private sort type 2
     * orders by privacy time, newest first, and starts a section whenever the formatted date
     * changes. Any other type orders by bucket id and then by bucket name, and starts a section
     * whenever the bucket id changes. Null or empty input returns an empty list.
     */
    public static ArrayList groupImages(List<ImageEntity> images) {
        int sortType = SettingsStore.getInstance().getPrivateSortType();
        ArrayList result = new ArrayList();
        if (images == null || images.isEmpty()) {
            return result;
        }
        if (sortType == 2) {
            Collections.sort(images, (img1, img2) -> compareDateDesc(img1, img2));
            ImageGroupEntity currentGroup = null;
            String lastKey = null;
            DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
            for (ImageEntity image : images) {
                String currentKey = formatter.formatGroupDate(image.getPrivacyTime());
                if (currentGroup == null || !currentKey.equals(lastKey)) {
                    currentGroup = new ImageGroupEntity();
                    result.add(currentGroup);
                    currentGroup.setTitle(currentKey);
                    lastKey = currentKey;
                }
                currentGroup.getImageList().add(image);
            }
        } else {
            Collections.sort(images, (img1, img2) -> compareImageOrder(img1, img2));
            Collator collator = Collator.getInstance(Locale.getDefault());
            // The second sort is stable, so images whose bucket names compare equal keep their
            // bucket id order from the first pass; an empty name on either side returns -1.
            Collections.sort(images, (img1, img2) -> compareImageNames(collator, img1, img2));
            ImageGroupEntity currentGroup = null;
            int lastNumber = 0;
            for (ImageEntity image : images) {
                int currentNumber = image.getBucketId();
                // The lastNumber == 0 test means images with bucket id 0 each open their own
                // section. Example: bucket ids 0, 0, 5, 5 give three sections.
                if (currentGroup == null || lastNumber == 0 || currentNumber != lastNumber) {
                    currentGroup = new ImageGroupEntity();
                    result.add(currentGroup);
                    currentGroup.setTitle(image.getBucketName());
                    lastNumber = currentNumber;
                }
                currentGroup.getImageList().add(image);
            }
        }
        return result;
    }

    private static int compareDateDesc(ImageEntity img1, ImageEntity img2) {
        return Long.compare(img2.getPrivacyTime(), img1.getPrivacyTime());
    }

    private static int compareImageOrder(ImageEntity img1, ImageEntity img2) {
        return Integer.valueOf(img1.getBucketId()).compareTo(Integer.valueOf(img2.getBucketId()));
    }

    private static int compareImageNames(Collator collator, ImageEntity img1, ImageEntity img2) {
        return (TextUtils.isEmpty(img1.getBucketName()) || TextUtils.isEmpty(img2.getBucketName())) ? -1 : collator.compare(img1.getBucketName(), img2.getBucketName());
    }
    /**
     * Date keys go first, then location keys, then media type keys. addLocationSearchKeys reorders
     * the caller's list by address, so the date pass must run before it to see the original order.
     */
    public List buildSearchKeys(List<ImageEntity> images) {
        ArrayList result = new ArrayList<SearchKeyEntity>();
        addDateSearchKeys(images, result);
        addLocationSearchKeys(images, result);
        addSearchKeys(images, result);
        return result;
    }
    /**
     * Null input returns an empty list; otherwise images appear group by group in list order.
     */
    public static List flattenImageGroups(List<ImageGroupEntity> imageGroups) {
        ArrayList images = new ArrayList<ImageEntity>();
        if (imageGroups == null) {
            return images;
        }
        for (int i = 0; i < imageGroups.size(); i++) {
            images.addAll(imageGroups.get(i).getImageList());
        }
        return images;
    }
    /**
     * True at the first entry that is not an image, or is a GIF or SVG by path; an empty list
     * gives false.
     */
    public static boolean hasUnsupportedImage(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (image.isImage()
                    && !app.gallery.util.FileUtils.isGifPath(image.getPath())
                    && !app.gallery.util.FileUtils.isSvgPath(image.getPath())) {
                continue;
            }
            return true;
        }
        return false;
    }
    /**
     * Scans until three kinds are seen: image, non-image, and GIF. The branches form an else-if
     * chain, so one item counts toward at most one kind, and the GIF branch is reached only when
     * the first two don't fire for that item. Keys are added only when at least two kinds were
     * found: 4 for images, 3 for videos, 5 for GIFs.
     */
    private static void addSearchKeys(List<ImageEntity> images, List<SearchKeyEntity> keys) {
        boolean hasImage = false;
        boolean hasVideo = false;
        boolean hasGif = false;
        int categoryCount = 0;
        for (ImageEntity image : images) {
            if (!hasImage && image.isImage()) {
                hasImage = true;
                categoryCount++;
            } else if (!hasVideo && !image.isImage()) {
                hasVideo = true;
                categoryCount++;
            } else if (!hasGif && app.gallery.util.FileUtils.isGifPath(image.getPath())) {
                hasGif = true;
                categoryCount++;
            }
            if (categoryCount >= 3) {
                break;
            }
        }
        if (categoryCount > 1 && hasImage) {
            keys.add(new SearchKeyEntity(4, AppContext.getInstance().getContext().getResources().getString(StringRes.searchImage)));
        }
        if (categoryCount > 1 && hasVideo) {
            keys.add(new SearchKeyEntity(3, AppContext.getInstance().getContext().getResources().getString(StringRes.searchVideo)));
        }
        if (categoryCount > 1 && hasGif) {
            keys.add(new SearchKeyEntity(5, AppContext.getInstance().getContext().getResources().getString(StringRes.searchGif)));
        }
    }
    /**
     * Matches the locations album by its id, 6.
     */
    public static boolean hasLocationAlbum(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (group.getAlbumId() == 6) {
                return true;
            }
        }
        return false;
    }
    /**
     * Iterates a copy of groupList; null until loadAlbums has run, so that call must come first.
     */
    public static boolean hasBucketName(String name) {
        for (GroupEntity group : new ArrayList<GroupEntity>(groupList)) {
            if (group.getBucketName().equals(name)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Queries MediaDatabase for the bucket albums on every call; nothing is cached.
     */
    public static boolean hasAlbumPath(String path) {
        return containsAlbumPath(MediaDatabase.getInstance().getBucketAlbums(false), path);
    }
    /**
     * Null list or target returns false; matching is by group id only.
     */
    public static boolean containsGroupId(List<GroupEntity> groups, GroupEntity target) {
        if (groups == null || target == null) {
            return false;
        }
        for (GroupEntity group : groups) {
            if (group.getGroupId() == target.getGroupId()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Stores the paths as one string with a comma after each, so ["a", "b"] becomes "a,b," and an
     * empty list stores an empty string. A path that contains a comma is split into two entries
     * when read back.
     */
    public void saveExcludedPaths(List<String> paths) {
        StringBuilder builder = new StringBuilder();
        for (String path : paths) {
            builder.append(path).append(",");
        }
        SettingsStore.getInstance().setSearchHistory(builder.toString());
    }
    public List getSavedPaths() {
        ArrayList paths = new ArrayList();
        String saved = SettingsStore.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(saved)) {
            // The trailing comma from saveExcludedPaths yields an empty last part, which the
            // isEmpty check drops.
            String[] parts = saved.split(",");
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    paths.add(part);
                }
            }
        }
        return paths;
    }
    /**
     * Checks each image path on disk, one file system call per image, and counts those that still
     * exist; null paths are skipped.
     */
    public int countExistingImages() {
        int count = 0;
        List<ImageEntity> images = ImageDataManager.getInstance().queryImages(false);
        for (ImageEntity image : images) {
            if (image.getPath() != null) {
                File file = new File(image.getPath());
                if (file.exists()) {
                    count++;
                }
            }
        }
        return count;
    }
    /**
     * Sorts the caller's list in place by address, case-sensitively, so every address must be
     * non-null. It then forms one group per address and adds keys of type 2 for the three largest
     * groups, skipping the one titled "unknow_address". Its limit counts only location keys,
     * unlike the date keys.
     */
    private static void addLocationSearchKeys(List<ImageEntity> images, List<SearchKeyEntity> keys) {
        ImageGroupEntity currentGroup;
        Collections.sort(images, (img1, img2) -> compareImageGroupName(img1, img2));
        ArrayList<ImageGroupEntity> groups = new ArrayList<>();
        currentGroup = null;
        String lastName = null;
        for (ImageEntity image : images) {
            String currentName = image.getAddress();
            if (currentGroup == null || !currentName.equals(lastName)) {
                currentGroup = new ImageGroupEntity();
                groups.add(currentGroup);
                lastName = currentName;
            }
            currentGroup.setTitle(currentName);
            currentGroup.getImageList().add(image);
        }
        // Stable sort, so groups of equal size keep their address order.
        Collections.sort(groups, (grp1, grp2) -> compareGroupSizeDesc(grp1, grp2));
        int count = 0;
        for (ImageGroupEntity group : groups) {
            if (!group.getTitle().equals("unknow_address")) {
                if (count >= 3) {
                    break;
                }
                SearchKeyEntity key = new SearchKeyEntity(2, group.getTitle());
                key.setKeyword(group.getTitle());
                keys.add(key);
                count++;
            }
        }
    }

    /**
     * Case-sensitive String.compareTo, so "Paris" and "paris" form separate groups.
     */
    private static int compareImageGroupName(ImageEntity img1, ImageEntity img2) {
        return img1.getAddress().compareTo(img2.getAddress());
    }

    private static int compareGroupSizeDesc(ImageGroupEntity grp1, ImageGroupEntity grp2) {
        return Integer.compare(grp2.getImageList().size(), grp1.getImageList().size());
    }
    /**
     * Groups consecutive images with the same formatted date taken; the list is not sorted first,
     * so one date split across runs forms several groups. The groups are sorted by size, largest
     * first, and date keys of type 1 are added.
     */
    private static void addDateSearchKeys(List<ImageEntity> images, List<SearchKeyEntity> keys) {
        ImageGroupEntity currentGroup;
        ArrayList<ImageGroupEntity> groups = new ArrayList<>();
        currentGroup = null;
        DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
        String lastDate = null;
        for (ImageEntity image : images) {
            String currentDate = formatter.formatSearchDate(image.getDateTaken());
            if (currentGroup == null || !currentDate.equals(lastDate)) {
                currentGroup = new ImageGroupEntity();
                groups.add(currentGroup);
                lastDate = currentDate;
            }
            currentGroup.setTitle(currentDate);
            currentGroup.getImageList().add(image);
        }
        Collections.sort(groups, (grp1, grp2) -> compareGroupSize(grp1, grp2));
        for (ImageGroupEntity group : groups) {
            // The limit counts every key already in the list; buildSearchKeys passes an empty
            // list, so this allows three date keys.
            if (keys.size() >= 3) {
                break;
            }
            SearchKeyEntity key = new SearchKeyEntity(1, group.getTitle());
            key.setKeyword(group.getTitle());
            keys.add(key);
        }
    }

    /**
     * Arguments are swapped to give descending order by number of images.
     */
    private static int compareGroupSize(ImageGroupEntity grp1, ImageGroupEntity grp2) {
        return Integer.compare(grp2.getImageList().size(), grp1.getImageList().size());
    }


}
