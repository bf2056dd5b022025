/*
 * Mutable holder for a freestyle layout: template, frames, filters, borders and cells, size and
 * colour settings, and the state a saved draft needs to rebuild the canvas. Accessors only read or
 * write fields; lists and arrays are kept by reference, and every list is null until set. Some
 * draft accessors use names that differ from their field, such as getRatioId,
 * setBackgroundPosition and setShaderInfo, and the thumbnail accessors share previewPath.
 * FreestyleCell describes one cell and NameHolder one photo name.
 */
package app.editor.model;

import com.prisario.photoeditor.view.freestyle.template.Template;

import java.util.List;

import drafts.DrawableInfo;
import drafts.ShapeInfo;

public class FreestyleConfig {

    private int selectedIndex = 0;
    /**
     * Starts at 50 when never set, while selectedIndex starts at 0.
     */
    private int opacity = 50;
    private List frames;
    private List filters;
    private List borders;
    /**
     * The freestyle package's Template, a different type from the one CollageTemplateConfig holds.
     */
    private Template template;

    private String backgroundPath, previewPath;
    private String title;

    private int padding, cornerRadius;

    private int width, height;

    /**
     * cellCount is set on its own and not taken from cells; nothing here keeps the two consistent.
     */
    private int color, cellCount, rotation;

    private boolean enabled, locked;

    private List cells;

    public FreestyleConfig() {
    }

    public void setCells(List cells) {
        this.cells = cells;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }


