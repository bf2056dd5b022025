/*
 * Mutable holder for a collage's settings: template, frame, cells, borders, filters and overlays,
 * layout numbers and background, plus the state a saved draft needs to rebuild the collage. It has
 * no logic; each accessor reads or writes one field directly, and lists and arrays are kept and
 * returned by reference, so a caller that edits a returned list edits this object. Several draft
 * accessors are second names for earlier fields, so both names always read and write the same
 * value.
 */
package app.editor.model;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

public class CollageTemplateConfig {

    private int selectedIndex = 0;
    /**
     * Starts at 50 rather than 0 when no opacity is ever set, while selectedIndex starts at 0.
     */
    private int opacity = 50;
    private FrameBean.Frame frame;
    /**
     * Raw lists: the element type is not checked, so whatever the caller stores is what the getter
     * returns.
     */
    private List cells;
    private List frames;
    private List filters;
    private List borders;
    private List overlays;
    /**
     * These two fields also back the draft accessors getBgImage and getThumb below.
     */
    private String backgroundPath, previewPath;
    private String title;
    private Template template;

    /**
     * Set on its own and not derived from cells; nothing here keeps it equal to that list's size.
     */
    private int cellCount;
    /**
     * Plain ints with no range checks; any value a caller passes, negative included, is stored as
     * is.
     */
    private int padding, cornerRadius;
    private int borderWidth, spacing, color;

    /**
     * All four are ints, so fractional scales or angles cannot be stored here.
     */
    private int width, height, scale, rotation;
    private boolean visible, locked;

    public CollageTemplateConfig() {

    }

