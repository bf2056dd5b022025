package app.history;

public class StickerSnapshot {
}
