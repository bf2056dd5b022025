package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.SolnoRoPhoto;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import java.util.ArrayList;
import java.util.List;

import app.crop.OptionCallback;
import app.model2.FrameUpdateEvent;
import app.panel.BasePanel;
import app.panel.PanelAnimator;
import app.panel.PanelListener;
import app.page.BasePage;
import app.photoeditor.adapter.SolnoRoAdapter;
import app.photoeditor.panel.BlurBackgroundFragment;
import app.photoeditor.panel.ColorBackgroundFragment;
import app.photoeditor.panel.GradientBackgroundFragment;
import app.photoeditor.panel.ImageBackgroundFragment;
import app.photoeditor.panel.ShaderBackgroundFragment;
import app.photoeditor.save.BaseSaveTask;
import app.photoeditor.save.SolnoRoSaveTask;
import app.photoeditor.save.SaveTaskManager;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.solnoro.SolnoRoAlbumPanel;
import app.solnoro.SolnoRoFilterPanel;
import app.solnoro.SolnoRoFramePanel;
import app.solnoro.SolnoRoGlitchPanel;
import app.solnoro.SolnoRoToolPanel;
import app.util.ClickHelper;
import common.ToastUtil;
import eventbus.Subscribe;
import helper.ToolUtils;
import res.R;
import util.ScreenUtil;
import android.view.ViewGroup;

/**
 * SolnoRo screen: each picked photo is shown in a square tile of a 3-column grid, on a background
 * (its own blur or one shared background), scaled, with border, shadow, frame, filter and glitch
 * settings shared by all tiles in {@link #bgParams}. Saving writes one image per tile. Started for
 * a result with SolnoRoParams under SolnoRoParams.TAG.
 */
public class SolnoRoActivity extends BaseEditorActivity implements View.OnClickListener {
    private static final int MAX_PHOTOS = 9;
    private static final int COLUMNS = 3;

    /** The settings shared by all tiles; the panels and background pages edit it directly. */
    public SolnoRoConfigure bgParams;

    private SolnoRoParams params;
    private final ArrayList<ImageEntity> selectedImages = new ArrayList<>();
    private final ArrayList<String> blurPhotoPaths = new ArrayList<>();
    private final List<SolnoRoPhoto> photos = new ArrayList<>();
    private SolnoRoAdapter adapter;
    private View bottomMenu;
    private FrameLayout pageContainer;
    private View backgroundLayout;

    private PanelAnimator panelAnimator;
    private SolnoRoAlbumPanel albumPanel;
    private SolnoRoToolPanel toolPanel;
    private SolnoRoFramePanel framePanel;
    private SolnoRoFilterPanel filterPanel;
    private SolnoRoGlitchPanel glitchPanel;

    public static void start(Activity activity, int requestCode, SolnoRoParams params) {
        Intent intent = new Intent(activity, SolnoRoActivity.class);
        intent.putExtra(SolnoRoParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_solno_ro;
    }

    @Override
    protected void onViewCreated(View root, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(SolnoRoParams.TAG);
        if (params == null) {
            finish();
            return;
        }
        bgParams = new SolnoRoConfigure(this);
        RecyclerView grid = findViewById(R.id.solno_ro_grid);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new SolnoRoAdapter(this, bgParams, ScreenUtil.getScreenWidth(this) / COLUMNS);
        grid.setAdapter(adapter);
        bottomMenu = findViewById(R.id.solno_ro_bottom_menu);
        pageContainer = findViewById(R.id.solno_ro_page_container);
        backgroundLayout = findViewById(R.id.solno_ro_background_layout);
        findViewById(ResourceIds.btn_back).setOnClickListener(this);
        findViewById(ResourceIds.btn_save).setOnClickListener(this);
        int[] ids = {R.id.solno_ro_menu_album, R.id.solno_ro_menu_tools, R.id.solno_ro_menu_frame,
                R.id.solno_ro_menu_filter, R.id.solno_ro_menu_glitch, R.id.solno_ro_menu_background,
                R.id.solno_ro_bg_color, R.id.solno_ro_bg_gradient, R.id.solno_ro_bg_pattern,
                R.id.solno_ro_bg_image, R.id.solno_ro_bg_blur, R.id.solno_ro_bg_close};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        panelAnimator = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onPanelShown(BasePanel panel) {
                bottomMenu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPanelHidden(BasePanel panel) {
                bottomMenu.setVisibility(View.VISIBLE);
            }
        });
        if (params.getPhotos() != null) {
            for (ImageEntity image : params.getPhotos()) {
                if (selectedImages.size() < MAX_PHOTOS) {
                    selectedImages.add(image);
                }
            }
        }
        confirmSelection();
    }

    // ---------------------------------- photos ----------------------------------

    public ArrayList<ImageEntity> getSelectedImages() {
        return selectedImages;
    }

    public void addImage(ImageEntity image) {
        if (!selectedImages.contains(image) && selectedImages.size() < MAX_PHOTOS) {
            selectedImages.add(image);
        }
    }

    public void removeImage(ImageEntity image) {
        selectedImages.remove(image);
    }

    /** Puts the selected images into the grid and closes the album. */
    public void confirmSelection() {
        photos.clear();
        for (ImageEntity image : selectedImages) {
            photos.add(new SolnoRoPhoto(this, image));
        }
        adapter.setItems(new ArrayList<>(photos));
        panelAnimator.closeIfOpen();
    }

    /** A photo taken with the camera joins the selection. */
    @Override
    public void onImageSelected(ImageEntity entity) {
        addImage(entity);
        if (albumPanel != null) {
            albumPanel.onImagesChanged();
        }
    }

