/*
 * Carries the new speed, set once through create and read with getSpeed; for example, 2.0 means
 * twice the normal speed.
 */
package events;

/**
 * The playback speed changed; 1.0 is normal speed.
 */
public class SpeedChangedEvent extends PlayerEvent {
    private final float speed;

    private SpeedChangedEvent(float speed) {
        this.speed = speed;
    }

    public static SpeedChangedEvent create(float speed) {
        return new SpeedChangedEvent(speed);
    }

    public float getSpeed() {
        return speed;
    }
}
