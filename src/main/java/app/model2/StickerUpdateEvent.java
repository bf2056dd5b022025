package app.model2;

/**
 * Event-bus message: the sticker resource configuration or a sticker download changed.
 */
public class StickerUpdateEvent {
}
