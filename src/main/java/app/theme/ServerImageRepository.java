/*
 * Builds, once per process, the fixed list of downloadable cut-out backgrounds: first the
 * ungrouped pictures, then for each group a divider entry followed by its pictures. Each picture
 * carries its server archive and thumbnail addresses and its local archive and folder paths. The
 * two lookups map list positions to groups and groups to their first position, which keeps the
 * tabs and the scrolling list in step.
 */
package app.theme;

import app.config2.AppPaths;

import com.prisario.photoeditor.entity.ServerImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloadable background pictures of the cut-out editor, in the order the picture list shows
 * them: first the pictures of no group, then each group after a divider entry. The list tabs map
 * onto it: tab 0 stands for the pictures of no group, tab n for group n-1.
 *
 * Each picture is an archive on the photo server, cutout/background/&lt;folder&gt;/&lt;n&gt;.zip with the
 * thumbnail &lt;n&gt;.jpg beside it, saved under AppPaths.imageDir and unpacked into a folder of the
 * same name (holding "thumb" and "picture").
 */
public final class ServerImageRepository {
    /** Server folder of the pictures of no group, and how many there are. */
    private static final String UNGROUPED_FOLDER = "common";
    private static final int UNGROUPED_COUNT = 8;
    /** Server folders of the groups, in tab order, and how many pictures each holds. */
    private static final String[] GROUP_FOLDERS = {"group1", "group2", "group3", "group4"};
    private static final int[] GROUP_COUNTS = {12, 12, 12, 12};

    /**
     * volatile lets the double-checked getInstance publish a fully built list to other threads.
     */
    private static volatile ServerImageRepository instance;

    private final List<ServerImage> images = new ArrayList<>();

    private ServerImageRepository() {
        addImages(UNGROUPED_FOLDER, UNGROUPED_COUNT, -1);
        for (int group = 0; group < GROUP_FOLDERS.length; group++) {
            // Each divider is added before its group's pictures, so the first entry
            // getGroupStartPosition finds for a group is that divider.
            images.add(ServerImage.line(group));
            addImages(GROUP_FOLDERS[group], GROUP_COUNTS[group], group);
        }
    }

    public static ServerImageRepository getInstance() {
        if (instance == null) {
            synchronized (ServerImageRepository.class) {
                if (instance == null) {
                    instance = new ServerImageRepository();
                }
            }
        }
        return instance;
    }

    private void addImages(String folder, int count, int groupIndex) {
        String remoteDir = AppPaths.PHOTO_BASE + "cutout/background/" + folder + "/";
        for (int i = 1; i <= count; i++) {
            // For folder "group2" and i = 3 this gives imageDir + "group2_3.zip" and the folder
            // "group2_3" locally, and .../cutout/background/group2/3.zip and 3.jpg on the server.
            String localName = folder + "_" + i;
            images.add(new ServerImage(remoteDir + i + ".zip",
                    AppPaths.imageDir + localName + ".zip",
                    AppPaths.imageDir + localName,
                    remoteDir + i + ".jpg",
                    groupIndex));
        }
    }

    /** All entries, dividers included; the list itself, not a copy. */
    public List<ServerImage> getImages() {
        return images;
    }

    /**
     * Group of the entry at position in {@link #getImages()}; -1 for a picture of no group and
     * for a position outside the list.
     */
    public int getGroupIndex(int position) {
        // With 8 ungrouped pictures and 12 per group, positions 0-7 are ungrouped, 8 is group 0's
        // divider, 9-20 are its pictures and 21 is group 1's divider.
        if (position < 0 || position >= images.size()) {
            return -1;
        }
        return images.get(position).getGroupIndex();
    }

    /**
     * Position in {@link #getImages()} where groupIndex begins (its divider); 0 for -1, the
     * pictures of no group.
     */
    public int getGroupStartPosition(int groupIndex) {
        if (groupIndex < 0) {
            return 0;
        }
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getGroupIndex() == groupIndex) {
                return i;
            }
        }
        // An unknown group also falls back to 0, the top of the list, so a bad tab index scrolls
        // to the start instead of failing.
        return 0;
    }
}
