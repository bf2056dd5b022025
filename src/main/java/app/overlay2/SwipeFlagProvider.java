/*
 * Supplies the movement flags allowed for one RecyclerView item position.
 */
package app.overlay2;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeFlagProvider {
    int getMovementFlags(RecyclerView recyclerView, int i);
}
