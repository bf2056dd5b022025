/*
 * Shows background asset images in a RecyclerView and marks the one the listener reports as
 * selected. The listener owns the selection, and every holder asks it for getSelectedPosition when
 * it binds. A click reports the new asset and then calls refresh. refresh rebinds all rows with a
 * "check" payload, so only the check marks update and the loaded images stay in place.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import gallery.glide.ImageLoader;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter
{
    /**
     * Holds asset path strings. It stays null until setItems, and getItemCount counts null as zero
     * rows.
     */
    private List items;
    private BackgroundAdapterListener listener;

    private AppCompatActivity activity;

    public BackgroundAdapter(AppCompatActivity activity, BackgroundAdapterListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ImageViewHolder(LayoutInflater.from(activity).inflate(
                                       ResourceIdsMain.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ImageViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the whole list and redraws every row. The list is kept by reference.
     */
    public void setItems(List items)
    {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * The non-null "check" payload makes RecyclerView call the three-argument onBindViewHolder
     * with a non-empty payload list. Rows then update only their check mark and do not reload the
     * image.
     */
    public void refresh()
    {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindItemWithPayload((ImageViewHolder) holder, position, payloads);
    }

    public void bindItem(ImageViewHolder holder, int position)
    {
        holder.bind(position);
    }

    /**
     * An empty payload list means a full bind is needed. The superclass version forwards to the
     * two-argument onBindViewHolder, which loads the image and then sets the check mark.
     */
    public void bindItemWithPayload(ImageViewHolder holder, int position, List payloads)
    {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateCheck(position);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView image;
        private ImageView checkMark;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(ResourceIds.background_image);
            this.checkMark = (ImageView) itemView.findViewById(ResourceIds.background_check);
            itemView.setOnClickListener(this);
        }

        public void bind(int position)
        {
            ImageLoader.loadAsset(
                activity, (String) items.get(position), image);
            updateCheck(position);
        }

        public void updateCheck(int position)
        {
            // The mark is visible only on the row whose position equals the listener's selected
            // position. GONE, rather than INVISIBLE, also drops the mark from layout.
            checkMark.setVisibility(listener.getSelectedPosition() == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // Tapping the row that is already selected does nothing. The listener must store the
            // new position inside onItemSelected, because refresh reads it back at once to move
            // the check mark.
            if (listener.getSelectedPosition() != position) {
                listener.onItemSelected(position, (String) items.get(position));
                refresh();
            }
        }
    }

    public interface BackgroundAdapterListener
    {
        void onItemSelected(int position, String asset);

        int getSelectedPosition();
    }
}
