/*
 * Shows a horizontal list of downloadable background resources, with a leading "none" entry, and
 * composites the chosen resource's background and foreground around the activity's current bitmap
 * into the FitView. The list is built once from BackgroundRepository. The applied resource is kept
 * in selected, and every holder compares against it to show its mark. Tapping an item either
 * starts a download through AppUpdater, whose callbacks come back to the holder, or merges an
 * already extracted resource at once. After a download, the archive is extracted and then merged
 * the same way, and tapping the applied item again opens a BlendOverlay in the shared
 * OverlayContainer.
 */
package app.editor.panel2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.editor.fit.FitView;

import ads.request.Callback;

import page.BasePagePanel;
import app.config2.AppUpdater;
import app.config2.PathCache;
import com.prisario.photoeditor.entity.ResourceBean;
import app.editor.panel.CropFragment2;
import app.editor.repo.BackgroundRepository;
import files.ArchiveUtil;
import app.file.BitmapMerger;
import files.FileUtil;
import app.resources.ResourceDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import gallery.glide.ImageLoader;
import app.common.UiThread;
import util.DensityUtil;
import util.NetworkUtil;
import common.ToastUtil;
import decoration.SpaceItemDecoration2;

import java.io.File;
import java.util.List;

public class BackgroundPanel2 extends BasePagePanel {

    private PhotoEditorActivity activity;
    private CropFragment2 editor;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    private FitView fitView;
    /**
     * Read once when the panel is built; adapter position p maps to items.get(p - 1), because
     * position 0 is the none entry.
     */
    private List items;
    /**
     * Resource currently composited into the FitView, or null when the none entry is applied; it
     * starts as null, so the none entry is marked first, and it is compared by reference in
     * updateState and onClick.
     */
    private ResourceBean selected;
    /**
     * Created on the first second tap of an applied resource and reused for every later one.
     */
    private BlendOverlay overlay;
    private OverlayContainer container;

