/*
 * Static tables for the photo editor. Drawable and string ids sit in fixed arrays, several public
 * names refer to the same array instance, adjust filter lists are built fresh on each call, and
 * the ratio list is built once and cached. getIcons and getTitles go through the same toList
 * method, so position i matches in both and in createAdjustFilters, shifted by one when the curve
 * comes first. The pen tables are copied on every read.
 */
package app.theme;

import android.content.Context;

import com.prisario.photoeditor.entity.RatioEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adjust.AdjustItemB;
import adjust.AdjustItemC;
import adjust.AdjustItemE;
import adjust.AdjustItemH;
import adjust.AdjustItemI;
import adjust.AdjustItemJ;
import adjust.AdjustItemL;
import adjust.AdjustItemN;
import adjust.AdjustItemO;
import adjust.AdjustItemQ;
import adjust.AdjustItemR;
import adjust.AdjustItemT;
import adjust.AdjustItemU;
import filter.FilterItem;

import app.resources.IconRes;
import app.resources.StringRes;

/**
 * The photo editor's fixed tables: the adjust tools (their filters, icons and titles), the crop
 * ratios, the shader backgrounds, the background gradients, the doodle pen icons and the names of
 * the save modes. Panels index these tables by position, so entries keep their order.
 */
public abstract class ColorPalette {

    /**
     * The shader backgrounds: tile drawables, repeated over the background. The adapters show them
     * as item backgrounds and hand the drawable id on; a selection is found again by comparing ids.
     */
    public static final int[] COLORS = {
            IconRes.shader1, IconRes.shader2, IconRes.shader3, IconRes.shader4, IconRes.shader5,
            IconRes.shader6, IconRes.shader7, IconRes.shader8, IconRes.shader9, IconRes.shader10,
    };

    /** Same table as {@link #COLORS}. */
    public static final int[] colors = COLORS;

    /** Same table as {@link #COLORS}. */
    public static final int[] shaderColors = COLORS;

    /** Same table as {@link #COLORS}. */
    public static final int[] shaderDrawableIds = COLORS;

    /** The two-colour background gradients; drafts store an index into this table. */
    public static final int[][] GRADIENTS = GradientPalette.GRADIENTS;

    /** Names of the edited-photo save modes, by mode (0 to 2, see EditorPrefs). */
    public static final int[] SAVE_MODE_NAMES = {
            StringRes.overwriteOriginal, StringRes.saveAsCopy, StringRes.askEveryTime,
    };

    /** Same table as {@link #SAVE_MODE_NAMES}. */
    public static final int[] saveModeNames = SAVE_MODE_NAMES;

    /** The curve tool, first in the editor's adjust list. */
    private static final int CURVE_ICON = IconRes.adjustCurve;
    /**
     * Paired with CURVE_ICON; getTitles puts it first only when withCurve is true.
     */
    private static final int CURVE_TITLE = StringRes.adjustCurveTitle;

    /**
     * Icons of the adjust tools, in the order of {@link #createAdjustFilters(Context)}: brightness,
     * contrast, saturation, exposure, highlights, shadows, temperature, tint, hue, sharpen, fade,
     * grain, vignette.
     */
    private static final int[] ADJUST_ICONS = {
            IconRes.adjustBrightness, IconRes.adjustContrast, IconRes.adjustSaturation,
            IconRes.adjustExposure, IconRes.adjustHighlights, IconRes.adjustShadows,
            IconRes.adjustTemperature, IconRes.adjustTint, IconRes.adjustHue, IconRes.adjustSharpen,
            IconRes.adjustFade, IconRes.adjustGrain, IconRes.adjustVignette,
    };

    /** Titles of the adjust tools, in the order of {@link #ADJUST_ICONS}. */
    private static final int[] ADJUST_TITLES = {
            StringRes.brightness, StringRes.contrast, StringRes.saturation,
            StringRes.exposure, StringRes.highlights, StringRes.shadows,
            StringRes.temperature, StringRes.tint, StringRes.hue, StringRes.sharpen,
            StringRes.fade, StringRes.grain, StringRes.vignette,
    };

    /** Icons of the doodle pens, in the order PenFactory makes them. */
    private static final int[] PEN_ICONS = {
            IconRes.penNormal, IconRes.penMarker, IconRes.penNeon, IconRes.penDashed, IconRes.penHighlighter, IconRes.penPattern,
    };

    /** Names of the doodle pens, in the order of {@link #PEN_ICONS}. */
    private static final int[] PEN_TITLES = {
            StringRes.normal, StringRes.pen_marker, StringRes.neon, StringRes.pen_dashed, StringRes.pen_highlighter, StringRes.pen_pattern,
    };

    /**
     * Filled by getRatioList under the class lock; it stays null until the first call and then
     * holds the same list for as long as the class is loaded.
     */
    private static List<RatioEntity> ratios;