    @Override
    public void onDataChanged() {
        if (albumPanel != null) {
            albumPanel.onImagesChanged();
        }
    }

    /** A picked image for the shared blurred background; it joins the blur page's list. */
    public void addBlurPhoto(ImageEntity image) {
        if (!blurPhotoPaths.contains(image.getPath())) {
            blurPhotoPaths.add(0, image.getPath());
        }
    }

    /** Images that can be blurred as the shared background: the added ones, then the tiles'. */
    public List<String> getBlurPhotoPaths() {
        List<String> paths = new ArrayList<>(blurPhotoPaths);
        for (ImageEntity image : selectedImages) {
            if (!paths.contains(image.getPath())) {
                paths.add(image.getPath());
            }
        }
        return paths;
    }

    // ---------------------------------- refreshes ----------------------------------

    public void refreshBackground() {
        adapter.refreshBackground();
    }

    public void refreshScale() {
        adapter.refreshScale();
    }

    public void refreshBorder() {
        adapter.refreshBorder();
    }

    public void refreshShadow() {
        adapter.refreshShadow();
    }

    public void refreshFrame() {
        adapter.refreshFrame();
    }

    /** Filters changed: the tiles' pictures are loaded again. */
    public void refreshPreview() {
        adapter.refreshBitmap();
    }

    public void refreshGlitch() {
        adapter.refreshBitmap();
    }

    // ---------------------------------- menus ----------------------------------

    /** Closes the open bottom panel, page or background pages and shows the menu again. */
    public void hideMenu() {
        panelAnimator.closeIfOpen();
        pageContainer.removeAllViews();
        pageContainer.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
    }

    private void showPage(BasePage page) {
        View view = page.getView();
        pageContainer.removeAllViews();
        if (view.getParent() instanceof FrameLayout) {
            ((FrameLayout) view.getParent()).removeView(view);
        }
        pageContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.refresh();
        pageContainer.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.INVISIBLE);
    }

    private void showBackground(Fragment fragment) {
        backgroundLayout.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.INVISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.solno_ro_background_container, fragment).commitAllowingStateLoss();
    }

    /** Saves every photo as its own square image, in grid order, then opens sharing. */
    private void save() {
        if (ToolUtils.getFreeSpace() <= 50000000L) {
            ToastUtil.show(this, StringRes.storage_not_enough);
            return;
        }
        BaseSaveTask task = new SolnoRoSaveTask(new ArrayList<>(photos), params.getOutputDir(), bgParams);
        task.setSaveListener(params.getPhotoSaveListener());
        SaveTaskManager.getInstance().start(task);
        Runnable share = new Runnable() {
            @Override
            public void run() {
                ShareActivity.start(SolnoRoActivity.this, new ShareParams().setGoHomeDelegate(params.getGoHomeDelegate()));
            }
        };
        IGoShareDelegate delegate = params.getGoShareDelegate();
        if (delegate != null) {
            delegate.goShare(this, share);
        } else {
            share.run();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.btn_back) {
            onBackPressed();
        } else if (id == ResourceIds.btn_save) {
            save();
        } else if (id == R.id.solno_ro_menu_album) {
            if (albumPanel == null) {
                albumPanel = new SolnoRoAlbumPanel(this);
            }
            panelAnimator.show(albumPanel);
        } else if (id == R.id.solno_ro_menu_tools) {
            if (toolPanel == null) {
                toolPanel = new SolnoRoToolPanel(this, bgParams);
            }
            panelAnimator.show(toolPanel);
        } else if (id == R.id.solno_ro_menu_frame) {
            if (framePanel == null) {
                framePanel = new SolnoRoFramePanel(this, bgParams);
            }
            panelAnimator.show(framePanel);
        } else if (id == R.id.solno_ro_menu_filter) {
            if (filterPanel == null) {
                filterPanel = new SolnoRoFilterPanel(this, bgParams);
            }
            showPage(filterPanel);
        } else if (id == R.id.solno_ro_menu_glitch) {
            if (glitchPanel == null) {
                glitchPanel = new SolnoRoGlitchPanel(this, bgParams);
            }
            showPage(glitchPanel);
        } else if (id == R.id.solno_ro_menu_background || id == R.id.solno_ro_bg_color) {
            showBackground(new ColorBackgroundFragment());
        } else if (id == R.id.solno_ro_bg_gradient) {
            showBackground(new GradientBackgroundFragment());
        } else if (id == R.id.solno_ro_bg_pattern) {
            showBackground(new ShaderBackgroundFragment());
        } else if (id == R.id.solno_ro_bg_image) {
            showBackground(new ImageBackgroundFragment());
        } else if (id == R.id.solno_ro_bg_blur) {
            showBackground(new BlurBackgroundFragment());
        } else if (id == R.id.solno_ro_bg_close) {
            hideMenu();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /** The frame config arrived: the frame panel loads it. */
    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        if (framePanel != null) {
            framePanel.refreshData();
        }
    }

    /** A frame picked in the shop that the frame panel opened (request 36). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 36 && resultCode == RESULT_OK && data != null && framePanel != null) {
            framePanel.selectFrame(data.getParcelableExtra(ShopActivity.KEY_USE_FRAME));
        }
    }

    @Override
    public void onBackPressed() {
        if (panelAnimator.closeIfOpen()) {
            return;
        }
        if (pageContainer.getVisibility() == View.VISIBLE || backgroundLayout.getVisibility() == View.VISIBLE) {
            hideMenu();
            return;
        }
        showExitDialog(false, new OptionCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("key_selected_photo", selectedImages);
                setResult(RESULT_OK, intent);
                SolnoRoActivity.super.onBackPressed();
            }
        });
    }
}
