package app.gallery.event;

/**
 * Posted when albums or groups change (cover, order, grouping); carries nothing.
 */
public class DataChangeEvent3 {
}
