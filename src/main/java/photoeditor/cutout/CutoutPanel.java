/*
 * Lets the user replace the background behind a cutout, as a bottom panel built into the
 * fragment's bottom container. A CutoutEditView is wired to a brush-size seek bar, a colour
 * picker, a transparency toggle, a row of category tabs, an image strip and a colour strip. A
 * background chosen from either strip is pushed into the edit view, and setDrawMode then refreshes
 * both adapters and the alpha controls from the edit view's background source. The tab row and the
 * image strip follow each other: scrolling the strip moves the tab selection, and tapping a tab
 * scrolls the strip, both allowing for two leading strip items. show makes the container visible
 * and hands over the source bitmap, save passes the edit view's result to the activity, and hide
 * empties the container.
 */
package photoeditor.cutout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.UnderLineTextView;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.edit.CutoutEditView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.photoeditor.adapter.ServerImageAdapter;
import app.photoeditor.adapter.SizedColorAdapter;
import app.brush.BrushChangeListener;
import app.brush.BrushState;
import app.view.ColorConverter;
import executor.BackgroundExecutor;
import decoration.SpaceItemDecoration2;
import app.editor.panel.CutoutFragment;
import listener.SeekBarListener;
import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.StringRes;
import app.theme.ServerImageRepository;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * One instance handles the clicks on every button it is registered on and tells them apart by view
 * id in onClick.
 */
public class CutoutPanel implements View.OnClickListener, SeekBarListener, ColorPickerView.ColorPickerListener {
    /**
     * Path of the user's own picture, null until setCustomImage. It is compared with the edit
     * view's background path to decide whether the preview item shows as selected, and whether
     * tapping it reapplies the picture or opens the photo picker.
     */
    private String customImagePath;
    private PhotoEditorActivity activity;
    private CutoutFragment editor;
    private FrameLayout container;
    private CutoutEditView editView;
    private ColorPickerView colorPicker;
    private AlphaFrameLayout alphaLayout;
    private ImageView alphaButton;
    private CustomSeekBar sizeSeekBar;
    private TextView sizeText;
    private UnderLineTextView colorTab;
    private RecyclerView tabRecyclerView;
    private CenterLayoutManager tabLayoutManager;
    private TabAdapter tabAdapter;
    private RecyclerView imageRecyclerView;
    private LinearLayoutManager imageLayoutManager;
    private ServerImageAdapter imageAdapter;
    private RecyclerView colorRecyclerView;
    private SizedColorAdapter colorAdapter;

