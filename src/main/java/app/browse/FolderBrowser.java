/*
 * Keeps the state of a folder picker that starts at the device's storage volumes, moves down into
 * directories and comes back up. loadRoots fills the root list from FileUtils.getStoragePaths and
 * makes it the current view. openFolder shows a directory's filtered, sorted children, and goBack
 * returns to the root list or to the parent directory. Each move rewrites currentFolder and
 * currentItems in place. Each item's level is its parent's plus one, with storage roots at level
 * 1.
 */
package app.browse;

import android.content.Context;

import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import app.gallery.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources.StringRes;

public class FolderBrowser
{
    private final Comparator sorter;
    private final FileFilter fileFilter;
    /**
     * Scratch list reused by every listChildren call, which clears it first.
     */
    private final List childItems;
    private final List rootItems;
    private final List currentItems;
    /**
     * Maps each storage root path to its display name, so goBack can show that name when it climbs
     * back to a root.
     */
    private final Map pathNames;
    private final String rootPath;
    private final FolderFile currentFolder;
    private final FolderFile rootFolder;

    public FolderBrowser(Context context, FileFilter fileFilter)
    {
        this(context, fileFilter, "");
    }

    public FolderBrowser(Context context, FileFilter fileFilter, String rootPath)
    {
        sorter = (Comparator<FolderFile>)(FolderFile o1, FolderFile o2) -> compareFolders(o1, o2);
        this.fileFilter = fileFilter;
        rootItems = new ArrayList();
        childItems = new ArrayList();
        currentItems = new ArrayList();
        pathNames = new HashMap();
        rootFolder = new FolderFile();
        currentFolder = new FolderFile();
        this.rootPath = rootPath;
        loadRoots(context);
    }

    public void loadRoots(Context context)
    {
        rootItems.clear();
        currentItems.clear();
        List dictionaries = FileUtils.getStoragePaths(context);
        if (dictionaries.size() >= 1)
        {
            for (int i = 0; i < dictionaries.size(); i++)
            {
                FolderFile item = new FolderFile((String)dictionaries.get(i));
                item.setLevel(1);
                // The first path becomes internal, non-removable storage; later ones are removable
                // and get a number from the third path on, so i = 2 gives the external name plus
                // 1.
                if (i == 0)
                {
                    item.setName(context.getString(StringRes.storage_internal));
                    item.setRemovable(false);
                }
                else
                {
                    if (i == 1)
                    {
                        item.setName(context.getString(StringRes.storage_external));
                    }
                    else
                    {
                        item.setName(context.getString(StringRes.storage_external) + (i - 1));
                    }
                    item.setRemovable(true);
                }
                pathNames.put(item.getPath(), item.getName());
                rootItems.add(item);
            }
            rootFolder.setName(rootPath);
            rootFolder.setPath(rootFolder.getName());
        }
        else
        {
            // With no volumes the root list stays empty and the root view gets an empty parent
            // path.
            rootFolder.setName(rootPath);
            rootFolder.setParentPath("");
            rootFolder.setPath(rootPath);
        }
        currentFolder.copyFrom(rootFolder);
        currentItems.addAll(rootItems);
    }

    /**
     * Moves one level up from folderItem, normally the current folder. Level 1 returns to the root
     * list, while deeper levels rebuild currentFolder from the parent path and keep the removable
     * flag. Level 0 or below returns false and changes nothing.
     */
    public boolean goBack(FolderFile folderItem)
    {
        if (folderItem.getLevel() > 0)
        {
            List dirIcon;
            if (folderItem.getLevel() == 1)
            {
                currentFolder.copyFrom(rootFolder);
                currentItems.clear();
                dirIcon = rootItems;
            }
            else
            {
                File targetFile = new File(folderItem.getParentPath());
                currentFolder.setLevel(folderItem.getLevel() - 1);
                currentFolder.setPath(targetFile.getAbsolutePath());
                currentFolder.setParentPath(targetFile.getParent());
                currentFolder.setDirectory(targetFile.isDirectory());
                // When the parent is a storage root, for example when climbing from a level-2
                // folder to the first volume, the display name from pathNames replaces the raw
                // folder name.
                String targetName = (String)pathNames.get(currentFolder.getPath());
                if (targetName != null)
                {
                    currentFolder.setName(targetName);
                }
                else
                {
                    currentFolder.setName(targetFile.getName());
                }
                currentFolder.setRemovable(folderItem.isRemovable());
                currentItems.clear();
                dirIcon = listChildren(currentFolder);
            }
            currentItems.addAll(dirIcon);
            return true;
        }
        return false;
    }

    /**
     * Lists the entries of a readable directory that pass fileFilter, each one level deeper and
     * with the parent's removable flag, then sorts files before directories. An unreadable path or
     * a null listFiles result gives an empty list. The result is childItems itself, so callers
     * copy it before the next call clears it.
     */
    private List listChildren(FolderFile item)
    {
        synchronized (childItems)
        {
            childItems.clear();
            int level = item.getLevel() + 1;
            File targetFile = new File(item.getPath());
            if (targetFile.isDirectory() && targetFile.canRead())
            {
                File[] items = targetFile.listFiles(fileFilter);
                if (items != null)
                {
                    for (int i = 0; i < items.length; i++)
                    {
                        FolderFile nextItem = new FolderFile(items[i]);
                        nextItem.setRemovable(item.isRemovable());
                        nextItem.setLevel(level);
                        childItems.add(nextItem);
                    }
                }
            }
            if (!childItems.isEmpty())
            {
                Collections.sort(childItems, sorter);
            }
            return childItems;
        }
    }

    /**
     * Enters a directory only if it has at least one listed child or emptyList allows an empty
     * one; otherwise nothing changes and false is returned.
     */
    public boolean openFolder(FolderFile item, boolean emptyList)
    {
        if (item.isDirectory())
        {
            List files = listChildren(item);
            if (!files.isEmpty() || emptyList)
            {
                currentFolder.copyFrom(item);
                currentItems.clear();
                currentItems.addAll(files);
                return true;
            }
        }
        return false;
    }

    // Directories sort after files; otherwise by name, ignoring case
    private static int compareFolders(FolderFile a, FolderFile b)
    {
        if (a.isDirectory() && !b.isDirectory())
        {
            return 1;
        }
        if (!a.isDirectory() && b.isDirectory())
        {
            return -1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }

    public FolderFile getCurrentFolder()
    {
        return currentFolder;
    }

    /**
     * This is the live list, which later navigation clears and refills.
     */
    public List getCurrentItems()
    {
        return currentItems;
    }
}
