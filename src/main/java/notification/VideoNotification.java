/*
 * Rebuilds the whole notification on every call to build(), reading the loop mode from PlayerPrefs
 * and the session token from PlaybackSession at that moment. create() makes the low-importance
 * channel once on API 26 and above, before any notification uses it. Each button becomes a
 * PendingIntent that starts VideoPlayService with its own action string, and a tap on the body
 * opens VideoPlayActivity.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.service.VideoPlayService;

import app.gallery.util.FileUtils;
import app.player.PlayerPrefs;

/**
 * The media-style notification of background video playback: the video name, its cover frame
 * and previous, play/pause, next, loop-mode and close buttons, whose intents go back to
 * VideoPlayService. A tap opens the player.
 */
public class VideoNotification {
    /**
     * The same id is used when creating the channel and when building on API 26 and above, so the
     * two must match.
     */
    private static final String CHANNEL_ID = "video_playback";

    private final Context context;
    private final boolean nightMode;

    private VideoNotification(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    /**
     * data is the first content; build() is called with it and with every later one.
     */
    public static VideoNotification create(Context context, NotificationData data, boolean nightMode) {
        // Channels exist only from API 26, and an existing channel is left as it is.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                // The channel is named after the app label. Low importance means the notification
                // makes no sound.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
        return new VideoNotification(context, nightMode);
    }

    @SuppressWarnings("deprecation")
    public Notification build(NotificationData data) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        String title = data.getEntity() != null ? FileUtils.getFileName(data.getEntity().getPath()) : "";
        // Loop types 1 and 2 each get their own system icon; any other value shows the close icon.
        int loopIcon = PlayerPrefs.getInstance().getLoopType() == 1 ? android.R.drawable.ic_menu_rotate
                : (PlayerPrefs.getInstance().getLoopType() == 2 ? android.R.drawable.ic_menu_sort_by_size : android.R.drawable.ic_menu_close_clear_cancel);
        // The small icon shows play while playing, the opposite of the play/pause action below.
        // setOngoing keeps the notification from being swiped away only while playing.
        builder.setSmallIcon(data.isPlaying() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(title)
                .setOngoing(data.isPlaying())
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(nightMode ? Color.BLACK : Color.WHITE)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, VideoPlayActivity.class), flags()))
                .addAction(android.R.drawable.ic_media_previous, "previous", serviceIntent("video_action_previous"))
                .addAction(data.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, "play", serviceIntent("video_action_play_pause"))
                .addAction(android.R.drawable.ic_media_next, "next", serviceIntent("video_action_next"))
                .addAction(loopIcon, "loop", serviceIntent("video_action_random"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "close", serviceIntent("video_action_stop"));
        if (data.getCover() != null) {
            builder.setLargeIcon(data.getCover());
        }
        // The compact view shows the first three actions: previous, play/pause and next.
        Notification.MediaStyle style = new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2);
        // The token is null when no session exists, and the style then has no session link.
        if (PlaybackSession.getInstance().getToken() != null) {
            style.setMediaSession(PlaybackSession.getInstance().getToken());
        }
        builder.setStyle(style);
        return builder.build();
    }

    private PendingIntent serviceIntent(String action) {
        Intent intent = new Intent(context, VideoPlayService.class).setAction(action);
        // The action's hashCode is the request code, so each button's PendingIntent differs in its
        // request code as well as its action.
        return PendingIntent.getService(context, action.hashCode(), intent, flags());
    }

    private static int flags() {
        // FLAG_IMMUTABLE exists from API 23 and is required when targeting API 31 and above. Older
        // versions get FLAG_UPDATE_CURRENT alone.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }
}