    public void setFrames(List list) {
        this.frames = list;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setBorders(List borders) {
        this.borders = borders;
    }

    public void setCells(List list) {
        this.cells = list;
    }

    /**
     * Writes the same field as setThumb, so a preview path and a draft thumbnail replace each
     * other.
     */
    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setOverlays(List overlays) {
        this.overlays = overlays;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Shares its field with setRadius; a draft that sets the radius also changes getCornerRadius.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public void setFilters(List list) {
        this.filters = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shares its field with setBorderSize, so getBorderWidth and getBorderSize always return the
     * same number.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Shares its field with setSpace, so getSpacing and getSpace always agree.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getScale() {
        return scale;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public int getRotation() {
        return rotation;
    }

    public List getFrames() {
        return frames;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getOpacity() {
        return opacity;
    }

    public List getBorders() {
        return borders;
    }

    public List getCells() {
        return cells;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public List getOverlays() {
        return overlays;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public int getCellCount() {
        return cellCount;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getPadding() {
        return padding;
    }

    public int getHeight() {
        return height;
    }

    public Template getTemplate() {
        return template;
    }

    public List getFilters() {
        return filters;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getSpacing() {
        return spacing;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Shares its field with setBgImage; setting an image background file name also replaces
     * getBackgroundPath.
     */
    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    // ---- Draft fields, written by CollageActivity.saveDraft and read back by loadDraft ----

    private int ratioPosition;
    /**
     * Like every list here, null until its setter is called; a fresh config holds no empty lists,
     * so readers must check for null.
     */
    private List<NameHolder> photos;
    private List<CellSettings> itemBounds;
    private boolean borderRound;
    private int borderStyle;
    /**
     * Background kind: 0 colour, 1 pattern, 2 gradient, 3 image file.
     */
    private int bgType;
    /**
     * Defaults to opaque white, with alpha and all colour channels at 0xFF, which is what a draft
     * reads back when setBgColor was never called; as an int the literal is -1.
     */
    private int bgColor = 0xFFFFFFFF;
    private boolean bgColorCustom;
    private int patternIndex, gradientIndex;
    /**
     * Unlike the image background, which reuses backgroundPath, the drawing layer has its own
     * field.
     */
    private String drawImage;
    /**
     * Three sticker lists by kind: image stickers as PathInfo, text stickers as PhotoEditState and
     * bitmap stickers as ItemInfo; each is stored as given and stays null if never set.
     */
    private List<PathInfo> imageStickers;
    private List<PhotoEditState> textStickers;
    private List<ItemInfo> bitmapStickers;

    /** Position of the canvas ratio in the ratio list. */
    public int getRatioPosition() {
        return ratioPosition;
    }

    public void setRatioPosition(int ratioPosition) {
        this.ratioPosition = ratioPosition;
    }

    /** File names of the photos, in collage order. */
    public List<NameHolder> getPhotos() {
        return photos;
    }

    public void setPhotos(List<NameHolder> photos) {
        this.photos = photos;
    }

    /** Placement of each photo in its cell (see CollageView.getItemBounds). */
    public List<CellSettings> getItemBounds() {
        return itemBounds;
    }

    public void setItemBounds(List<CellSettings> itemBounds) {
        this.itemBounds = itemBounds;
    }

    /** Space between the cells; kept in the spacing field. */
    public int getSpace() {
        return spacing;
    }

    public void setSpace(int space) {
        this.spacing = space;
    }

    /** Corner radius of the cells; kept in the cornerRadius field. */
    public int getRadius() {
        return cornerRadius;
    }

    public void setRadius(int radius) {
        this.cornerRadius = radius;
    }

    /** Border width; kept in the borderWidth field. */
    public int getBorderSize() {
        return borderWidth;
    }

    public void setBorderSize(int borderSize) {
        this.borderWidth = borderSize;
    }

    public boolean isBorderRound() {
        return borderRound;
    }

    public void setBorderRound(boolean borderRound) {
        this.borderRound = borderRound;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    /** File name of the thumbnail; kept in the previewPath field. */
    public String getThumb() {
        return previewPath;
    }

    public void setThumb(String thumb) {
        this.previewPath = thumb;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isBgColorCustom() {
        return bgColorCustom;
    }

    public void setBgColorCustom(boolean bgColorCustom) {
        this.bgColorCustom = bgColorCustom;
    }

    /** Index of the pattern background in PatternRepository's list. */
    public int getPatternIndex() {
        return patternIndex;
    }

    public void setPatternIndex(int patternIndex) {
        this.patternIndex = patternIndex;
    }

    /** Index of the gradient background in GradientPalette.GRADIENTS. */
    public int getGradientIndex() {
        return gradientIndex;
    }

    public void setGradientIndex(int gradientIndex) {
        this.gradientIndex = gradientIndex;
    }

    /** File name of the image background; kept in the backgroundPath field. */
    public String getBgImage() {
        return backgroundPath;
    }

    public void setBgImage(String bgImage) {
        this.backgroundPath = bgImage;
    }

    /** File name of the drawing layer, or null when nothing was drawn. */
    public String getDrawImage() {
        return drawImage;
    }

    public void setDrawImage(String drawImage) {
        this.drawImage = drawImage;
    }

    public List<PathInfo> getImageStickers() {
        return imageStickers;
    }

    public void setImageStickers(List<PathInfo> imageStickers) {
        this.imageStickers = imageStickers;
    }

    public List<PhotoEditState> getTextStickers() {
        return textStickers;
    }

    public void setTextStickers(List<PhotoEditState> textStickers) {
        this.textStickers = textStickers;
    }

    public List<ItemInfo> getBitmapStickers() {
        return bitmapStickers;
    }

    public void setBitmapStickers(List<ItemInfo> bitmapStickers) {
        this.bitmapStickers = bitmapStickers;
    }

    /**
     * Placement of one photo inside its cell: an edge rectangle in floats, a float array matrix
     * and a selected flag. id starts at -1, so a setting whose id was never set can be told apart
     * from one with id 0.
     */
    public static class CellSettings {
        private int id = -1;
        private float left, top, right, bottom;
        /**
         * Kept and returned by reference; the array is not copied, so later changes by the caller
         * show here.
         */
        private float[] matrix;
        private boolean selected;

        public CellSettings() {
        }

        public float getBottom() {
            return bottom;
        }

        public float getLeft() {
            return left;
        }

        public int getId() {
            return id;
        }

        public float getRight() {
            return right;
        }

        public float getTop() {
            return top;
        }

        public float[] getMatrix() {
            return matrix;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setMatrix(float[] matrix) {
            this.matrix = matrix;
        }
    }

    /**
     * Holds a single name string per photo; unlike FreestyleConfig.NameHolder it has no getPath
     * alias.
     */
    public static class NameHolder {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
