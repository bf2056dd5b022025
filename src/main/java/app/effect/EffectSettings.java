/*
 * Holds three filter slots and a level in final fields. Each update method builds a new object
 * that copies the fields it does not change and swaps in the new value, so the receiver's own
 * fields never change.
 */
package app.effect;

import android.content.Context;

import app.filter.EffectConfig;
import filter.FilterItem;

/**
 * The effects applied to one photo layer: the primary effect (its adjust chain), the secondary
 * effect (a chosen filter) with its level, and the tertiary effect (a chosen special effect).
 * Settings never change: each update returns a new instance, so an older one can be kept as an
 * undo state.
 */
public class EffectSettings {
    /** Level of a newly chosen filter, in percent. */
    private static final int DEFAULT_LEVEL = 100;

    /**
     * Each slot may be null for no effect, and the public constructor starts all three as null.
     */
    private final FilterItem primaryEffect;
    private final FilterItem secondaryEffect;
    /**
     * Kept even when the secondary slot is null, so it reads 100 until updateOption sets another
     * level.
     */
    private final int level;
    private final FilterItem tertiaryEffect;

    /**
     * Settings with no effect at all.
     */
    public EffectSettings(Context context) {
        this(null, null, DEFAULT_LEVEL, null);
    }

    private EffectSettings(FilterItem primaryEffect, FilterItem secondaryEffect, int level, FilterItem tertiaryEffect) {
        this.primaryEffect = primaryEffect;
        this.secondaryEffect = secondaryEffect;
        this.level = level;
        this.tertiaryEffect = tertiaryEffect;
    }

    public FilterItem getPrimaryEffect() {
        return primaryEffect;
    }

    public FilterItem getSecondaryEffect() {
        return secondaryEffect;
    }

    public int getLevel() {
        return level;
    }

    public FilterItem getTertiaryEffect() {
        return tertiaryEffect;
    }

    /**
     * These settings with the adjust chain replaced.
     */
    public EffectSettings updateConfig(Context context, EffectConfig config) {
        return new EffectSettings(config, secondaryEffect, level, tertiaryEffect);
    }

    /**
     * These settings with the filter and its level replaced; the level is applied to the filter.
     */
    public EffectSettings updateOption(Context context, FilterItem item, int level) {
        // A null item clears the filter but still records the level. A non-null item has its own
        // intensity set, so every holder of that same item sees the new value.
        if (item != null) {
            item.setIntensity(level);
        }
        return new EffectSettings(primaryEffect, item, level, tertiaryEffect);
    }

    /**
     * These settings with the special effect replaced.
     */
    public EffectSettings updateEffect(Context context, FilterItem item) {
        return new EffectSettings(primaryEffect, secondaryEffect, level, item);
    }
}
