package event;

/**
 * Posted when edited data was synced back to the gallery; carries nothing beyond its type.
 */
public class EditDataSyncEvent {
}
