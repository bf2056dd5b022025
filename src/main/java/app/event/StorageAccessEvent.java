/*
 * Instances come only from create(), because the constructor is private.
 */
package app.event;

/**
 * Posted after the user granted access to all files; carries no data.
 */
public class StorageAccessEvent {

    public static StorageAccessEvent create() {
        return new StorageAccessEvent();
    }

    private StorageAccessEvent() {
    }
}
