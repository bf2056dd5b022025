/*
 * Trims a video to a start–end window on a background thread and reports progress and the result
 * on the main thread. start stores the request, resets the cancel flag and runs cutVideo on a new
 * thread. cutVideo copies the video track and then the audio track from the source into an MPEG-4
 * file in the cache directory, posting progress messages to handler as it goes. A non-empty,
 * uncancelled cache file is handed to a WriteTask that saves it to outputDir. Each path out of
 * cutVideo ends, directly or through the write callback, with a what=1 message that calls
 * onFileChosen and clears the static running flag that blocks overlapping cuts.
 */
package app.ui;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;

import app.mediastore.ImageLoaderConfig;

import math.MathUtil;

import request.FileItem;
import app.store.task.WriteTask;

import source.FileSource;

import storage.Files;

import common.AppConfig;
import common.AppContext;
import util.CancelFlag;
import app.gallery.util.FileUtils;
import app.common.SelectionUtils;

import app.store.ContentWriter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VideoCutter
{
    /**
     * Window bounds in milliseconds; cutVideo multiplies them by 1000 to get the microseconds that
     * MediaExtractor.seekTo expects.
     */
    private long startTime;
    private long endTime;
    private ExportCallback listener;
    /**
     * Static, so it is shared by every VideoCutter: while any cut is in progress, start returns
     * without doing anything. It is cleared only by the what=1 message on the main thread.
     */
    private static boolean running;
    /**
     * Replaced by start for each run, so cancel only stops the cut started last on this instance.
     */
    private CancelFlag canceller = new CancelFlag();
    /**
     * Runs on the main looper so callbacks reach the UI thread; what=0 carries a Float progress in
     * 0..1, and what=1 carries a Boolean success.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case 0:
                    // A cancelled run drops its progress updates.
                    if (!canceller.isCancelled() && listener != null)
                    {
                        listener.onProgressChanged((Float) message.obj);
                    }
                    break;

                case 1:
                    if (!canceller.isCancelled() && listener != null)
                    {
                        // On success the listener receives the destination path and on failure
                        // null; after a cancel it is not called at all.
                        listener.onFileChosen(((Boolean) message.obj) ? outputDir : null);
                    }
                    // Completion clears the listener and running whether or not the run was
                    // cancelled, so a new start is allowed afterwards.
                    listener = null;
                    running = false;
                    break;
            }
        }
    };
    private String sourcePath;
    /**
     * Full destination path: cutVideo uses its last segment as the cache file name, and the write
     * source reports it as the target path.
     */
    private String outputDir;

    //将视频剪切为指定时间段，先写入缓存文件，再交给写入请求保存到目标位置
    private void cutVideo()
    {
        // The cache copy keeps the destination's file name, e.g. a target ending in clip.mp4 is
        // first written into the Trim cache directory as clip.mp4.
        File file = new File(outputDir);
        String targetPath = Files.getCacheDir("Trim") + file.getName();
        File targetFile = new File(targetPath);
        MediaExtractor extractor = null;
        MediaMuxer muxer = null;
        try
        {
            FileUtils.prepareFile(targetPath, true);
            // Only the rotation from this metadata is used here; readVideoInfo stores it in the
            // audio-muxer-index slot.
            MuxerIndices videoInfo = readVideoInfo(sourcePath);
            extractor = new MediaExtractor();
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The orientation hint must be set before muxer.start, so the output records the
            // source's rotation in its header.
            muxer.setOrientationHint(videoInfo.getAudioMuxerIndex());
            MuxerParams params = new MuxerParams();
            int trackCount = extractor.getTrackCount();
            // Each audio or video track is added to the muxer and its extractor and muxer indices
            // are recorded; other track types are skipped. Each added track's KEY_MAX_INPUT_SIZE
            // sizes the shared read buffer, and a format lacking that key throws into the catch,
            // which reports failure.
            for (int i = 0; i < trackCount; i++)
            {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/"))
                {
                    params.setAudioExtractorIndex(i);
                    params.setAudioMuxerIndex(muxer.addTrack(format));
                    params.growBufferSize(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                else if (mime.startsWith("video/"))
                {
                    params.setVideoExtractorIndex(i);
                    params.setVideoMuxerIndex(muxer.addTrack(format));
                    params.growBufferSize(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }

            // All addTrack calls must come before start, because no track can be added once the
            // muxer has started.
            muxer.start();
            // One heap buffer is reused for every sample of both tracks.
            ByteBuffer inputBuffer = ByteBuffer.allocate(params.getBufferSize());
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long startMs = startTime * 1000;
            // Window length in microseconds, e.g. start 2000 and end 12000 give startMs 2,000,000
            // and durationMs 10,000,000.
            long durationMs = endTime * 1000 - startMs;

            //视频轨占进度的前 80%
            if (params.hasVideo())
            {
                extractor.selectTrack(params.getVideoExtractorIndex());
                // SEEK_TO_CLOSEST_SYNC may land on a key frame near startMs rather than exactly on
                // it, so the first written sample need not match the requested start.
                extractor.seekTo(startMs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                int lastSampleSize;
                long currentSampleTime, lastSampleTime = -1;
                // -1 marks that no sample has been written yet for this track.
                info.presentationTimeUs = -1;
                while (!canceller.isCancelled() && (lastSampleSize = extractor.readSampleData(inputBuffer, 0)) >= 0)
                {
                    info.offset = 0;
                    info.size = lastSampleSize;
                    info.flags = extractor.getSampleFlags();
                    currentSampleTime = extractor.getSampleTime();
                    //时间戳从 0 开始且保持递增
                    if (info.presentationTimeUs == -1)
                    {
                        info.presentationTimeUs = 0;
                        lastSampleTime = currentSampleTime;
                    }
                    else
                    {
                        // A sample time that does not increase still moves the output time forward
                        // by 1 µs: samples at 1,000,000, 1,033,333 and 1,033,333 are written at 0,
                        // 33,333 and 33,334.
                        if (currentSampleTime <= lastSampleTime)
                        {
                            info.presentationTimeUs += 1;
                        }
                        else
                        {
                            info.presentationTimeUs += currentSampleTime - lastSampleTime;
                            lastSampleTime = currentSampleTime;
                        }
                    }
                    // The first sample whose rebased time exceeds the window length ends this
                    // track's copy; with durationMs 10,000,000, a sample at 10,000,001 is not
                    // written.
                    if (info.presentationTimeUs > durationMs)
                    {
                        break;
                    }
                    // The sample is written before advance, since readSampleData and getSampleTime
                    // above both refer to the current sample.
                    muxer.writeSampleData(params.getVideoMuxerIndex(), inputBuffer, info);
                    extractor.advance();
                    // Video maps to 0..0.8 of progress, e.g. 5,000,000 of 10,000,000 gives 0.4;
                    // clamp keeps the value inside 0..1.
                    handler.obtainMessage(0, MathUtil.clamp(info.presentationTimeUs * 0.8f / durationMs, 0.0f, 1.0f)).sendToTarget();
                }
                // Unselecting the video track leaves the extractor returning only audio samples in
                // the next pass.
                extractor.unselectTrack(params.getVideoExtractorIndex());
            }

            //音频轨占进度的后 20%
            if (params.hasAudio())
            {
                extractor.selectTrack(params.getAudioExtractorIndex());
                // Audio seeks from startMs again and is rebased on its own, so both tracks start
                // at time 0 in the output.
                extractor.seekTo(startMs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                int lastSampleSize;
                long currentSampleTime, lastSampleTime = -1;
                info.presentationTimeUs = -1;
                while (!canceller.isCancelled() && (lastSampleSize = extractor.readSampleData(inputBuffer, 0)) >= 0)
                {
                    info.offset = 0;
                    info.size = lastSampleSize;
                    info.flags = extractor.getSampleFlags();
                    currentSampleTime = extractor.getSampleTime();
                    if (info.presentationTimeUs == -1)
                    {
                        info.presentationTimeUs = 0;
                        lastSampleTime = currentSampleTime;
                    }
                    else
                    {
                        if (currentSampleTime <= lastSampleTime)
                        {
                            info.presentationTimeUs += 1;
                        }
                        else
                        {
                            info.presentationTimeUs += currentSampleTime - lastSampleTime;
                            lastSampleTime = currentSampleTime;
                        }
                    }
                    if (info.presentationTimeUs > durationMs)
                    {
                        break;
                    }
                    muxer.writeSampleData(params.getAudioMuxerIndex(), inputBuffer, info);
                    extractor.advance();
                    // Audio maps to 0.8..1.0 of progress, e.g. 5,000,000 of 10,000,000 gives 0.9.
                    handler.obtainMessage(0, MathUtil.clamp(0.8f + info.presentationTimeUs * 0.2f / durationMs, 0.0f, 1.0f)).sendToTarget();
                }

                extractor.unselectTrack(params.getAudioExtractorIndex());
            }
            // stop also runs after a cancel, and it finishes the file before the size check below
            // reads it.
            muxer.stop();

            // A cancelled run or an empty file skips saving and reports failure; the cache file is
            // not removed here.
            if (!canceller.isCancelled() && targetFile.exists() && targetFile.length() > 0)
            {
                List fileList = new ArrayList<>();
                // The source exposes the cache file as its path and outputDir as its target;
                // getUri and getLabel return null.
                fileList.add(new FileItem(new FileSource()
                {
                    @Override
                    public String getTargetPath()
                    {
                        return outputDir;
                    }

                    @Override
                    public Uri getUri(int w)
                    {
                        return null;
                    }

                    @Override
                    public String getLabel()
                    {
                        return null;
                    }

                    @Override
                    public String getPath()
                    {
                        return targetPath;
                    }
                }));
                // The write task gets the activity from AppContext, writes through ContentWriter
                // and reports to NoOpListener.
                WriteTask writeRequest = new WriteTask(AppContext.getInstance().getActivity(), fileList);
                writeRequest.setWriteOperation(new ContentWriter());
                writeRequest.setListener(new NoOpListener());
                writeRequest.setCompleteCallback(new WriteTask.CompleteCallback()
                {
                    @Override
                    public void onComplete(List list, int i)
                    {
                        // A positive count posts DataChangeEvent2.of(0) on the EventBus before
                        // success is reported; zero or less reports failure.
                        if (i > 0)
                        {
                            EventBus.getInstance().deliver(DataChangeEvent2.of(0));
                            handler.obtainMessage(1, true).sendToTarget();
                        }
                        else
                        {
                            handler.obtainMessage(1, false).sendToTarget();
                        }
                    }
                });
                ImageLoaderConfig.getInstance().execute(writeRequest);
            }
            else
            {
                handler.obtainMessage(1, false).sendToTarget();
            }
        }
        catch (Exception e)
        {
            // Any failure while preparing or copying, such as an unreadable source, reports
            // failure through the handler.
            handler.obtainMessage(1, false).sendToTarget();
        }
        finally
        {
            // Each release sits in its own try, so a failing extractor release still lets the
            // muxer be released.
            if (extractor != null)
            {
                try
                {
                    extractor.release();
                }
                catch (Exception e)
                {
                    AppConfig.log("VideoCutter", e);
                }
            }
            if (muxer != null)
            {
                try
                {
                    muxer.release();
                }
                catch (Exception e)
                {
                    AppConfig.log("VideoCutter", e);
                }
            }
        }
    }

    /**
     * Reads width, height, rotation and duration from the file's metadata and packs them into a
     * MuxerIndices: width as the audio extractor index, height as the video extractor index,
     * rotation as the audio muxer index and duration as the video muxer index.
     */
    private static MuxerIndices readVideoInfo(String videoPath)
    {
        String widthStr = null;
        String heightStr = null;
        String durationStr = null;
        String rotationStr = null;
        MediaMetadataRetriever retriever = null;
        try
        {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }
        catch (Exception e)
        {
            // A failed read leaves the strings null, and each is then parsed with 0 as the
            // fallback argument, so the orientation hint becomes 0.
            AppConfig.log("VideoCutter", e);
        }
        finally
        {
            if (retriever != null)
            {
                try
                {
                    // The retriever is released in finally, so it is freed even when a metadata
                    // read throws.
                    retriever.release();
                }
                catch (Exception e)
                {
                    AppConfig.log("VideoCutter", e);
                }
            }
        }
        MuxerIndices videoInfo = new MuxerIndices();
        videoInfo.setAudioExtractorIndex(SelectionUtils.parseInt(widthStr, 0));
        videoInfo.setVideoExtractorIndex(SelectionUtils.parseInt(heightStr, 0));
        videoInfo.setAudioMuxerIndex(SelectionUtils.parseInt(rotationStr, 0));
        videoInfo.setVideoMuxerIndex(SelectionUtils.parseInt(durationStr, 0));
        return videoInfo;
    }

    public static boolean isRunning()
    {
        return running;
    }

    public void cancel()
    {
        canceller.cancel();
    }

    /**
     * Ignored while another cut runs, without calling the callback. The fields are set before the
     * thread starts, so cutVideo sees them, and results come back on the main thread via handler.
     */
    public void start(ImageEntity imageEntity, String target, long start, long end, ExportCallback callback)
    {
        if (running)
        {
            return;
        }
        this.sourcePath = imageEntity.getFilePath();
        this.startTime = start;
        this.endTime = end;
        this.outputDir = target;
        this.listener = callback;
        this.canceller = new CancelFlag();
        // running is set on the calling thread before the worker starts, so a second start right
        // after this one is rejected.
        running = true;
        new Thread()
        {
            @Override
            public void run()
            {
                cutVideo();
            }
        }.start();
    }
}
