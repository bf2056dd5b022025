/*
 * Builds every collage layout for 1 to 18 photos once, when the single instance is first
 * requested, and serves them by photo count. For each count, buildTemplates gathers distinct
 * patterns (the number of cells in each line), and create turns each pattern into cells laid out
 * as rows and again as columns. Counts are clamped before every lookup, and the first two
 * templates of each count are flagged hot.
 */
package com.prisario.photoeditor.view.collage.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and holds the collage templates for 1 to 18 photos. Each template is a grid: the photos
 * are split into rows (or columns) with a given number of cells each, e.g. {1, 2} is one wide
 * cell over two half cells. The first template of each photo count is its default.
 */
public class TemplateHelper {

    public static final int MAX_PHOTOS = 18;

    /**
     * Created lazily by get(), which is synchronized so two threads cannot build two instances.
     */
    private static TemplateHelper instance;

    /**
     * Keys 1 to 18 in insertion order, so values() walks the templates by increasing photo count.
     */
    private final Map<Integer, List<Template>> templatesByCount = new LinkedHashMap<>();

    public static synchronized TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper();
        }
        return instance;
    }

    private TemplateHelper() {
        for (int count = 1; count <= MAX_PHOTOS; count++) {
            templatesByCount.put(count, buildTemplates(count));
        }
    }

    /** Templates for the given photo count; counts outside 1..18 are clamped. */
    public List<Template> getTemplates(int count) {
        // A new list on each call, so callers may reorder or trim it without touching the stored
        // one; the Template objects themselves are shared.
        return new ArrayList<>(templatesByCount.get(clamp(count)));
    }

    public List<Template> getTemplatesByCount(int count) {
        return getTemplates(count);
    }

    public Template getDefaultTemplate(int count) {
        // Index 0 is the rows layout of the most balanced pattern, because buildTemplates adds
        // that pattern first.
        return templatesByCount.get(clamp(count)).get(0);
    }

    /** Every template, ordered by photo count. */
    public List<Template> getAllTemplates() {
        List<Template> all = new ArrayList<>();
        for (List<Template> list : templatesByCount.values()) {
            all.addAll(list);
        }
        return all;
    }

    /** The templates marked hot: the first two of each photo count. */
    public List<Template> getHotTemplates() {
        List<Template> hot = new ArrayList<>();
        for (Template template : getAllTemplates()) {
            if (template.isHot()) {
                hot.add(template);
            }
        }
        return hot;
    }

    private static int clamp(int count) {
        return Math.max(1, Math.min(MAX_PHOTOS, count));
    }

    private List<Template> buildTemplates(int count) {
        List<int[]> patterns = new ArrayList<>();
        // balanced grids first: the default is the most even split into about sqrt(n) rows
        int rows = (int) Math.round(Math.sqrt(count));
        // Worked: for 5 photos, round(2.24) = 2 rows gives {2, 3}; the full list becomes {2,3},
        // {5}, {1,2,2}, {1,1,1,2}, {1,1,1,1,1}, {1,4}, {4,1}, {1,3,1}, which makes 16 templates.
        addPattern(patterns, balanced(count, rows));
        // r never exceeds count, so balanced never makes an empty line, and no pattern has more
        // than 6 lines.
        for (int r = 1; r <= Math.min(count, 6); r++) {
            addPattern(patterns, balanced(count, r));
        }
        // One full line before the rest and the reverse, only when the rest fits in one line of at
        // most 6 cells (3 to 7 photos).
        if (count >= 3 && count - 1 <= 6) {
            addPattern(patterns, new int[]{1, count - 1});
            addPattern(patterns, new int[]{count - 1, 1});
        }
        // A middle line between two single cells, for 4 to 8 photos.
        if (count >= 4 && count - 2 <= 6) {
            addPattern(patterns, new int[]{1, count - 2, 1});
        }
        List<Template> templates = new ArrayList<>();
        int index = 0;
        for (int[] pattern : patterns) {
            // each pattern as rows, then the same pattern as columns
            templates.add(create(count, index++, pattern, false));
            // For one photo the only pattern is {1}, a single full cell whose columns form would
            // be identical, so only then is the second template skipped.
            if (pattern.length > 1 || count > 1) {
                templates.add(create(count, index++, pattern, true));
            }
        }
        // The first two are the default pattern as rows and as columns; a single photo has just
        // one.
        for (int i = 0; i < templates.size() && i < 2; i++) {
            templates.get(i).setHot(true);
        }
        return templates;
    }

    private static void addPattern(List<int[]> patterns, int[] pattern) {
        for (int[] p : patterns) {
            // Compared by content, so the sqrt pattern that the loop produces again is kept once,
            // in first place.
            if (java.util.Arrays.equals(p, pattern)) return;
        }
        patterns.add(pattern);
    }

    /** Splits count cells over rows as evenly as possible, larger rows last. */
    private static int[] balanced(int count, int rows) {
        int[] pattern = new int[rows];
        for (int i = 0; i < rows; i++) {
            // Every line gets count / rows cells and the last count % rows lines get one more.
            // Worked: count 5, rows 3 gives 1 each, remainder 2, so {1, 2, 2}.
            pattern[i] = count / rows + (i >= rows - count % rows ? 1 : 0);
        }
        return pattern;
    }

    private static Template create(int count, int index, int[] pattern, boolean columns) {
        List<float[]> cells = new ArrayList<>();
        // Worked: {1, 2} as rows gives lineSize 0.5 and cells {0,0,1,0.5}, {0,0.5,0.5,1},
        // {0.5,0.5,1,1}, all as fractions of the frame.
        float lineSize = 1f / pattern.length;
        for (int line = 0; line < pattern.length; line++) {
            float cellSize = 1f / pattern[line];
            for (int i = 0; i < pattern[line]; i++) {
                float a0 = line * lineSize, a1 = (line + 1) * lineSize;
                float b0 = i * cellSize, b1 = (i + 1) * cellSize;
                // columns swaps the two axes, so each line becomes a vertical strip instead of a
                // row.
                cells.add(columns ? new float[]{a0, b0, a1, b1} : new float[]{b0, a0, b1, a1});
            }
        }
        // The id is count and position, e.g. "5_0" for the default of five photos.
        return new Template(count + "_" + index, cells);
    }
}
