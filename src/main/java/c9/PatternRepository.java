/*
 * Lazily creates one shared repository whose constructor builds every style and colour pair at a
 * density-scaled tile size. The list cannot be modified, and indexOf relies on PatternEntity
 * equality to map a pattern back to its index.
 */
package c9;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The list of built-in background patterns, in a fixed order so that a draft can store a pattern
 * by its index.
 */
public class PatternRepository {

    private static PatternRepository instance;

    private static final int[][] COLORS = {
            {0xFFFFFFFF, 0xFFFFC1CC},
            {0xFF333333, 0xFFF5F5F5},
            {0xFFFFFFFF, 0xFF9ED8F5},
            {0xFFFFE082, 0xFF5D4037},
            {0xFFFFFFFF, 0xFFA5D6A7},
            {0xFFB39DDB, 0xFFFFFFFF},
    };

    private final List<PatternEntity> patterns;

    public static synchronized PatternRepository getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls return the same list whatever
            // context they pass.
            instance = new PatternRepository(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    private PatternRepository(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 24 dp converted to pixels, with a floor of 8; for example, density 3 gives 72, and
        // density 0.25 gives 6, which is raised to 8.
        int tile = Math.max(8, (int) (24 * density));
        List<PatternEntity> list = new ArrayList<>();
        // Style is the outer loop, so index = style * COLORS.length + colour row: 4 styles by 6
        // rows give 24 patterns. Reordering either loop or the COLORS rows changes stored indices.
        for (int style = PatternEntity.DOTS; style <= PatternEntity.GRID; style++) {
            for (int[] c : COLORS) {
                list.add(new PatternEntity(style, c[0], c[1], tile));
            }
        }
        patterns = Collections.unmodifiableList(list);
    }

    public List<PatternEntity> getPatterns() {
        return patterns;
    }

    /** Position of the pattern in getPatterns(), or -1. */
    public int indexOf(PatternEntity pattern) {
        return patterns.indexOf(pattern);
    }
}
