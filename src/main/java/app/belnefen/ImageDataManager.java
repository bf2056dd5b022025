package app.belnefen;

public class ImageDataManager {
}
