/*
 * A transparent dialog waits for subtitle search or download results for one request. Every
 * callback first checks that the incoming request matches its own, then closes itself and the
 * shared progress indicator. A non-empty search result opens a SubtitleDialog with this dialog as
 * its callback, so the later download result returns here. A finished download registers the file
 * with the media store and stores the path on the entity. It then saves the entity to the cache or
 * the database, updates the player and posts events.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import app.subtitle.SubtitleCallback;

import app.base.BaseDialog;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.util.ListUtils;
import util.NetworkUtil;
import app.common.SelectionUtils;
import common.ToastUtil;

import app.gallery.data.MediaDatabase;

import app.progress.ProgressHelper;

import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;

import app.belnefen.ImageDataManager;

import app.subtitle.event.SubtitleDownloadEvent;

import java.util.ArrayList;

import res.Layouts;
import app.res.Strings;

import app.player.PlaylistPlayer;

public class SubtitleDownloadDialog extends BaseDialog implements SubtitleCallback {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final boolean hasInfo;

    protected SubtitleDownloadDialog(Context context, SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo) {
        super(context);
        this.request = subtitleRequest;
        this.info = subtitleInfo;
        this.hasInfo = subtitleInfo != null;
    }

    @Override
    protected Drawable createBackground() {
        // Fully transparent, so only the inflated layout shows.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(Layouts.dialog_subtitle_download, null);
    }

    @Override
    public void onSubtitleList(SubtitleRequest subtitleRequest, ArrayList arrayList) {
        // Only the search-mode dialog, where info is null, handles lists.
        if (this.info == null && SelectionUtils.isSame(this.request, subtitleRequest)) {
            dismiss();
            hideProgress();
            // Hands the results on with this dialog as the callback for the chosen subtitle's
            // download.
            if (ListUtils.sizeOf(arrayList) > 0) {
                new SubtitleDialog(this.context, subtitleRequest, arrayList, this).show();
            } else {
                Context context = this.context;
                // Shows an "empty results" message when online, otherwise a network error message.
                ToastUtil.showToast(context, NetworkUtil.isConnected(context) ? Strings.subtitle_search_empty : Strings.subtitle_search_network_error);
                Context context2 = this.context;
                // Playback resumes only when the host is a VideoPlayActivity whose controls are
                // locked.
                if ((context2 instanceof VideoPlayActivity) && ((VideoPlayActivity) context2).isControlsLocked()) {
                    PlaylistPlayer.getInstance().playCurrent();
                }
            }
        }
    }

    public void hideProgress() {
        ProgressHelper.dismissProgress();
    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String filePath) {
        if (SelectionUtils.isSame(this.request, subtitleRequest)) {
            dismiss();
            hideProgress();
            String message;
            if (filePath != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", subtitleInfo.getTitle());
                // The column is in seconds: 5,500 ms becomes 5.
                contentValues.put("date_added", System.currentTimeMillis() / 1000);
                // 0 is MediaStore's MEDIA_TYPE_NONE, so the file is not listed as image, audio or
                // video.
                contentValues.put("media_type", 0);
                contentValues.put("_data", filePath);
                Uri uri = null;
                try {
                    // A failed insert is ignored. uri then stays null, and the scan broadcast
                    // below is still sent.
                    uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                } catch (Exception ignored) {
                }
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                ImageEntity imageEntity = subtitleRequest.getEntity();
                // A new subtitle file starts with no timing offset and track 0.
                imageEntity.setSubtitlePath(filePath);
                imageEntity.setSubtitleOffset(0);
                imageEntity.setSubtitleTrack(0);
                // Cached entities are updated through ImageDataManager; others are written
                // straight to the subtitle column in MediaDatabase.
                if (imageEntity.isCached()) {
                    ImageDataManager.getInstance().updateEntity(imageEntity);
                } else {
                    MediaDatabase.getInstance().updateSubtitle(imageEntity);
                }
                PlaylistPlayer.getInstance().updateEntity(imageEntity);
                // Subscribers receive the download result first, then a general data-change event.
                EventBus.getInstance().deliver(new SubtitleDownloadEvent(subtitleRequest, subtitleInfo, filePath));
                EventBus.getInstance().deliver(DataChangeEvent2.of(0));
                message = this.context.getString(Strings.subtitle_download_success, subtitleInfo.getTitle());
            } else {
                // The failure message also reads the title, so subtitleInfo must not be null here.
                message = this.context.getString(Strings.subtitle_download_failed, subtitleInfo.getTitle());
            }
            ToastUtil.showMessage(context, message);
        }
    }
}
