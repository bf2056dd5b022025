/*
 * A base holder for RecyclerView rows and pages that keeps a reference to its activity for
 * subclasses. Binding an item and refreshing a position are left abstract.
 */
package app.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A page or row holder that keeps its activity; the adapter hands it the item to show with
 * {@link #bind(int, Object)}, and {@link #refresh(int)} shows it again after its data changed.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final AppCompatActivity activity;

    public BaseViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public abstract void bind(int position, Object item);

    public abstract void refresh(int position);
}
