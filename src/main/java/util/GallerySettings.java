package util;

public class GallerySettings {
}
