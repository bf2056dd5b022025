/*
 * Subclasses supply only a layout id and a holder factory per view type. Item count and binding
 * stay with the subclasses, and the activity's inflater does the inflating.
 */
package base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseViewHolder;

/**
 * RecyclerView adapter whose holders are made from a layout per view type: the adapter inflates
 * {@link #getLayoutId(int)} into the parent and wraps the view with
 * {@link #createViewHolder(View, int)}.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Source of the layout inflater used for every holder this adapter creates.
     */
    protected final AppCompatActivity activity;

    public BaseRecyclerAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    public abstract int getLayoutId(int viewType);

    public abstract BaseViewHolder createViewHolder(View itemView, int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the layout's params are read.
        return createViewHolder(activity.getLayoutInflater().inflate(getLayoutId(viewType), parent, false), viewType);
    }
}
