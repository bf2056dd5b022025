package event;

/**
 * Posted when a search result was inserted; carries nothing beyond its type.
 */
public class SearchInsertEvent {
}
