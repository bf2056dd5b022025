/*
 * Lists files in the primary and secondary hidden folders whose names follow the hidden-file
 * pattern and turns each into an ImageEntity. For each file it records path, size, modification
 * time and a bucket keyed by the original folder, rebuilds from the name a display path of the
 * form original folder, IMG_ or VID_ prefix, formatted time and extension, and reads the duration
 * of videos. Files whose names do not parse are skipped.
 */
package gallery.scan;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.storage.StorageUtils;

public class HiddenImageScanner {
    private final Context context;
    /**
     * Formats the time taken from a hidden file name; SimpleDateFormat is not thread-safe, so one
     * scanner should not scan on two threads at once.
     */
    private final SimpleDateFormat dateFormat;


    public HiddenImageScanner(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    }

    // hidden file names look like ijoy_hf_<v|i>_<extension>_<time>
    private String resolveDisplayPath(ImageEntity entity, String hiddenPath, String file) {
        // replace drops every "ijoy_hf_", and split must then give exactly type letter, extension
        // and time: "ijoy_hf_i_jpg_1000" yields ["i","jpg","1000"], while an extension containing
        // "_" gives more parts and the method returns null.
        String includeExt = file.replace("ijoy_hf_", "");
        String[] parts = includeExt.split("_");
        if (parts.length == 3) {
            StringBuilder builder = new StringBuilder();
            builder.append(StorageUtils.getOriginalFolder(context, hiddenPath)).append(File.separator);
            // A type letter other than v or i still yields a path, with the ERROR_ prefix.
            String name = "ERROR_";
            if (file.startsWith("ijoy_hf_v_")) name = "VID_";
            else if (file.startsWith("ijoy_hf_i_")) name = "IMG_";
            builder.append(name);
            // The parsed time also becomes the entity's date taken; a non-numeric time throws
            // NumberFormatException, which neither this method nor scanHiddenImages catches.
            long lastModified = Long.parseLong(parts[2]);
            entity.setDateTaken(lastModified);
            builder.append(dateFormat.format(lastModified));
            builder.append(".");
            builder.append(parts[1]);
            return builder.toString();
        }
        return null;
    }


    private long readVideoDuration(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String duration;
            try {
                retriever.setDataSource(path);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                // Released in finally so the retriever is freed even when setDataSource throws.
                retriever.release();
            }
            // Any failure, including a missing duration, reports 0 ms.
            return Long.parseLong(duration != null ? duration : "0");
        } catch (Exception e) {
            return 0;
        }
    }

    public List<ImageEntity> scanHiddenImages() {
        List<ImageEntity> images = new ArrayList<>();
        List<String> hiddenPaths = new ArrayList<>();
        hiddenPaths.add(StorageUtils.getPrimaryHiddenFolder(context));
        hiddenPaths.add(StorageUtils.getSecondaryHiddenFolder(context));
        for (String hiddenPath : hiddenPaths) {
            File file = new File(hiddenPath);
            File[] listFiles = file.listFiles();
            // listFiles returns null for a missing folder or one that is not a directory; such
            // folders are skipped.
            if (listFiles == null) continue;
            // All files from one hidden folder share this bucket id, the hash of the lowercased
            // original folder path.
            int id = StorageUtils.getOriginalFolder(context, hiddenPath).toLowerCase().hashCode();
            for (File top : listFiles) {
                String name = top.getName();
                // Names containing a dot are not scanned.
                if (name.contains(".")) continue;
                if (!name.startsWith("ijoy_hf_")) continue;
                ImageEntity entity = new ImageEntity();
                String path = top.getAbsolutePath();
                entity.setPath(path);
                entity.setLastModified(top.lastModified());
                entity.setBucketId(id);
                entity.setBucketName(BaseActivity.isSplitScreen() ? null : "Default folder");
                entity.setOriginBucketName(entity.getBucketName());
                String originPath = resolveDisplayPath(entity, hiddenPath, name);
                if (TextUtils.isEmpty(originPath)) continue;
                entity.setOriginPath(originPath);
                if (name.startsWith("ijoy_hf_v_")) {
                    entity.setMediaType(3);
                    entity.setDuration(readVideoDuration(path));
                } else if (name.contains("ijoy_hf_i_")) {
                    entity.setMediaType(1);
                }
                entity.setSize(top.length());
                images.add(entity);
            }
        }
        return images;
    }
}
