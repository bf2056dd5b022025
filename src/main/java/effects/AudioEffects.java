/*
 * Holds one shared speed and playback position that other audio code reads. The lazily created
 * singleton starts at speed 1.0 and position 0 until the player updates it.
 */
package effects;

/**
 * Keeps the playback speed and position that the player's audio runs at, for audio effects that
 * depend on them. PlaylistPlayer updates it on every speed change and progress tick.
 */
public class AudioEffects {
    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built object.
     */
    private static volatile AudioEffects instance;
    private float speed = 1.0f;
    private int position;

    private AudioEffects() {
    }

    public static AudioEffects getInstance() {
        // The unlocked check keeps the common path free of locking; the second check inside the
        // lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (AudioEffects.class) {
                if (instance == null) {
                    instance = new AudioEffects();
                }
            }
        }
        return instance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * position is the playback position in milliseconds.
     */
    public void onProgressChanged(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
