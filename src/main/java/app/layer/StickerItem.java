package app.layer;

public class StickerItem {
}
