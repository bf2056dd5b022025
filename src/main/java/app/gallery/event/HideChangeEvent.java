package app.gallery.event;

/**
 * Posted when the hidden state of albums changes; carries nothing.
 */
public class HideChangeEvent {
}
