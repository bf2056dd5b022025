/*
 * Shares one controller for media-stream volume and audio focus, built lazily from AppContext's
 * context. setMuted saves the level before dropping to zero and restores it later. Every change
 * goes through setVolume, which first tries to lift the system safe-volume limit. As the focus
 * listener, it cancels PlaylistPlayer's pending play task on a lasting or transient loss.
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import common.AppContext;

import java.lang.reflect.Method;

public class AudioVolumeController implements AudioManager.OnAudioFocusChangeListener {

    private static AudioVolumeController instance;
    private final AudioManager audioManager;
    /**
     * Level to return to on unmute; 0 means nothing was saved, and setMuted then replaces it with
     * 30% of the maximum.
     */
    private int savedVolume;
    private long lastFocusLossTime;

    private AudioVolumeController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioVolumeController getInstance() {
        if (instance == null) {
            synchronized (AudioVolumeController.class) {
                if (instance == null) {
                    instance = new AudioVolumeController(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public void disableSafeVolumeWarning() {
        try {
            // disableSafeMediaVolume is a hidden AudioManager method reached by reflection. If it
            // is absent or the call fails, the exception is dropped and setVolume goes ahead
            // anyway.
            Method method = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
            method.setAccessible(true);
            method.invoke(this.audioManager);
        } catch (Exception ignored) {
        }
    }

    public int getCurrentVolume() {
        // Stream 3 is AudioManager.STREAM_MUSIC, the same stream setVolume writes.
        return this.audioManager.getStreamVolume(3);
    }

    public int getMaxVolume() {
        return this.audioManager.getStreamMaxVolume(3);
    }

    public boolean requestAudioFocus() {
        int result;
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();

            AudioFocusRequest request = AudioFocusRequestFactory.createBuilder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();

            result = this.audioManager.requestAudioFocus(request);
        } else {
            result = this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Because delayed gain is accepted, the request can answer AUDIOFOCUS_REQUEST_DELAYED.
        // That counts as false here, even though focus may still arrive later through
        // onAudioFocusChange.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setMuted(boolean muted) {
        int targetVolume;
        if (muted) {
            this.savedVolume = getCurrentVolume();
            targetVolume = 0;
        } else {
            // Example: with no saved level and a maximum of 15, 15 × 0.3 = 4.5 is truncated to 4.
            // Muting twice in a row saves 0 the second time, so unmute then falls back to this
            // default.
            if (this.savedVolume == 0) {
                this.savedVolume = (int) (getMaxVolume() * 0.3f);
            }
            targetVolume = this.savedVolume;
        }

        setVolume(targetVolume);
    }

    public void setVolume(int volume) {
        disableSafeVolumeWarning();
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @Override
    public void onAudioFocusChange(int focus) {
        // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and every gain fall through, so playback goes on
        // unchanged.
        if (focus == AudioManager.AUDIOFOCUS_LOSS || focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            this.lastFocusLossTime = SystemClock.elapsedRealtime();
            PlaylistPlayer.getInstance().cancelPlayTask();
        }
    }
}
