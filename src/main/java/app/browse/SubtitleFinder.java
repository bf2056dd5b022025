/*
 * Finds subtitle files in three ways: by an entity's base name in the subtitle directory and
 * beside its file, through a MediaStore query over shared files, and by listing one directory.
 * Directory listings filter names through matchesSuffix or matchesNameAndSuffix using
 * SubtitleSuffixes.getSuffixes(true), while the MediaStore query uses getSuffixes(false). Each hit
 * is wrapped in a FolderFile. Listing and query errors are swallowed and printed only when
 * AppConfig.DEBUG is set.
 */
package app.browse;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import common.AppConfig;
import common.CursorUtils;
import app.gallery.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.util.GalleryPaths;
import app.subtitle.SubtitleSuffixes;

public abstract class SubtitleFinder
{
    private static List timeRegexes;

    static
    {
        ArrayList list = new ArrayList();
        timeRegexes = list;
        list.add("\\[\\d{2}\\:\\d{2}\\.\\d{2}\\]");
        timeRegexes.add("\\[\\d{2}\\:\\d{2}");
        timeRegexes.add("\\[\\d{2}\\:\\d{2}\\:\\d{2}\\]");
    }

    /**
     * Accepts a name that, once lowercased, ends with a listed suffix and contains baseName
     * anywhere, so a name like clip.en followed by a suffix matches baseName clip. An empty
     * baseName matches nothing, and suffixes only match if they are lowercase.
     */
    private static boolean matchesNameAndSuffix(List suffixes, String baseName, File dir, String fileName)
    {
        if (!TextUtils.isEmpty(fileName))
        {
            String lower = fileName.toLowerCase();
            for (String suffix : (List<String>) suffixes)
            {
                if (lower.endsWith(suffix))
                {
                    if (!TextUtils.isEmpty(baseName) && lower.contains(baseName))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesSuffix(List suffixes, File dir, String fileName)
    {
        if (!TextUtils.isEmpty(fileName))
        {
            String lower = fileName.toLowerCase();
            for (String suffix : (List<String>) suffixes)
            {
                if (lower.endsWith(suffix))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * baseName is lowercased once so it lines up with the lowercased names in
     * matchesNameAndSuffix. Matches from the subtitle directory come first, then those beside the
     * entity's file, and that folder is only searched if the file exists.
     */
    public static List findSubtitles(ImageEntity image) {
        String baseName = FileUtils.getBaseName(image.getPath()).toLowerCase();
        List subtitles = new ArrayList(scanFolderForSubtitles(GalleryPaths.getSubtitleDir(), baseName));
        String imagePath = image.getPath();
        if (!TextUtils.isEmpty(imagePath))
        {
            File imageFile = new File(imagePath);
            if (imageFile.exists())
            {
                String parent = imageFile.getParent();
                if (!TextUtils.isEmpty(parent))
                {
                    subtitles.addAll(scanFolderForSubtitles(parent, baseName));
                }
            }
        }
        // An explicitly chosen subtitle file goes first
        if (image.getSubtitlePath() != null && image.getSubtitlePath().startsWith("/"))
        {
            File customSubtitle = new File(image.getSubtitlePath());
            if (customSubtitle.exists())
            {
                FolderFile folderFile = new FolderFile(image.getSubtitlePath());
                // remove drops an earlier entry equal to it under FolderFile's equals before the
                // insert at index 0.
                subtitles.remove(folderFile);
                subtitles.add(0, folderFile);
            }
        }
        return subtitles;
    }

    /**
     * Asks MediaStore for external files with a subtitle suffix and a size above zero, sorted by
     * title. It keeps only paths that still exist on disk and tags each with its media id. It
     * returns null when the resolver gives no cursor or the query throws before the list is made;
     * a throw mid-loop returns the partial list. The cursor is closed in every case.
     */
    public static List querySubtitleFiles(Context context)
    {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        String[] projection = { "_id", "_data" };
        List suffixes = SubtitleSuffixes.getSuffixes(false);
        // Non-empty files whose path ends in one of the suffixes
        String selection = "_size>0 and ";
        for (int i = 0; i < suffixes.size(); i++)
        {
            if (i == 0)
            {
                selection = selection + "(";
            }
            // With suffixes s1 and s2 the loop builds: _size>0 and (_data like '%s1' or _data like
            // '%s2').
            selection = selection + "_data like '%" + (String)suffixes.get(i) + "'";
            if (i != suffixes.size() - 1)
            {
                selection = selection + " or ";
            }
            else
            {
                selection = selection + ")";
            }
        }
        Cursor c = null;
        List results = null;
        try
        {
            c = context.getContentResolver().query(filesUri, projection, selection, null, "title asc");
            if (c != null)
            {
                results = new ArrayList(c.getCount());
                while (c.moveToNext())
                {
                    // Column indexes follow the projection: 0 is _id and 1 is _data.
                    File file = new File(c.getString(1));
                    if (file.exists())
                    {
                        FolderFile folderFile = new FolderFile(file);
                        folderFile.setId(c.getLong(0));
                        results.add(folderFile);
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (AppConfig.DEBUG)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            CursorUtils.close(c);
        }
        return results;
    }

    /**
     * Same as querySubtitleFiles, but an empty list where that gives null.
     */
    public static List querySubtitleFiles2(Context context)
    {
        List results = querySubtitleFiles(context);
        return results != null ? results : new ArrayList();
    }

    /**
     * Lists each file in dirPath whose name ends in a subtitle suffix, with no base-name check. A
     * missing or non-directory path, or any error, gives an empty list.
     */
    public static List listSubtitleFiles(String dirPath)
    {
        List results = new ArrayList();
        try
        {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory())
            {
                List suffixes = SubtitleSuffixes.getSuffixes(true);
                File[] files = dir.listFiles(
                    (folder, fileName) -> matchesSuffix(suffixes, folder, fileName)
                );
                if (files != null && files.length > 0)
                {
                    for (File file : files)
                    {
                        if (file != null)
                        {
                            results.add(new FolderFile(file));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (AppConfig.DEBUG)
            {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Works like listSubtitleFiles but also requires targetName inside the file name. targetName
     * is expected to be lowercased, since names are lowercased before the check.
     */
    private static List scanFolderForSubtitles(String dirPath, String targetName)
    {
        List results = new ArrayList();
        try
        {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory())
            {
                List suffixes = SubtitleSuffixes.getSuffixes(true);
                File[] files = dir.listFiles(
                    (folder, fileName) -> matchesNameAndSuffix(suffixes, targetName, folder, fileName)
                );
                if (files != null && files.length > 0)
                {
                    for (File file : files)
                    {
                        if (file != null)
                        {
                            results.add(new FolderFile(file));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (AppConfig.DEBUG)
            {
                e.printStackTrace();
            }
        }
        return results;
    }
}
