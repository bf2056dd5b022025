/*
 * Extends EffectConfig with slot replacement. setFilterAt swaps the list entry at once, then
 * queues work through runOnDraw that releases the replaced filter and sets up the new one at the
 * current output size.
 */
package filter;

import java.util.List;

import app.filter.EffectConfig;

/**
 * The adjust screen's chain of filters, drawn one after another; single slots can be swapped for
 * another filter while the chain is shown (the swap takes effect on the next draw, on the GL
 * thread).
 */
public class EffectChain extends EffectConfig {

    public EffectChain(List<FilterItem> filters) {
        super(filters);
    }

    /**
     * Puts the filter in the slot; the filter it replaces is released.
     */
    public void setFilterAt(final int index, final FilterItem filter) {
        // get throws IndexOutOfBoundsException for a bad index before anything changes.
        final FilterItem old = getFilters().get(index);
        getFilters().set(index, filter);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The old filter is released only when no other slot still holds it, so a filter
                // shared by two slots keeps its resources; putting the same filter back releases
                // nothing.
                if (old != filter && old != null && !getFilters().contains(old)) {
                    old.release();
                }
                if (isInitialized()) {
                    filter.init();
                    // The chain's framebuffers do not change: the number of slots is the same.
                    filter.onOutputSizeChanged(outputWidth, outputHeight);
                }
            }
        });
    }
}
