package app.model2;

/**
 * Event-bus message: the selected background (colour, image, blur) changed; adapters refresh their selection.
 */
public class BackgroundChangedEvent {
}
