/*
 * Walks each directory from FileUtils.getSafeDirs depth-first and builds an ImageEntity for each
 * dotless file name that either starts with "ijoy_hf_" or decrypts through AESUtil to a name
 * containing a dot. run stores the callback, the already known entities and the date format in
 * fields that scanPath, scanDirectory and addFile read during the walk, so run must set them
 * before any scan starts. A file whose path matches a known entity by contains is skipped. The
 * walk stops early on cancel, and onComplete then gets the entities found so far.
 */
package gallery.grouping;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AESUtil;

import app.gallery.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import u4.FileType;

public class ImageFileScanner extends ImageTask {
    private ImageTask.ProgressCallback callback;
    private SimpleDateFormat dateFormat;
    /**
     * Entities passed to run; a new entity is dropped when contains finds it here, and at that
     * point only its path is set.
     */
    private List existingEntities;






    /**
     * listFiles returns null for a path that is not a directory or cannot be read, which adds
     * nothing; cancel is checked before each child.
     */
    private void scanDirectory(File file, List list) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!this.cancelled) {
                    scanPath(f, list);
                } else {
                    return;
                }
            }
        }
    }

    private void addFile(File file, List list) {
        String filename = file.getName();
        // Names with any dot are ignored; both accepted schemes carry the extension inside the
        // name instead.
        if (!this.cancelled && !filename.contains(".")) {
            String absolutePath = file.getAbsolutePath();
            if (filename.startsWith("ijoy_hf_")) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setPath(absolutePath);
                if (!this.existingEntities.contains(imageEntity)) {
                    // A null result, from a name that does not split into three parts, leaves the
                    // display name null and the media type unset, though the entity is still
                    // added.
                    String parsedName = parseFileName(filename);
                    imageEntity.setDisplayName(parsedName);
                    if (parsedName != null && parsedName.startsWith("VID_")) {
                        imageEntity.setMediaType(3);
                        imageEntity.setDuration(getVideoDuration(absolutePath));
                    } else if (parsedName != null && parsedName.startsWith("IMG_")) {
                        imageEntity.setMediaType(1);
                    }
                    imageEntity.setSize(file.length());
                    list.add(imageEntity);
                    if (this.callback != null) {
                        // The total is 0 because the walk cannot know how many files remain;
                        // current is the running count of new entities.
                        this.callback.onStep(list.size(), 0);
                    }
                }
            } else {
                // Every other dotless name goes through decrypt; the decrypted text becomes the
                // display name and must contain a dot to be kept.
                String extractedMd5 = AESUtil.decrypt(filename);
                if (!TextUtils.isEmpty(extractedMd5) && extractedMd5.contains(".")) {
                    ImageEntity imageEntity2 = new ImageEntity();
                    imageEntity2.setPath(absolutePath);
                    if (!this.existingEntities.contains(imageEntity2)) {
                        imageEntity2.setDisplayName(extractedMd5);
                        // The FileType code of the decrypted name picks the media type: code 2
                        // gets the same type and duration lookup as VID_ names, code 4 the same
                        // type as IMG_ names, and any other code leaves it unset.
                        if (FileType.getType(extractedMd5).type == 2) {
                            imageEntity2.setMediaType(3);
                            imageEntity2.setDuration(getVideoDuration(absolutePath));
                        } else if (FileType.getType(extractedMd5).type == 4) {
                            imageEntity2.setMediaType(1);
                        }
                        imageEntity2.setSize(file.length());
                        list.add(imageEntity2);
                        if (this.callback != null) {
                            this.callback.onStep(list.size(), 0);
                        }
                    }
                }
            }
        }
    }

    private void scanPath(File file, List list) {
        if (file.isDirectory()) {
            scanDirectory(file, list);
        } else {
            addFile(file, list);
        }
    }

    // Expected name: ijoy_hf_<v|i>_<extension>_<timestamp>
    private String parseFileName(String filename) {
        // replace removes every occurrence of the prefix, then the rest must split on underscores
        // into exactly three parts: kind, extension and a millisecond timestamp.
        String cleanName = filename.replace("ijoy_hf_", "");
        String[] parts = cleanName.split("_");
        if (parts.length == 3) {
            // For ijoy_hf_i_jpg_<millis> this gives IMG_, then the time as yyyyMMdd_HHmmss, then
            // .jpg; a name not starting ijoy_hf_v_ or ijoy_hf_i_ gets ERROR_, and a non-numeric
            // third part makes Long.valueOf throw out of the scan.
            return (filename.startsWith("ijoy_hf_v_") ? "VID_" : filename.startsWith("ijoy_hf_i_") ? "IMG_" : "ERROR_") + this.dateFormat.format(Long.valueOf(parts[2])) + "." + parts[1];
        }
        return null;
    }

    private long getVideoDuration(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The duration is in milliseconds. A missing value or any error yields
            // 0.
            String duration;
            try {
                retriever.setDataSource(path);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                retriever.release();
            }
            return Long.parseLong(duration != null ? duration : "0");
        } catch (Exception e) {
            return 0L;
        }
    }






    @Override
    public void run(Context context, List list, ImageTask.ProgressCallback progressCallback) {
        this.callback = progressCallback;
        this.existingEntities = list;
        // This constructor uses the default locale and time zone, so the same timestamp can format
        // differently on different devices.
        this.dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        List newEntities = new ArrayList();
        // All directories feed one shared list, so the onStep counts keep rising across
        // directories.
        List<String> safeDirs = FileUtils.getSafeDirs(context);
        for (String dir : safeDirs) {
            scanPath(new File(dir), newEntities);
        }
        if (this.callback != null) {
            // Called even after cancel, with the partial list; the passed-in list of known
            // entities is not modified.
            this.callback.onComplete(newEntities);
        }
    }
}
