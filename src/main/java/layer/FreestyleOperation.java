/*
 * Adds to FreestyleItem the Context it was made with and an optional EffectConfig, and defines
 * identity by the image file's path, so lists, sets and map keys treat two operations on one file
 * as the same picture even when their effects differ.
 */
package layer;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import app.filter.EffectConfig;
import app.item.FreestyleItem;

/**
 * A freestyle picture with its adjust effect settings: the unit the freestyle gallery adds,
 * removes and replaces, and the selection the adjust page edits.
 */
public class FreestyleOperation extends FreestyleItem {

    protected final Context context;
    private EffectConfig effect;

    public FreestyleOperation(Context context, ImageEntity entity) {
        super(entity);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The adjust settings of this picture, or null when it has none of its own. */
    public EffectConfig getEffect() {
        return effect;
    }

    public void setEffect(EffectConfig effect) {
        this.effect = effect;
    }

    /** Two operations are the same picture when they come from the same file. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a FreestyleOperation with the same path.
        if (!(o instanceof FreestyleOperation)) return false;
        String path = entity.getPath();
        // With a null path the operation equals only itself.
        return path != null && path.equals(((FreestyleOperation) o).entity.getPath());
    }

    @Override
    public int hashCode() {
        // Equal operations share a path and so a hash; every path-less one hashes to 0.
        return entity.getPath() == null ? 0 : entity.getPath().hashCode();
    }
}
