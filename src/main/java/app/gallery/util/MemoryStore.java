package app.gallery.util;

public class MemoryStore {
}
