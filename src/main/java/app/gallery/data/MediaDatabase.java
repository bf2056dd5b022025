package app.gallery.data;

public class MediaDatabase {
}
