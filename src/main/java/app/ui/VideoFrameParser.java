/*
 * Extracts frames and metadata from a video through one cached MediaMetadataRetriever, which is
 * reopened only when the requested file path changes. Every public method works under a single
 * lock and gets the retriever from openRetriever, so calls from several threads run one at a time
 * and share the same open file. release closes the retriever and clears it, so the next call
 * reopens it.
 */
package app.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.gallery.entity.ImageEntity;

import app.common.SelectionUtils;
import common.AppConfig;

public class VideoFrameParser
{
    /**
     * Open on sourcePath, or null after release or if construction failed.
     */
    private MediaMetadataRetriever retriever;
    private String sourcePath;
    private final Object lock = new Object();

    private MediaMetadataRetriever openRetriever(ImageEntity videoData)
    {
        synchronized (lock)
        {
            // Reuses the open retriever for the same path; a different path releases the old one
            // first. The lock is re-entered here and in release, which Java monitors allow.
            if (retriever == null || !SelectionUtils.isEqual(videoData.getFilePath(), sourcePath))
            {
                release();
                try
                {
                    sourcePath = videoData.getFilePath();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(sourcePath);
                }
                catch (Exception | OutOfMemoryError e)
                {
                    // Failures are only logged; whatever retriever is held is returned, and
                    // callers treat only null as unavailable.
                    AppConfig.log("VideoFrameParser", e);
                }
            }
            return retriever;
        }
    }

    //获取当前时间点的视频帧图
    public Bitmap getFrameAt(ImageEntity videoData, int timeSec)
    {
        synchronized (lock)
        {
            MediaMetadataRetriever retriever = openRetriever(videoData);
            if (retriever == null)
                return null;
            try
            {
                // timeSec is multiplied by 1000 and used as microseconds, e.g. 1500 gives
                // 1,500,001; CLOSEST_SYNC returns the key frame nearest that time.
                long timeUs = timeSec * 1000L + 1L;
                return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
            catch (Exception | OutOfMemoryError e)
            {
                // OutOfMemoryError is caught as well, so a frame too large to decode yields null.
                AppConfig.log("VideoFrameParser", e);
            }
        }
        return null;
    }

    //获取当前时间点的视频帧图
    public Bitmap getScaledFrameAt(ImageEntity videoData, int timeSec, int width, int height)
    {
        synchronized (lock)
        {
            MediaMetadataRetriever retriever = openRetriever(videoData);
            if (retriever == null)
                return null;
            try
            {
                long timeUs = timeSec * 1000L + 1L;
                // getScaledFrameAtTime needs API 27 (O_MR1); older devices get the full-size
                // frame, and width and height are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                {
                    return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
                }
                else
                {
                    return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            }
            catch (Exception | OutOfMemoryError e)
            {
                AppConfig.log("VideoFrameParser", e);
            }
        }
        return null;
    }

    //获取视频元数据
    public int[] getVideoMetadata(ImageEntity videoData)
    {
        String width = null;
        String height = null;
        String duration = null;
        String rotation = null;
        synchronized (lock)
        {
            MediaMetadataRetriever retriever = openRetriever(videoData);
            if (retriever != null)
            {
                try
                {
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                }
                catch (Exception e)
                {
                    AppConfig.log("VideoFrameParser", e);
                }
            }
        }
        // The order is width, height, duration, rotation; any value that was missing or unreadable
        // is parsed with 0 as the fallback argument.
        return new int[]{
                SelectionUtils.parseInt(width, 0), SelectionUtils.parseInt(height, 0),
                SelectionUtils.parseInt(duration, 0), SelectionUtils.parseInt(rotation, 0)
        };
    }

    public void release()
    {
        synchronized (lock)
        {
            try
            {
                if (retriever != null)
                    retriever.release();
            }
            catch (Exception e)
            {
                AppConfig.log("VideoFrameParser", e);
            }
            finally
            {
                // Cleared in finally so the next call reopens the file even if release threw.
                retriever = null;
            }
        }
    }
}