    /**
     * A new set of the adjust filters, all at their default values. The same tools, in the same
     * order, follow the curve in the photo editor's adjust list (FilterFragment).
     */
    public static List<FilterItem> createAdjustFilters(Context context) {
        // Builds a new list with new filter objects on every call, so values one caller changes on
        // its filters never reach another caller's filters.
        List<FilterItem> filters = new ArrayList<>();
        // The order here must follow ADJUST_ICONS and ADJUST_TITLES: the filter at index i uses
        // the icon and title at index i, or at i + 1 when the curve comes first.
        filters.add(new AdjustItemH());
        filters.add(new AdjustItemJ());
        filters.add(new AdjustItemO());
        filters.add(new AdjustItemQ());
        filters.add(new AdjustItemL());
        filters.add(new AdjustItemN());
        filters.add(new AdjustItemT());
        filters.add(new AdjustItemU());
        filters.add(new AdjustItemR());
        // Three of the filters take the context in their constructor; the others are built without
        // it.
        filters.add(new AdjustItemE(context));
        filters.add(new AdjustItemI());
        filters.add(new AdjustItemB(context));
        filters.add(new AdjustItemC(context));
        return filters;
    }

    /** Same as {@link #createAdjustFilters(Context)}. */
    public static List<FilterItem> createAdjustItems(Context context) {
        // Like the method it calls, this returns new filter objects on each call.
        return createAdjustFilters(context);
    }

    /** Same as {@link #createAdjustFilters(Context)}. */
    public static List<FilterItem> createDefaultItems(Context context) {
        return createAdjustFilters(context);
    }

    /** Same as {@link #createAdjustFilters(Context)}. */
    public static List<FilterItem> getFilterItems(Context context) {
        return createAdjustFilters(context);
    }

    /**
     * Icons (drawable ids) of the adjust tools; withCurve puts the curve tool first, as the
     * editor's adjust list has it.
     */
    public static List<Integer> getIcons(boolean withCurve) {
        // When withCurve is false the 0 passed as first is ignored, since toList adds it only when
        // withFirst is set. true gives 14 icons with the curve at index 0, false gives 13.
        return toList(withCurve ? CURVE_ICON : 0, ADJUST_ICONS, withCurve);
    }

    /** Titles (string ids) of the adjust tools, in the order of {@link #getIcons(boolean)}. */
    public static List<Integer> getTitles(boolean withCurve) {
        // Goes through the same toList path as getIcons, so for either flag value the two lists
        // have equal length and matching positions.
        return toList(withCurve ? CURVE_TITLE : 0, ADJUST_TITLES, withCurve);
    }

    private static List<Integer> toList(int first, int[] values, boolean withFirst) {
        // The capacity leaves room for the optional first entry.
        List<Integer> list = new ArrayList<>(values.length + 1);
        if (withFirst) {
            list.add(first);
        }
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    /** Icons of the doodle pens; one per pen that PenFactory makes, in its order. */
    public static int[] getIconIds() {
        // Returns a copy on each call, so a caller that changes the returned array leaves
        // PEN_ICONS unchanged.
        return Arrays.copyOf(PEN_ICONS, PEN_ICONS.length);
    }

    /** Names of the doodle pens, in the order of getIconIds. */
    public static int[] getIconTitles() {
        // Also copied on each call, and it has the same length as getIconIds, so index i names the
        // pen whose icon is at index i.
        return Arrays.copyOf(PEN_TITLES, PEN_TITLES.length);
    }

    /**
     * The crop and canvas ratios: free first, then the fixed ones. The list is made once, so a
     * ratio kept by a panel stays equal to the same entry of a later call.
     */
    public static synchronized List<RatioEntity> getRatioList(Context context) {
        // synchronized makes the null check and the build one step, so two first calls cannot
        // create two lists with different entry objects.
        if (ratios == null) {
            List<RatioEntity> list = new ArrayList<>();
            // Only the free entry has a label read from resources, and it is read with the context
            // of the first call; later calls with another context or locale get that same label.
            list.add(new RatioEntity(0, 0, 0, IconRes.ratioFree, context.getString(StringRes.ratioFree)));
            // The first argument of each entry equals its position in the list, from 0 to 8.
            list.add(new RatioEntity(1, 1, 1, IconRes.ratio1x1, "1:1"));
            list.add(new RatioEntity(2, 4, 5, IconRes.ratio4x5, "4:5"));
            list.add(new RatioEntity(3, 3, 4, IconRes.ratio3x4, "3:4"));
            list.add(new RatioEntity(4, 2, 3, IconRes.ratio2x3, "2:3"));
            list.add(new RatioEntity(5, 9, 16, IconRes.ratio9x16, "9:16"));
            list.add(new RatioEntity(6, 4, 3, IconRes.ratio4x3, "4:3"));
            list.add(new RatioEntity(7, 3, 2, IconRes.ratio3x2, "3:2"));
            list.add(new RatioEntity(8, 16, 9, IconRes.ratio16x9, "16:9"));
            // Assigned only once the list is complete.
            ratios = list;
        }
        // Every call returns this same list instance, not a copy.
        return ratios;
    }

    /** Same as {@link #getRatioList(Context)}. */
    public static List<RatioEntity> getRatios(Context context) {
        // Returns the same cached instance as getRatioList.
        return getRatioList(context);
    }
}
