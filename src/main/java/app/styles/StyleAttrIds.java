/*
 * Copies the CropView styleable array and its three index values from R into static fields when
 * the class loads; the fields are not final, so callers read them at run time.
 */
package app.styles;

import app.R;

/**
 * The styleable attribute resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class StyleAttrIds {
    public static int[] CropView = R.styleable.CropView;
    public static int CropView_frameColor = R.styleable.CropView_frameColor;
    public static int CropView_showGrid = R.styleable.CropView_showGrid;
    public static int CropView_showSizeLabel = R.styleable.CropView_showSizeLabel;
}
