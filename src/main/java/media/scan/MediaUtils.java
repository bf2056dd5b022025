package media.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.theme.EditorPrefs;

import com.prisario.gallery.entity.ImageEntity;

import common.CursorUtils;
import common.AppConfig;

import java.util.List;

import app.util.ListUtils;
import files.FileUtil;
import app.gallery.util.FileUtils;

/**
 * Static helpers for choosing output extensions, finding entities by path and resolving content
 * URIs to file paths.
 */
public abstract class MediaUtils {
	/** Supported image extensions */
	public static String[] SUPPORTED_EXTENSIONS = { "jpg", "jpeg", "png" };

	/** Output formats of saved pictures; the first is the default. */
	public static final String[] FORMATS = { "jpg", "png" };

	/** Resolve the output file extension for the given source path */
	public static String resolveExtension(String sourcePath) {
		// Any format value other than 1 or 2 falls through to deriving the extension from the
		// source path.
		int format = EditorPrefs.getInstance().getOutputFormat();
		// 1 forces jpg, 2 forces png
		if (format == 1) {
			return SUPPORTED_EXTENSIONS[0];
		}
		if (format == 2) {
			// Index 2 is "png"; reordering SUPPORTED_EXTENSIONS changes what the forced formats
			// return.
			return SUPPORTED_EXTENSIONS[2];
		}
		// Otherwise derive from source path, fall back to jpg
		String ext = FileUtil.getExtension(sourcePath);
		for (String supported : SUPPORTED_EXTENSIONS) {
			// Comparison is case-sensitive, so "JPG" does not match and falls back to jpg.
			if (ext.equals(supported)) {
				return ext;
			}
		}
		return SUPPORTED_EXTENSIONS[0];
	}

	public static ImageEntity findEntityByPath(List<ImageEntity> list, String path) {
		if (ListUtils.isEmpty(list) || TextUtils.isEmpty(path)) {
			return null;
		}
		for (ImageEntity item : list) {
			// Returns the first match only; duplicate paths later in the list are never reached.
			if (item.getPath().equals(path)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns null if the query throws, including when the cursor is empty or has no "_data"
	 * column.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			} else {
				// A null cursor falls back to the raw URI path, which may not be a filesystem
				// path.
				path = uri.getPath();
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				e.printStackTrace();
			}
		} finally {
			CursorUtils.close(cursor);
		}
		return path;
	}

	/** Same as getFilePathFromUri. */
	public static String getPathFromUri(Context context, Uri uri) {
		return getFilePathFromUri(context, uri);
	}

	public static boolean isGifPath(String path) {
		return FileUtils.isGifPath(path);
	}

	/** Entries marked in the pickers: animated GIFs, which are used as a still frame. */
	public static boolean isMarked(ImageEntity entity) {
		return entity != null && FileUtils.isGifImage(entity);
	}
}