    public void setFrames(List frames) {
        this.frames = frames;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getCellCount() {
        return cellCount;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getOpacity() {
        return opacity;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public List getFilters() {
        return filters;
    }

    public List getBorders() {
        return borders;
    }

    public List getCells() {
        return cells;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getColor() {
        return color;
    }

    public int getPadding() {
        return padding;
    }

    public Template getTemplate() {
        return template;
    }

    public List getFrames() {
        return frames;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    /**
     * An int; the separate rotationOffset and each cell's float rotation are kept apart and not
     * combined by this class.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Writes the same field as setThumbPath, so the two replace each other.
     */
    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setFilters(List filters) {
        this.filters = filters;
    }

    public void setBorders(List borders) {
        this.borders = borders;
    }

    // ---- Draft fields, written by FreestyleActivity.saveDraft and read back by restoreDraft ----

    private int ratioPosition;
    private List<NameHolder> photos;
    /**
     * One entry per photo; the list is separate from photos and nothing here checks that the two
     * have the same length.
     */
    private List<Integer> templateIndexes;
    private int layoutMode;
    /**
     * Both are stored as given; layoutMode is an int with no check on its range.
     */
    private boolean flipped;
    private int rotationOffset;
    /**
     * Defaults to 1, so photos keep their slot size when no factor was saved.
     */
    private float scaleFactor = 1f;
    /**
     * borderWidth lives only in the draft section here, unlike CollageTemplateConfig, where the
     * draft accessor reuses a template field.
     */
    private int borderWidth, frameStyle;
    /**
     * Background kind: 0 colour with alpha, 1 palette colour entry, 2 gradient, 3 image file.
     */
    private int backgroundType;
    /**
     * Opaque white by default; alpha is also kept apart in backgroundAlpha, which defaults to 255,
     * fully opaque on the 0 to 255 scale. Nothing here keeps the colour's own alpha byte and
     * backgroundAlpha in step.
     */
    private int backgroundColor = 0xFFFFFFFF;
    private int backgroundAlpha = 255;
    /**
     * colorIndex is written by setBackgroundPosition and gradientIndex by setShaderInfo;
     * PositionUtils.toPosition and toShaderInfo turn a colour value or a gradient into these
     * indexes, falling back to 0.
     */
    private int colorIndex, gradientIndex;
    private String drawImagePath;
    private List<DrawableInfo> drawables;
    private List<ShapeInfo> shapes;

    /** Position of the canvas ratio in the ratio list. */
    public int getRatioId() {
        // The getter is named getRatioId but returns ratioPosition, the value setRatioPosition
        // stores.
        return ratioPosition;
    }

    public void setRatioPosition(int ratioPosition) {
        this.ratioPosition = ratioPosition;
    }

    /** File names of the photos, in canvas order. */
    public List<NameHolder> getPhotos() {
        return photos;
    }

    public void setPhotos(List<NameHolder> photos) {
        this.photos = photos;
    }

    /** The template slot of each photo; a draft without them cannot be restored. */
    public List<Integer> getTemplateIndexes() {
        return templateIndexes;
    }

    public void setTemplateIndexes(List<Integer> templateIndexes) {
        this.templateIndexes = templateIndexes;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public int getRotationOffset() {
        return rotationOffset;
    }

    public void setRotationOffset(int rotationOffset) {
        this.rotationOffset = rotationOffset;
    }

    /** Size of the photos relative to their template slots. */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Any float is stored, zero and negative included; the default of 1 holds only until this is
     * called.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getFrameStyle() {
        return frameStyle;
    }

    public void setFrameStyle(int frameStyle) {
        this.frameStyle = frameStyle;
    }

    /** File name of the thumbnail; kept in the previewPath field. */
    public String getThumbPath() {
        return previewPath;
    }

    public void setThumbPath(String thumbPath) {
        this.previewPath = thumbPath;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * No clamping: values outside 0 to 255 are stored as given.
     */
    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    /** Index of the palette colour entry in ColorRepository's list. */
    public int getColorIndex() {
        return colorIndex;
    }

    /** Same field as getColorIndex. */
    public void setBackgroundPosition(int position) {
        this.colorIndex = position;
    }

    /** Index of the gradient in ColorPalette.GRADIENTS. */
    public int getGradientIndex() {
        return gradientIndex;
    }

    /** Same field as getGradientIndex. */
    public void setShaderInfo(int gradientIndex) {
        this.gradientIndex = gradientIndex;
    }

    /** File name of the drawing layer, or null when nothing was drawn. */
    public String getDrawImagePath() {
        return drawImagePath;
    }

    public void setDrawImagePath(String drawImagePath) {
        this.drawImagePath = drawImagePath;
    }

    public List<DrawableInfo> getDrawables() {
        return drawables;
    }

    public void setDrawables(List<DrawableInfo> drawables) {
        this.drawables = drawables;
    }

    public List<ShapeInfo> getShapes() {
        return shapes;
    }

    public void setShapes(List<ShapeInfo> shapes) {
        this.shapes = shapes;
    }

    /**
     * State of one cell: its edge rectangle, matrix and points as float arrays, rotation, grid
     * column and row, group and id, and selected, visible and locked flags. groupId starts at -1,
     * so a cell whose group was never set differs from group 0, while id starts at 0.
     */
    public static class FreestyleCell {
        private boolean selected, visible, locked;
        private float left, top, right, bottom;
        /**
         * matrix and points are kept and returned by reference, not copied.
         */
        private float[] matrix;
        private int column, row, groupId = -1, id;
        private float rotation;
        private float[] points;

        public void setMatrix(float[] matrix) {
            this.matrix = matrix;
        }

        public void setId(int id) {
            this.id = id;
        }

        public FreestyleCell() {
        }

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float[] getPoints() {
            return points;
        }

        public int getGroupId() {
            return groupId;
        }

        public float getBottom() {
            return bottom;
        }

        public float getRotation() {
            return rotation;
        }

        public float getRight() {
            return right;
        }

        public float[] getMatrix() {
            return matrix;
        }

        public int getId() {
            return id;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setPoints(float[] points) {
            this.points = points;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setRight(float right) {
            this.right = right;
        }
    }

    /**
     * Unlike CollageTemplateConfig.NameHolder, it also offers getPath and setPath, which read and
     * write the same name field.
     */
    public static class NameHolder {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** The name is the photo's file name. */
        public String getPath() {
            return name;
        }

        public void setPath(String path) {
            this.name = path;
        }
    }
}
