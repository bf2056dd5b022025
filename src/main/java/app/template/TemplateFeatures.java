/*
 * Static checks on a collage Template; each returns false for a null template, so a panel can call
 * them before any template is chosen.
 */
package app.template;

import com.prisario.photoeditor.view.collage.template.Template;

/**
 * Which adjust controls a collage template can use: spacing between cells needs more than one
 * cell, and corner rounding needs plain rectangular cells (a template with a shape mask has its
 * own outline).
 */
public class TemplateFeatures {

    /** Whether the spacing group (shown as the opacity group) applies to the template. */
    public static boolean supportsOpacity(Template template) {
        // A template whose amount is 1 gets no spacing control, because there is no second cell to
        // space from.
        return template != null && template.getAmount() > 1;
    }

    /** Whether the corner rounding group (shown as the colour group) applies to the template. */
    public static boolean supportsColor(Template template) {
        return template != null && template.getShapePath() == null;
    }
}
