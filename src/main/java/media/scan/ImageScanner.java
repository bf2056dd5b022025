/*
 * Keeps a local photo table in step with the device's MediaStore image collection and tells
 * registered listeners when it changed. A content observer triggers scheduleLoad, which runs
 * loadImages on a background executor. loadImages reads the cached rows, queries MediaStore newest
 * first, turns each row into an entity through buildEntity, deletes cached entries no longer
 * returned and inserts the fresh list. Listeners are always called on the main thread. One shared
 * instance owns the listener list and the observer.
 */
package media.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.database.PhotoDao;
import app.theme.SyncExecutors;

import com.prisario.gallery.entity.ImageEntity;

import common.AppConfig;
import common.AppContext;
import app.common.UiThread;
import common.CursorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.loading.AccountManager;
import app.editor.loading.MediaMode;

import thread.ThreadUtils;

import files.FileUtil;

public class ImageScanner {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile ImageScanner instance;

	private final Context context;

	private final List<ScanListener> listeners;

	private LoadTask loadTask;

	private final MediaStoreObserver observer;

	/**
	 * Set once the first loadImages pass ends; static and public, so it is shared process-wide and
	 * read or written from outside.
	 */
	public static boolean initialLoadDone = false;

	private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Every column here is looked up with getColumnIndexOrThrow, so a missing one throws and ends
	 * the scan in loadImages' catch.
	 */
	private static final String[] PROJECTION = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.DATE_MODIFIED,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	private class LoadTask implements Runnable {
		@Override
		public void run() {
			loadImages();
		}
	}

	private ImageScanner() {
		loadTask = new LoadTask();
		context = AppContext.getInstance().getContext();
		observer = new MediaStoreObserver();
		listeners = new ArrayList<>();
	}

	public static ImageScanner getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each constructing one.
		if (instance == null) {
			synchronized (ImageScanner.class) {
				if (instance == null) {
					instance = new ImageScanner();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null for rows to skip: excluded or unsupported paths, and, once the table already
	 * holds data, files missing or empty on disk. The file check is skipped on the very first
	 * fill, so that pass trusts MediaStore rows.
	 */
	private static ImageEntity buildEntity(Cursor cursor, boolean hasCachedData) {
		long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		if (FileUtil.isExcluded(path) || FileUtil.isUnsupported(path)) {
			return null;
		}

		File file = null;
		if (hasCachedData) {
			file = new File(path);
			if (!file.exists() || file.length() == 0) {
				return null;
			}
		}

		long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
		// Prefers the file's own modification time in milliseconds; otherwise DATE_MODIFIED, which
		// MediaStore stores in seconds, is scaled by 1000.
		long dateModified = (file != null) ? file.lastModified()
				: cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
		// Values whose quotient by 10^12 exceeds 1000 are divided by 1000: 1,600,000,000,000,000
		// gives 1600 and becomes 1,600,000,000,000. A zero or negative date falls back to
		// dateModified.
		if (dateTaken > 0 && dateTaken / 1000000000000L > 1000) {
			dateTaken /= 1000;
		} else if (dateTaken <= 0) {
			dateTaken = dateModified;
		}

		int bucketId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
		String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
		// An empty bucket name is replaced by the parent folder name taken from the path.
		if (TextUtils.isEmpty(bucketName)) {
			bucketName = FileUtil.getParentFolderName(path);
		}

		ImageEntity entity = new ImageEntity();
		entity.setId(id);
		entity.setPath(path);
		entity.setDateTaken(dateTaken);
		entity.setDateModified(dateModified);
		entity.setBucketId(bucketId);
		entity.setBucketName(bucketName);
		return entity;
	}

	private void loadImages() {
		List<ImageEntity> cached = PhotoDao.getInstance().getAllImages();
		// An empty cache marks the first fill, which makes buildEntity skip its file checks.
		boolean hasCachedData = cached.size() > 0;

		List<ImageEntity> fresh = new ArrayList<>();
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			// Sorted by date taken, newest first.
			cursor = resolver.query(IMAGE_URI, PROJECTION, null, null, "[datetaken] DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ImageEntity entity = buildEntity(cursor, hasCachedData);
					if (entity != null) {
						fresh.add(entity);
					}
				}
			}
		} catch (Exception e) {
			// A failing query or row ends the scan; rows built before the failure stay in fresh
			// and the sync below still runs with them.
			if (AppConfig.debug) {
				e.printStackTrace();
			}
		} finally {
			CursorUtils.close(cursor);
		}

		// Membership uses ImageEntity.equals through contains, so that decides which cached
		// entries count as gone.
		List<ImageEntity> deleted = new ArrayList<>();
		for (ImageEntity entity : cached) {
			if (!fresh.contains(entity)) {
				deleted.add(entity);
			}
		}

		PhotoDao.getInstance().deleteImages(deleted);
		PhotoDao.getInstance().insertImages(fresh);

		// Listeners hear only when something was deleted or the fresh count exceeds the cached
		// count; same count with nothing deleted stays silent.
		if (deleted.size() > 0 || fresh.size() > cached.size()) {
			notifyListeners();
		}

		// On a first run with an empty table a second pass runs at once; it reads back what was
		// just inserted and so checks files on disk. initialLoadDone is already true then, so it
		// recurses only once.
		if (!initialLoadDone) {
			initialLoadDone = true;
			if (!hasCachedData) {
				loadImages();
			}
		}
	}

	public void addListener(ScanListener listener) {
		listeners.add(listener);
	}

	/**
	 * Off the main thread, listeners are called later on the main thread rather than on the calling
	 * thread.
	 */
	public void notifyListeners() {
		// On the main thread listeners run synchronously before this returns.
		if (ThreadUtils.isMainThread()) {
			for (ScanListener listener : listeners) {
				listener.onImagesChanged();
			}
		} else {
			UiThread.getInstance().post(new Runnable() {
				@Override
				public void run() {
					for (ScanListener listener : listeners) {
						listener.onImagesChanged();
					}
				}
			});
		}
	}

	public void registerObserver(Context ctx) {
		// Passing true also delivers changes to individual items under the collection URI.
		ctx.getContentResolver().registerContentObserver(IMAGE_URI, true, observer);
	}

	public void clearListeners() {
		listeners.clear();
	}

	public void removeListener(ScanListener listener) {
		listeners.remove(listener);
	}

	public void scheduleLoad() {
		// Requests are dropped unless the current mode is a MediaMode; the same LoadTask instance
		// is reused for each run.
		if (AccountManager.getInstance().getCurrentMode() instanceof MediaMode) {
			SyncExecutors.getExecutor().execute(loadTask);
		}
	}

	public void unregisterObserver(Context ctx) {
		ctx.getContentResolver().unregisterContentObserver(observer);
		// Also drops every listener, so they must be added again after re-registering.
		clearListeners();
	}
}
