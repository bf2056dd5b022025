/*
 * Shows a six-column grid whose first cell opens a single-photo picker and whose other cells are
 * photo paths taken from the editor's selected ids, and applies the tapped photo as the editor's
 * bitmap background. Picking, tapping and dragging the seek bar all change state held on the
 * editor fragment's fitView: bitmap, path and intensity. Any change posts a
 * BackgroundChangedEvent, and this panel's own subscriber then redraws the check marks and
 * re-syncs the seek bar. The seek bar writes intensity only while a bitmap with a non-empty path
 * is the current background.
 */
package app.photoeditor.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import eventbus.Subscribe;
import base.BaseFragment2;
import listener.SeekBarListener;
import app.editor.panel.CropFragment2;
import app.gallery.event.EventBus;
import com.bumptech.glide.request.target.CustomTarget;
import app.model2.BackgroundChangedEvent;
import com.bumptech.glide.request.transition.Transition;
import resources.Colors;
import resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import gallery.glide.ImageLoader;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends BaseFragment2 implements SeekBarListener {
    private BackgroundAdapter adapter;
    private CustomSeekBar seekBar;
    /**
     * Host activity, cast in onAttach; it supplies the context for dp conversion, layout inflation
     * and image loading.
     */
    private PhotoEditorActivity editorActivity;
    /**
     * Editor fragment found by id in the host's fragment manager during onAttach; its fitView is
     * the shared state that every method here reads or writes.
     */
    private CropFragment2 editor;


    @Override
    protected boolean isFullScreen() {
        return true;
    }



    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragmentBackgroundPhoto;
    }



    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView listView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        // Six columns; with the add cell first, the first row holds the add cell and up to five
        // photos.
        listView.setLayoutManager(new GridLayoutManager(editorActivity, 6));
        int dp_4 = DensityUtil.dp2px(editorActivity, 4);
        listView.addItemDecoration(new SpaceItemDecoration(dp_4));
        adapter = new BackgroundAdapter();
        listView.setAdapter(adapter);

        seekBar = (CustomSeekBar) rootView.findViewById(ResourceIds.seekBar);
        seekBar.setProgressListener(this);
        // Fills the list first, then calls the event handler directly with null, so check marks
        // and the seek bar match the editor before any event arrives.
        adapter.reloadItems();
        onSelectedBg(null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean isFromUser) {
        // Only drags by the user apply, and only when the background is a Bitmap with a non-empty
        // path and a different intensity, so setProgress calls from updateSeekBar do not write
        // back.
        if (isFromUser) {
            if (editor.fitView.getValue() instanceof Bitmap && !TextUtils.isEmpty(editor.fitView.getPath()) && editor.fitView.getIntensity() != progress) {
                editor.fitView.setIntensity(progress);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    public void applyImagePath(String path) {
        // The bitmap arrives asynchronously; the editor is updated only in onResourceReady, and
        // nothing happens when the load is cleared.
        ImageLoader.loadBitmap(editorActivity, path, new CustomTarget() {

            @Override
            public void onResourceReady(Object resource, Transition request) {
                applyBitmap((Bitmap) resource, request);

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            public void applyBitmap(Bitmap bitmap, Transition request) {
                editor.fitView.setBitmap(bitmap);
                // The new background takes the seek bar's current progress, so the intensity the
                // user set carries over to a newly picked photo.
                editor.fitView.setIntensity(seekBar.getProgress());
                editor.fitView.setPath(path);
                // Re-reads editor.getSelectedIds(), so an id added just before this load appears
                // as a new cell.
                adapter.reloadItems();
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }
        });
    }

    /**
     * With false the bar is always disabled. With true it first takes the editor's intensity, then
     * is enabled only when the current path is one of the listed items. For example, items [a.jpg,
     * b.jpg] and path b.jpg enable it, while a colour background with no matching path disables
     * it.
     */
    public void updateSeekBar(boolean checkIfo) {

        if (checkIfo) {
            seekBar.setProgress(editor.fitView.getIntensity());
            seekBar.setEnabled(adapter.getItems().contains(editor.fitView.getPath()));
        } else {
            seekBar.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 51 is the request code that the add cell passes to PhotoSelectActivity; the picked photo
        // comes back under "key_selected_photo".
        if (requestCode == 51) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                ImageEntity newItem = data.getParcelableExtra("key_selected_photo");
                if (newItem != null) {
                    // The id is registered with the editor before the load starts, so reloadItems
                    // inside the load callback includes it.
                    editor.addImageId(newItem);
                    applyImagePath(newItem.getPath());
                }
            }
        }
    }

    /**
     * Runs for every BackgroundChangedEvent, including those this panel posts, and is also called
     * directly with a null event.
     */
    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // Rebinds every cell with the "check" payload; the adapter does not override the payload
        // overload, so each cell is fully rebound and updateCheck runs again.
        adapter.notifyCheckChanged();
        updateSeekBar(true);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.editorActivity = (PhotoEditorActivity) context;
        editor = (CropFragment2) this.editorActivity.getSupportFragmentManager().findFragmentById(ResourceIds.editorFragment);

    }

    /**
     * Grid adapter: position 0 is the add cell and position n shows items[n - 1].
     */
    private class BackgroundAdapter extends RecyclerView.Adapter {
        private List<String> items = new ArrayList<>();

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");

        }

        @Override
        public int getItemCount() {
            // One more than the path count, because of the add cell. For example, 3 paths give 4
            // cells, and position 2 binds items.get(1).
            return items != null ? items.size() + 1 : 1;
        }

        public List<String> getItems() {
            return items;
        }

        public void bindItem(BackgroundHolder holder, int position) {
            // position 0 is the cell that adds a new photo
            holder.bind(position > 0 ? items.get(position - 1) : null);
        }

        @Override
        public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackgroundHolder(editorActivity.getLayoutInflater().inflate(ResourceIdsMain.itemBackgroundPhoto, parent, false));
        }

        /**
         * Replaces the list with the editor's current selected ids and redraws all cells.
         */
        public void reloadItems() {
            items.clear();
            items.addAll(editor.getSelectedIds());
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BackgroundHolder) holder, position);
        }
    }

    class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView imageView, checkView;
        private String path;

        BackgroundHolder(View rootView) {
            super(rootView);
            imageView = (AppCompatImageView) rootView.findViewById(ResourceIds.imageView);
            checkView = (AppCompatImageView) rootView.findViewById(ResourceIds.checkView);
            rootView.setOnClickListener(this);

        }

        /**
         * A null path draws the add cell: 13dp padding, stretched icon and a tinted background. A
         * real path resets those settings, because holders are recycled between both kinds of
         * cell.
         */
        public void bind(String path) {

            this.path = path;
            if (path == null) {
                int padding = DensityUtil.dp2px(editorActivity, 13);

                imageView.setPadding(padding, padding, padding, padding);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundColor(editorActivity.getResources().getColor(Colors.addBackground));
                ImageLoader.clearImage(editorActivity, imageView);
                imageView.setImageResource(Drawables.addPhoto);
            } else {
                imageView.setPadding(0, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackground(null);
                ImageLoader.loadImage(editorActivity, path, imageView);

            }
            updateCheck();

        }

        /**
         * The check is visible only on the cell whose path equals the editor's current background
         * path; the add cell's check is always hidden.
         */
        public void updateCheck() {
            View checkView_tmp;
            int gone_visible = View.GONE;
            if (path != null) {
                if (path.equals(editor.fitView.getPath())) {
                    checkView_tmp = this.checkView;
                    gone_visible = View.VISIBLE;
                } else {
                    checkView_tmp = this.checkView;
                }
                checkView_tmp.setVisibility(gone_visible);
            } else {
                this.checkView.setVisibility(gone_visible);
            }
        }

        @Override
        public void onClick(View v) {

            // The add cell opens the picker for one photo; the result returns through
            // onActivityResult with request code 51.
            if (getAdapterPosition() == 0) {
                PhotoSelectParams photoSelectParams = new PhotoSelectParams();
                photoSelectParams.setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener());

                PhotoSelectActivity.openForResult(BackgroundFragment.this, 51, photoSelectParams);


            } else {
                // Tapping the current background skips the reload and only re-syncs the seek bar.
                if (path.equals(editor.fitView.getPath())) {
                    updateSeekBar( true);
                    return;
                }
                ImageLoader.loadBitmap(editorActivity, path, new CustomTarget() {

                    @Override
                    public void onResourceReady(Object resource, Transition request) {
                        applyBitmap((Bitmap) resource, request);

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    // Same steps as applyImagePath except reloadItems, since a tapped path is
                    // already in the list.
                    public void applyBitmap(Bitmap bitmap, Transition request) {
                        editor.fitView.setBitmap(bitmap);
                        editor.fitView.setIntensity(seekBar.getProgress());
                        editor.fitView.setPath(path);
                        EventBus.getDefault().post(new BackgroundChangedEvent());
                    }
                });
            }

        }


    }
}