    /**
     * The panel view is added to the container here, but the container's visibility is left alone;
     * show is what makes it visible.
     */
    public CutoutPanel(PhotoEditorActivity photoEditorActivity, CutoutFragment cutoutFragment) {
        activity = photoEditorActivity;
        editor = cutoutFragment;
        container = (FrameLayout) cutoutFragment.getContentView().findViewById(ResourceIds.bottomContainer);
        // Inflated without a parent, so the root's XML layout parameters are not applied; addView
        // then gives it the FrameLayout defaults.
        View inflate = photoEditorActivity.getLayoutInflater().inflate(ResourceLayouts.cutoutPanel, null);
        container.addView(inflate);
        // Keep touches from reaching the views below the panel
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        inflate.findViewById(ResourceIds.close).setOnClickListener(this);
        inflate.findViewById(ResourceIds.save).setOnClickListener(this);
        editView = (CutoutEditView) inflate.findViewById(ResourceIds.cutoutEditView);
        // Copies brush size changes made inside the edit view onto the seek bar. onProgressChanged
        // writes a size back into the edit view only when its flag argument is true.
        editView.setBrushChangeListener(new BrushChangeListener() {
            @Override
            public void onBrushChanged(BrushState brushState) {
                sizeSeekBar.setProgress(brushState.size);
            }
        });
        colorPicker = (ColorPickerView) inflate.findViewById(ResourceIds.colorPickerView); //Pick color
        colorPicker.setColorPickerListener(this);
        alphaLayout = (AlphaFrameLayout) inflate.findViewById(ResourceIds.alphaLayout);
        alphaButton = (ImageView) inflate.findViewById(ResourceIds.alphaButton);
        alphaButton.setOnClickListener(this);
        sizeSeekBar = (CustomSeekBar) inflate.findViewById(ResourceIds.sizeSeekBar);
        sizeSeekBar.setProgressListener(this);
        sizeText = (TextView) inflate.findViewById(ResourceIds.sizeText);
        colorTab = (UnderLineTextView) inflate.findViewById(ResourceIds.colorTab);
        colorTab.setOnClickListener(this);
        tabRecyclerView = (RecyclerView) inflate.findViewById(ResourceIds.tabRecyclerView);
        tabLayoutManager = new CenterLayoutManager(photoEditorActivity, 0, false);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
        this.tabAdapter = new TabAdapter();
        tabRecyclerView.setAdapter(this.tabAdapter);
        // Twelve dp converted to pixels for the spacing between items of the image strip.
        int dip2px = DensityUtil.dip2px(photoEditorActivity, 12.0f);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(ResourceIds.imageRecyclerView);
        imageRecyclerView = recyclerView;
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, dip2px, dip2px));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(photoEditorActivity, RecyclerView.HORIZONTAL, false);
        imageLayoutManager = linearLayoutManager;
        imageRecyclerView.setLayoutManager(linearLayoutManager); //Initial layout manager for image RV
        // The image adapter asks this listener for selection state and reports taps to it.
        // Position 0 is the no-background header, position 1 is the custom-picture preview, and
        // later positions are server images.
        ServerImageAdapter serverImageAdapter = new ServerImageAdapter(photoEditorActivity, new ServerImageAdapter.ServerImageListener() {
            @Override
            public boolean isPreviewSelected() {
                // True only when a custom path exists and the edit view is currently showing that
                // same path.
                return customImagePath != null && customImagePath.equals(editView.getBackgroundPath());
            }

            @Override
            public String getPreviewPath() {
                return customImagePath;
            }

            @Override
            public ServerImage getSelectedImage() {
                return editView.getServerImage();
            }

            @Override
            public boolean isHeaderSelected() {
                // The header counts as selected when the background source is null or the integer
                // 0. A non-zero colour or any non-integer source deselects it; an opaque colour
                // integer, for example, gives false.
                Object d = editView.getBackgroundSource();
                if (!(d instanceof Integer)) {
                    return d == null;
                } else if (((Integer) d).intValue() != 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onItemClick(int i, ServerImage serverImage) {
                // Taps are ignored while the image strip is hidden, which is the case while the
                // colour tab is active.
                if (imageRecyclerView.isShown()) {
                    if (i == 0) {
                        CutoutEditView cutoutEditView = editView;
                        // Colour 0 is the value every check in this class reads as "no
                        // background", so this clears the background and then selects tab 0.
                        cutoutEditView.setColorBackground(0, false);
                        setDrawMode();
                        tabAdapter.selectedIndex = 0;
                        tabAdapter.notifySelectionChanged();
                        tabLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), tabAdapter.selectedIndex);
                    } else if (i == 1) {
                        // Opens the single-photo picker when there is no custom picture yet or it
                        // is already the background. Otherwise the stored picture is reloaded and
                        // applied.
                        if (getPreviewPath() == null || getPreviewPath().equals(editView.getBackgroundPath())) {
                            PhotoSelectActivity.openActivity(cutoutFragment, 49, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
                        } else {
                            loadImageAsync();
                        }
                    } else {
                        // Reads the file named picture inside the image's unzip directory.
                        // BitmapFactory.decodeFile returns null when it cannot decode the file,
                        // and that null is passed on unchanged.
                        Bitmap decodeFile = BitmapFactory.decodeFile(serverImage.getUnzipPath().concat("/picture"));
                        editView.setImageBackground(decodeFile, serverImage);
                        setDrawMode();
                        // Group -1 maps to tab 0 and any other group to the next tab; group 2, for
                        // example, selects tab 3.
                        if (serverImage.getGroupIndex() == -1) {
                            tabAdapter.selectedIndex = 0;
                        } else {
                            tabAdapter.selectedIndex = serverImage.getGroupIndex() + 1;
                        }
                        tabAdapter.notifySelectionChanged();
                        tabLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), tabAdapter.selectedIndex);
                    }
                }
            }
        });
        this.imageAdapter = serverImageAdapter;
        this.imageRecyclerView.setAdapter(serverImageAdapter); //Image RV
        this.imageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                // The first two items are not grouped images; tab 0 stands before the groups
                int index = ServerImageRepository.getInstance().getGroupIndex(imageLayoutManager.findFirstVisibleItemPosition() - 2) + 1;
                // Acts only when the tab actually changes, so the many scroll callbacks during one
                // fling do not restart the tab row's smooth scroll. For example, with item 5 first
                // visible, group index 3 is looked up, and a result of 1 selects tab 2.
                if (tabAdapter.selectedIndex != index) {
                    tabAdapter.selectedIndex = index;
                    tabAdapter.notifySelectionChanged();
                    tabLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), tabAdapter.selectedIndex);
                }
            }
        });
        RecyclerView recyclerView2 = inflate.findViewById(ResourceIds.colorRecyclerView);
        this.colorRecyclerView = recyclerView2;
        int dip2px2 = DensityUtil.dip2px(photoEditorActivity, 4.0f);
        recyclerView2.addItemDecoration(new SpaceItemDecoration2(dip2px2, true, false, dip2px2, dip2px2));
        recyclerView2.setLayoutManager(new LinearLayoutManager(photoEditorActivity, RecyclerView.HORIZONTAL, false));
        // Position 0 of this strip opens the colour picker; every other position sets its plain
        // colour.
        SizedColorAdapter sizedColorAdapter = new SizedColorAdapter(photoEditorActivity, 1, new SizedColorAdapter.SizedColorListener() {
            @Override
            public int getSelectedColor() {
                // Any non-integer source reports 0, the same value that means no background.
                Object d = editView.getBackgroundSource();
                if (d instanceof Integer) {
                    return ((Integer) d).intValue();
                }
                return 0;
            }

            @Override
            public boolean isCustomColor() {
                return editView.isColorPicked();
            }

            @Override
            public void onColorSelected(int i, int color) {
                // Plain colours go to the edit view with the false flag; onModeChanged uses the
                // same call with true.
                if (i == 0) {
                    showColorPicker();
                } else {
                    hideColorPicker();
                    CutoutEditView cutoutEditView = editView;
                    cutoutEditView.setColorBackground(color, false);
                    setDrawMode();
                }
            }
        });
        this.colorAdapter = sizedColorAdapter;
        recyclerView2.setAdapter(sizedColorAdapter);
    }

    /**
     * Must follow every background change, so that the selection marks in both strips and the
     * alpha controls match the edit view.
     */
    private void setDrawMode() {
        this.imageAdapter.refreshChecked();
        this.colorAdapter.refreshSelection();
        Object d = editView.getBackgroundSource();
        boolean hasBackground = true;
        // Uses the same null-or-zero test as isHeaderSelected. Integer 0 leaves no background and
        // shows the alpha button; a bitmap or non-zero colour hides the button and its label.
        if (!(d instanceof Integer) ? d == null : ((Integer) d).intValue() == 0) {
            hasBackground = false;
        }
        this.alphaLayout.setHasBackground(hasBackground);
        this.alphaButton.setVisibility(hasBackground ? View.GONE : View.VISIBLE);
        ((View) this.alphaButton.getParent()).findViewById(ResourceIds.alphaButtonLabel).setVisibility(this.alphaButton.getVisibility());
    }

    /**
     * Glide blocks on the background executor until it delivers the picture scaled to fit 720 by
     * 720. The edit view, adapters and tabs are then changed only on the UI thread through
     * runOnUiThread.
     */
    private void loadImageAsync() {
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = Glide.with(activity).asBitmap().load(customImagePath).override(720, 720).submit().get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                // A final copy is needed because the inner Runnable can only capture a variable
                // that is assigned once.
                final Bitmap bitmap2 = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editView.setCustomBackground(bitmap2, customImagePath);
                        setDrawMode();
                        // A custom picture belongs to no group, so tab 0 is selected.
                        tabAdapter.selectedIndex = 0;
                        tabAdapter.notifySelectionChanged();
                        tabLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), tabAdapter.selectedIndex);
                    }
                });
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Any movement of the seek bar closes the colour picker.
        hideColorPicker();

        sizeText.setText(String.valueOf(i));
        // The size label always follows the bar, but the brush size is only set when the flag is
        // true.
        if (z) {
            editView.setBrushSize(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar MySeekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar MySeekBar) {

    }

    /**
     * A value of 0 is skipped, since 0 would read as no background. Any other value becomes the
     * background with the true flag, and setDrawMode then refreshes the controls.
     */
    @Override
    public void onModeChanged(int i) {
        if (i != 0) {
            editView.setColorBackground(i, true);
            setDrawMode();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click closes the colour picker before it is handled.
        hideColorPicker();
        int id = view.getId();
        if (id == ResourceIds.close) {
            hide();
        } else if (id == ResourceIds.save) {
            // The result bitmap is built in this call. Hiding the loading view, handing the result
            // to the activity and closing the editor are passed to runOnUiThread, in that order.
            activity.showLoading(true);
            final Bitmap bitmap = editView.getResultBitmap();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showLoading(false);
                    activity.setCutoutResult(bitmap);
                    activity.closeEditor();
                }
            });
        } else if (id == ResourceIds.alphaButton) {
            alphaLayout.toggleAlpha();
            alphaButton.setSelected(alphaLayout.isAlphaShown());
        } else if (id == ResourceIds.colorTab && !colorTab.isSelected()) {
            colorTab.setSelected(true);
            imageRecyclerView.setVisibility(View.GONE);
            colorRecyclerView.setVisibility(View.VISIBLE);
            tabAdapter.selectedIndex = -1;
            tabAdapter.notifySelectionChanged();
        }
    }

    /**
     * Removes every child, including the panel inflated in the constructor; show only changes
     * visibility and does not inflate it again.
     */
    public void hide() {
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    /**
     * Reports the container's visibility only.
     */
    public boolean isShown2() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Holds five fixed labels. selectedIndex is -1 while the colour tab is active, 0 for the tab
     * before the groups, and k for group k-1.
     */
    private class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        private int selectedIndex;
        private List<String> labels;

        private void notifySelectionChanged() {
            // The check payload sends each row to the partial bind, which updates only the
            // selected state and leaves the label text unchanged.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return labels == null ? 0 : labels.size();
        }

        TabAdapter() {
            ArrayList<String> arrayList = new ArrayList<>();
            this.labels = arrayList;
            arrayList.add(activity.getString(StringRes.tabFirst));
            this.labels.add(activity.getString(StringRes.tabSecond));
            this.labels.add(activity.getString(StringRes.tabThird));
            this.labels.add(activity.getString(StringRes.tabFourth));
            this.labels.add(activity.getString(StringRes.tabFifth));
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int i) {
            holder.bind(i);
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int i, List<Object> list) {
            // With no payload, super falls back to the two-argument bind, which sets the label as
            // well.
            if (list.isEmpty()) {
                super.onBindViewHolder(holder, i, list);
            } else {
                holder.updateSelection(i);
            }
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TabHolder(LayoutInflater.from(activity).inflate(ResourceLayouts.tabItem, viewGroup, false));
        }
    }

    private class TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;

        /**
         * Tapping a new tab brings back the image strip and scrolls it to the first item of the
         * tab's group, plus the two leading items. Tab 3, for example, looks up group 2 and
         * scrolls to that group's start plus 2; tab 0 looks up group -1.
         */
        @Override
        public void onClick(View view) {
            hideColorPicker();
            int adapterPosition = getAdapterPosition();
            if (tabAdapter.selectedIndex != adapterPosition) {
                tabAdapter.selectedIndex = adapterPosition;
                tabAdapter.notifySelectionChanged();
                tabLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), adapterPosition);
                colorTab.setSelected(false);
                imageRecyclerView.setVisibility(View.VISIBLE);
                colorRecyclerView.setVisibility(View.GONE);
                int index = ServerImageRepository.getInstance().getGroupStartPosition(adapterPosition == 0 ? -1 : adapterPosition - 1);
                imageLayoutManager.scrollToPositionWithOffset(index + 2, 0);
            }
        }

        public TabHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(ResourceIds.tabText);
            view.setOnClickListener(this);
        }

        private void bind(int i) {
            //Tab labels
            this.label.setText((CharSequence) tabAdapter.labels.get(i));
            updateSelection(i);
        }

        public void updateSelection(int i) {
            // A selectedIndex of -1 matches no row, so no label is highlighted.
            this.label.setSelected(tabAdapter.selectedIndex == i);
        }
    }

    /**
     * Besides hiding the picker, clears its pick source, which showColorPicker sets again on the
     * next open.
     */
    @Override
    public void hideColorPicker() {
        this.colorPicker.setVisibility(View.GONE);
        this.colorPicker.setPickSource(null);
    }

    /**
     * Loads the picture immediately; later taps on the preview item reuse the stored path.
     */
    public void setCustomImage(String str) {
        this.customImagePath = str;
        loadImageAsync();
    }

    /**
     * setSourceBitmap is posted to the edit view, so it runs on a later pass of the UI thread than
     * the visibility change.
     */
    public void show(final Bitmap bitmap) {
        this.container.setVisibility(View.VISIBLE);
        this.editView.post(new Runnable() {
            @Override
            public void run() {
                editView.setSourceBitmap(bitmap);
            }
        });
    }

    /**
     * The picker's source is built from the edit view, and picking starts at once.
     */
    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        colorPicker.setPickSource(ColorConverter.fromView(editView));
        colorPicker.startPicking();
    }
}
