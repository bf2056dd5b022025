package event;

/**
 * Asks list screens to reload; the type says what changed (0: hidden folders).
 */
public class RefreshEvent {

    public final int type;

    public static RefreshEvent create(int type) {
        return new RefreshEvent(type);
    }

    private RefreshEvent(int type) {
        this.type = type;
    }
}
