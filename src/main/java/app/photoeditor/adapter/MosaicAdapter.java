/*
 * Lists the mosaic styles of the first group from MosaicGroupLoader and shows each style as a
 * thumbnail tile. The listener owns the chosen mosaic and the "none" state. A tile gets the
 * selected-frame foreground only when its entity equals the listener's selection and isNone is
 * false. Clicking a tile that is not framed calls select and then refreshSelection. Its "check"
 * payload makes every tile work out its frame again without reloading thumbnails.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import gallery.glide.ImageLoader;
import app.theme.MosaicGroupLoader;
import resources.Drawables;
import resources.Ids;
import res.Layouts;
import app.util.ListUtils;

import com.prisario.photoeditor.entity.MosaicGroup;

import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private MosaicListener listener;
    private List mosaics;

    public interface MosaicListener {
        boolean isNone();

        void select(MosaicGroup.MosaicEntity mosaicEntity);

        MosaicGroup.MosaicEntity getSelected();
    }

    public MosaicAdapter(AppCompatActivity activity, MosaicListener mosaicListener) {
        this.activity = activity;
        this.listener = mosaicListener;
        // The list is read once, when the adapter is built, from group index 0. The loader must
        // already hold at least one group, and later changes to the loader's groups are not seen.
        this.mosaics = ((MosaicGroup) MosaicGroupLoader.getInstance().getGroups().get(0)).getMosaicList();
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(this.mosaics);
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((MosaicViewHolder) viewHolder, i);
    }

    public void bindItem(MosaicViewHolder mosaicViewHolder, int i) {
        mosaicViewHolder.bind(i);
    }

    @Override
    public MosaicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent and false takes layout params from the parent but leaves
        // attaching to RecyclerView.
        return new MosaicViewHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemMosaic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        bindPartial((MosaicViewHolder) viewHolder, i, list);
    }

    public void bindPartial(MosaicViewHolder mosaicViewHolder, int i, List<Object> list) {
        if (list.isEmpty()) {
            // An empty payload list means a full bind, which also loads the thumbnail again.
            super.onBindViewHolder(mosaicViewHolder, i, list);
        } else {
            mosaicViewHolder.updateSelection(i);
        }
    }

    class MosaicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private MosaicGroup.MosaicEntity selected;

        public MosaicViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(Ids.mosaicThumb);
            view.setOnClickListener(this);
        }

        public void bind(int i) {
            // The holder keeps the entity it shows, so updateSelection and onClick can compare it
            // with the listener's selection.
            this.selected = (MosaicGroup.MosaicEntity) mosaics.get(i);
            ImageLoader.loadThumbnail(MosaicAdapter.this.activity, this.selected.getThumbPath(), this.thumbnail);
            updateSelection(i);
        }

        public void updateSelection(int i) {
            FrameLayout frameLayout;
            Drawable drawable = null;
            // While the listener reports none, no tile is framed, even when its entity matches the
            // stored selection.
            if (selected.equals(MosaicAdapter.this.listener.getSelected()) && !MosaicAdapter.this.listener.isNone()) {
                frameLayout = (FrameLayout) this.itemView;
                drawable = ContextCompat.getDrawable(MosaicAdapter.this.activity, Drawables.mosaicSelectedFrame);
            } else {
                frameLayout = (FrameLayout) this.itemView;
            }
            // A null drawable removes any frame left on this reused view from an earlier binding.
            frameLayout.setForeground(drawable);
        }

        @Override
        public void onClick(View view) {
            // A click on the framed tile does nothing. While isNone is true, clicking the stored
            // selection still calls select, which lets the listener leave the none state.
            if (selected.equals(MosaicAdapter.this.listener.getSelected()) && !MosaicAdapter.this.listener.isNone()) {
                return;
            }
            MosaicAdapter.this.listener.select(selected);
            // Every tile is refreshed, because the tile that was framed before must lose its frame
            // as well.
            MosaicAdapter.this.refreshSelection();
        }
    }
}
