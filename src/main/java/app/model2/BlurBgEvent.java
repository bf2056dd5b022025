package app.model2;

/**
 * Event-bus message: the list of photos usable as blurred backgrounds changed.
 */
public class BlurBgEvent {
}