    public BackgroundPanel2(PhotoEditorActivity activity, CropFragment2 editor, FitView fitView, OverlayContainer overlayContainer) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        container = overlayContainer;
        initRecycler();
    }

    public ResourceBean getSelectedPhoto() {
        return selected;
    }

    /**
     * Inflates the panel layout into the inherited view field and wires the list; it runs from the
     * constructor, so items and adapter exist before any holder binds.
     */
    public void initRecycler() {
        view = activity.getLayoutInflater().inflate(ResourceIdsMain.panelBackground, null);
        recyclerView = view.findViewById(ResourceIds.backgroundRecycler);
        final int spacing = DensityUtil.dpToPx(activity, 16.0F);
        items = BackgroundRepository.getInstance().getBeans();
        recyclerView.setHasFixedSize(true);
        // The first argument is a quarter of the edge spacing, so when dpToPx gives 48 the call
        // passes 12, 48 and 48.
        recyclerView.addItemDecoration(new SpaceItemDecoration2(spacing / 4, true, false, spacing, spacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(ViewGroup viewGroup) {
        super.onAttach(viewGroup);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRelease() {
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        /**
         * Rebinds every row with a payload, which onBindViewHolder routes to updateState, so only
         * progress and mark change and previews are not reloaded.
         */
        private void notifyRefresh() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemBackground, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position, List payloads) {
            // An empty payload list means a full bind; the superclass then calls the two-argument
            // onBindViewHolder, which calls bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateState(position);
            }
        }

        // One extra entry at position 0 for "no background"
        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

    }

    /**
     * Holder that is also the AppUpdater callback for the resource it shows; it registers itself
     * in updateState, and each callback ignores ids other than its current photo's because a
     * recycled holder may now show another resource.
     */
    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {

        private ImageView image;
        private ImageView selectedMark;
        private DownloadProgressView progress;
        private ResourceBean photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ResourceIds.backgroundItemImage);
            selectedMark = itemView.findViewById(ResourceIds.backgroundItemMark);
            progress = itemView.findViewById(ResourceIds.backgroundItemProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String id, long l, long total) {
            if (photo != null && photo.getId() != null && photo.getId().equals(id)) {
                progress.setState(2);
                // Fraction of bytes received, for example 300 of 1200 gives 0.25.
                progress.setProgress((float) l / total);
            }
        }

        @Override
        public void onComplete(String id) {
            if (photo != null && photo.getId() != null && photo.getId().equals(id)) {
                progress.setState(2);
                progress.setProgress(0);
            }
        }

        @Override
        public void onError(final String id, int error) {
            if (photo != null && photo.getId() != null && photo.getId().equals(id)) {
                // Error code 2 resets the indicator and shows the update dialog, code 0 goes on to
                // extraction, and any other code resets the indicator to state 0.
                if (error == 2) {
                    progress.setState(0);
                    AppUpdater.showUpdateDialog(activity);
                } else if (error == 0) {
                    progress.setState(3);
                    // Captured because the holder may be rebound to another position while the
                    // archive is extracted, which would change photo.
                    final ResourceBean downloadedPhoto = photo;
                    ArchiveUtil.extract(photo.getUrl(), photo.getDirectory(), new ArchiveUtil.OnExtractListener() {
                        @Override
                        public void onExtracted() {
                            // The merge runs only when isAvailable(1) and
                            // PathCache.matchesLast(id) both hold, so a download finishing after
                            // another tap does not override it.
                            if (isAvailable(1) && PathCache.getInstance().matchesLast(id)) {
                                // Posted through UiThread so the selection, decoding, merge and
                                // view update all happen there together.
                                UiThread.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selected = downloadedPhoto;
                                        Bitmap sourceBitmap = activity.getCurrentBitmap();
                                        // Background and foreground are read from the resource
                                        // directory by file name and merged with the activity's
                                        // current bitmap, the same steps onClick takes for an
                                        // already extracted resource.
                                        Bitmap backgroundBitmap = BitmapFactory.decodeFile(selected.getDirectory() + File.separator + selected.getBackgroundFile());
                                        Bitmap foregroundBitmap = BitmapFactory.decodeFile(selected.getDirectory() + File.separator + selected.getForegroundFile());
                                        Bitmap outputBitmap = BitmapMerger.merge(sourceBitmap, backgroundBitmap, foregroundBitmap);
                                        fitView.setBitmap(outputBitmap, true);

                                        // Refreshes all rows so the mark moves to the newly
                                        // applied resource.
                                        adapter.notifyRefresh();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    progress.setState(0);
                }
            }
        }

        /**
         * Fills the row for position i: 0 is the none entry with a null photo and placeholder art,
         * any other i shows items.get(i - 1) with its preview, and updateState then sets progress
         * and mark.
         */
        public void bind(int i) {
            // Only the none entry's placeholder icon carries a word.
            itemView.findViewById(ResourceIds.backgroundItemLabel).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            if (i == 0) {
                this.photo = null;
                image.setBackgroundResource(ResourceDrawables.noneItemBackground);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.loadPlaceholder(activity, image);
                image.setImageResource(ResourceDrawables.noneIcon);
                selectedMark.setBackgroundResource(ResourceDrawables.noneMarkBackground);
                selectedMark.setImageDrawable(null);
            } else {
                this.photo = (ResourceBean) items.get(i - 1);
                image.setBackground(null);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.load(activity, photo.getPreviewPath(), image);
                selectedMark.setBackgroundResource(ResourceDrawables.selectedMarkBackground);
                selectedMark.setImageResource(ResourceDrawables.selectedMarkIcon);
            }
            updateState(i);
        }

        public void updateState(int i) {
            if (i == 0) {
                progress.setVisibility(View.GONE);
            } else {
                // AppUpdater derives the indicator state from the id and url; the holder
                // re-registers on every refresh so an ongoing download keeps reporting to
                // whichever holder now shows this id.
                int state = AppUpdater.compareWithHash(photo.getId(), photo.getUrl());
                progress.setState(state);
                AppUpdater.registerCallback(photo.getId(), this);
                // In state 3 the indicator is hidden, and if the resource directory no longer
                // exists the archive is removed through ArchiveUtil.delete.
                if (state == 3) {
                    progress.setVisibility(View.GONE);
                    if (!FileUtil.exists(photo.getDirectory())) {
                        ArchiveUtil.delete(photo.getUrl(), photo.getDirectory());
                    }
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }
            // Reference comparison; for the none entry photo is null, so its mark shows exactly
            // when selected is null.
            if (selected == photo) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The none entry restores the activity's current bitmap unmerged and clears selected,
            // since photo is null at position 0.
            if (getAdapterPosition() == 0) {
                selected = photo;
                fitView.setBitmap(activity.getCurrentBitmap(), true);
            } else {
                int state = AppUpdater.compareWithHash(photo.getId(), photo.getUrl());
                // States 1 and 2 ignore the tap, state 0 starts a download if the network is
                // available and shows a toast otherwise, and any other state continues only once
                // the archive is extracted.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        ToastUtil.show(activity, StringRes.networkError, 500);
                        return;
                    }
                    // The indicator is set to state 1 before the download starts, and the holder
                    // itself is passed as the callback.
                    progress.setState(1);
                    AppUpdater.startDownload(photo.getId(), photo.getUrl(), true, this);
                    return;
                }
                if (!ArchiveUtil.isExtracted(photo.getUrl(), photo.getDirectory())) {
                    return;
                }

                // A second click on the applied background opens the blend overlay
                if (selected == photo) {
                    if (overlay == null) {
                        overlay = new BlendOverlay(activity, fitView);
                    }

                    // Shown first so its content is hidden before setPhoto decides whether to
                    // reveal it or resize it for this resource.
                    overlay.show(container);
                    overlay.setPhoto(photo);
                    return;
                } else {
                    // A different extracted resource is applied at once by merging it over the
                    // current bitmap, with no download or extraction.
                    selected = photo;
                    Bitmap sourceBitmap = activity.getCurrentBitmap();
                    Bitmap backgroundBitmap = BitmapFactory.decodeFile(selected.getDirectory() + File.separator + selected.getBackgroundFile());
                    Bitmap foregroundBitmap = BitmapFactory.decodeFile(selected.getDirectory() + File.separator + selected.getForegroundFile());

                    Bitmap outputBitmap = BitmapMerger.merge(sourceBitmap, backgroundBitmap, foregroundBitmap);
                    fitView.setBitmap(outputBitmap, true);
                }
            }

            // Reached by the none entry and by applying a new resource; the early returns above
            // skip the refresh.
            adapter.notifyRefresh();
        }
    }
}
