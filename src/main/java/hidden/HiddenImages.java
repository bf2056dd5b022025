/*
 * Builds the entries the hide database is seeded with: HiddenImageScanner.scanHiddenImages reads
 * them through the app context, and each then gets a non-zero privacy time so the hide table
 * treats it as private. Stateless, with a private constructor so it is never instantiated.
 */
package hidden;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import common.AppContext;
import gallery.scan.HiddenImageScanner;

/**
 * The hidden files already lying in the hide folders ("ijoy_hf_..." files), read when a new hide
 * database is made, so that files hidden before (by an older version or before a reinstall) come
 * back into the privacy space.
 */
public final class HiddenImages {

    private HiddenImages() {
    }

    /**
     * One private entry per hidden file found; an empty list when there are none.
     */
    public static List<ImageEntity> load() {
        Context context = AppContext.getInstance().getContext();
        // With no application context nothing can be scanned, so an empty mutable list is
        // returned, never null.
        if (context == null) {
            return new ArrayList<>();
        }
        List<ImageEntity> list = new HiddenImageScanner(context).scanHiddenImages();
        for (ImageEntity entity : list) {
            // The hide table marks private rows by their hiding time; the name's time is that time.
            if (entity.getPrivacyTime() == 0) {
                // An entry keeps a privacy time it already has; otherwise dateTaken is used, or
                // the current time when that is 0 too, so no returned entry has privacy time 0.
                entity.setPrivacyTime(entity.getDateTaken() != 0 ? entity.getDateTaken() : System.currentTimeMillis());
            }
        }
        return list;
    }
}
