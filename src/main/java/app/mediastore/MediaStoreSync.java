package app.mediastore;

public class MediaStoreSync {
}
