/*
 * A FileFilter that, given a non-null ImageEntity, accepts existing, readable, non-hidden
 * directories and files whose lowercased name ends with a suffix from
 * SubtitleSuffixes.getSuffixes(false).
 */
package app.browse;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import app.subtitle.SubtitleSuffixes;

public class ImageFileFilter
    implements FileFilter
{
    private final ImageEntity imageEntity;

    public ImageFileFilter(ImageEntity imageEntity)
    {
        this.imageEntity = imageEntity;
    }

    @Override
    public boolean accept(File file)
    {
        // A null entity rejects everything, folders included.
        if (imageEntity == null)
        {
            return false;
        }
        if (file.exists() && file.canRead() && !file.isHidden())
        {
            List list = SubtitleSuffixes.getSuffixes(false);
            // Directories pass whatever their suffix, so a browser can still descend into them.
            if (file.isDirectory())
            {
                return true;
            }
            String fileName = file.getName().toLowerCase();
            for (String suffix : (List<String>)list)
            {
                if (fileName.endsWith(suffix))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
