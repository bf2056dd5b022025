/*
 * Carries one thumbnail's position, title and pixel size, all fixed by the constructor, with
 * getters for the position, width and height.
 */
package app.model3;

public class ThumbnailInfo  {
    private int height;
    private int index;
    private String title;
    private int width;

    public ThumbnailInfo(int index, String title, int width, int height) {
        this.index = index;
        this.title = title;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getIndex() {
        return index;
    }
}
