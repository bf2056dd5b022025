/*
 * Shows the user's own stickers, read from image files in a "CustomSticker" directory, as a
 * four-column grid. The first cell is an add button and the other cells are the files, with the
 * largest numeric name first. bind and refresh rescan the directory and give the sorted list to
 * StickerAdapter, which also swaps between the grid and an empty view; both the empty view and the
 * add cell open the photo picker for one image. Every sticker row shares the deleteMode flag: a
 * long press toggles it, hiding the page clears it, and both send a "DELETE_BTN" payload so only
 * the delete controls are redrawn. Tapping a sticker posts its path with code 0 on the event bus,
 * and tapping its delete control removes the file and rescans.
 */
package app.sticker2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.EditorPaths;
import gallery.glide.ImageLoader;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import app.model2.CodeNameBean;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.welmerix.common.view.recycler.CanScrollGridLayoutManager;

import app.gallery.util.FileUtils;

import app.base.BaseViewHolder;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.gallery.event.EventBus;

import files.FileUtil;

public class CustomStickerPage extends BaseViewHolder {
    private CanScrollGridLayoutManager layoutManager;
    private StickerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shared by all sticker rows and read in updateDeleteVisibility, so a change only shows after
     * rows 1 onward are rebound.
     */
    private boolean deleteMode;
    /**
     * Shown instead of the grid when there are no stickers; tapping it opens the same one-photo
     * picker as the add cell.
     */
    private View emptyView;

    public CustomStickerPage(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        this.recyclerView = (RecyclerView) itemView.findViewById(ResourceIds.customStickerRecycler);
        this.emptyView = itemView.findViewById(ResourceIds.customStickerEmpty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectActivity.openActivity(CustomStickerPage.this.activity, 81, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
            }
        });
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new CanScrollGridLayoutManager(this.activity, 4);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new StickerAdapter();
        this.recyclerView.setAdapter(this.adapter);
        ((VisibleFrameLayout) itemView).setOnVisibilityChangedListener(new VisibleFrameLayout.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // 8 and 4 are View.GONE and View.INVISIBLE, so hiding the page either way ends
                // delete mode. The range starts at 1 to skip the add cell: with 3 stickers the
                // count is 4, and rows 1 to 3 get the payload.
                if (visibility == 8 || visibility == 4) {
                    CustomStickerPage.this.deleteMode = false;
                    CustomStickerPage.this.adapter.notifyItemRangeChanged(1, CustomStickerPage.this.adapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });
        this.deleteMode = false;
    }

    @Override
    public void bind(int position, Object item) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // With no directory the adapter gets null, its count falls to 1 (only the add cell) and
        // the empty view is shown.
        File dir = new File(EditorPaths.resolvePath("CustomSticker"));
        if (!dir.exists()) {
            this.adapter.setStickers(null);
            return;
        }
        List<File> files = FileUtil.listFiles(dir, false);
        // File names are numbers; the largest comes first
        Collections.sort(files, new Comparator<File>() {
            public int compare(File o1, File o2) {
                // Names are parsed as long, so a file whose name is not a number throws
                // NumberFormatException here; names 5, 12 and 7 come out as 12, 7, 5.
                return Long.parseLong(o1.getName()) > Long.parseLong(o2.getName()) ? -1 : 1;
            }
        });
        this.adapter.setStickers(files);
    }

    private class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PhotoSelectActivity.openActivity(CustomStickerPage.this.activity, 81, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
        }

        public AddViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        /**
         * The add cell has nothing to bind; its click handler is set once in the constructor.
         */
        public void bind(int position) {
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final AppCompatImageView imageView;
        private final View deleteButton;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.deleteButton = itemView.findViewById(ResourceIds.stickerDelete);
            this.deleteButton.setOnClickListener(this);
            this.imageView = (AppCompatImageView) itemView.findViewById(ResourceIds.stickerImage);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(int position) {
            updateDeleteVisibility();
            // Row 0 is the add cell, so row n shows stickers.get(n - 1); row 1 is the first file.
            ImageLoader.loadImage(CustomStickerPage.this.activity, ((File) CustomStickerPage.this.adapter.stickers.get(position - 1)).getPath(), this.imageView);
        }

        public void updateDeleteVisibility() {
            // 0 is VISIBLE and 4 is INVISIBLE, which keeps the control's space in the layout; the
            // label always copies the button's visibility.
            this.deleteButton.setVisibility(CustomStickerPage.this.deleteMode ? 0 : 4);
            itemView.findViewById(ResourceIds.stickerDeleteLabel).setVisibility(this.deleteButton.getVisibility());
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Looked up on each click from the current adapter position, so the file matches the
            // row even after earlier deletions shifted it.
            File file = (File) CustomStickerPage.this.adapter.stickers.get(getAdapterPosition() - 1);
            if (id == ResourceIds.stickerDelete) {
                FileUtils.deleteFile(file);
                // refresh rescans the directory instead of removing one row, so the list, the
                // count and the empty view are all rebuilt; deleting the last sticker brings the
                // empty view back.
                refresh(0);
                return;
            }
            // Posts the path with code 0; LocalStickerPage and ResourceStickerPage post 1, and
            // ResourceGroupPage posts 2, for their items.
            EventBus.getDefault().post(new CodeNameBean(0, file.getPath()));
        }

        @Override
        public boolean onLongClick(View v) {
            // One long press flips the mode for every row at once, not just the pressed one.
            CustomStickerPage.this.deleteMode = !CustomStickerPage.this.deleteMode;
            CustomStickerPage.this.adapter.notifyItemRangeChanged(1, CustomStickerPage.this.adapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<File> stickers;

        public StickerAdapter() {
        }

        // Position 0 holds the add button, the stickers follow
        @Override
        public int getItemViewType(int position) {
            // Type 0 is the add cell and type 1 is every sticker row.
            return position == 0 ? 0 : 1;
        }

        public void setStickers(List<File> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
            // A count above 1 means at least one sticker besides the add cell.
            if (getItemCount() > 1) {
                CustomStickerPage.this.emptyView.setVisibility(View.INVISIBLE);
                CustomStickerPage.this.recyclerView.setVisibility(View.VISIBLE);
                return;
            }
            CustomStickerPage.this.emptyView.setVisibility(View.VISIBLE);
            CustomStickerPage.this.recyclerView.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            // One more than the sticker count for the add cell, and 1 when the list is null.
            return this.stickers != null ? this.stickers.size() + 1 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((AddViewHolder) holder).bind(position);
            } else {
                ((StickerViewHolder) holder).bind(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                // Without a payload the base class falls through to the two-argument
                // onBindViewHolder for a full bind that reloads the image.
                super.onBindViewHolder(holder, position, payloads);
            } else if (getItemViewType(position) != 0) {
                ((StickerViewHolder) holder).updateDeleteVisibility();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is passed to getItemViewType as if it were a position, which maps 0 to
            // 0 and 1 to 1, so type 0 still gets the add layout and type 1 the sticker layout.
            if (getItemViewType(viewType) == 0) {
                return new AddViewHolder(LayoutInflater.from(CustomStickerPage.this.activity).inflate(ResourceIdsMain.itemAddSticker, parent, false));
            }
            return new StickerViewHolder(LayoutInflater.from(CustomStickerPage.this.activity).inflate(ResourceIdsMain.itemSticker, parent, false));
        }
    }
}
