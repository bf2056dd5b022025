package event;

/**
 * Asks the list screen to filter its items again after the preview removed the last one; carries nothing.
 */
public class ListFilterEvent {
}
