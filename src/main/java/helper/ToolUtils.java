/*
 * Gives the editor tools the free space figure from StorageUtil.getAvailableSize.
 */
package helper;

import common.StorageUtil;

/**
 * Small helpers of the editor tools.
 */
public class ToolUtils {

    /** Free bytes on the storage that edits are saved to. */
    public static long getFreeSpace() {
        return StorageUtil.getAvailableSize();
    }
}
