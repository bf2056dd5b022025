/*
 * Runs the poster-template editor. The picked images are wrapped as TemplatePhoto and laid into
 * the template's slots once the template view has been queued for layout. The bottom menu opens
 * lazily built panels, mostly through one PanelAnimator, whose listener hides the menu while a
 * panel shows and brings it back when it hides. Text stickers are typed in one shared input, and
 * the keyboard-hidden callback commits that text. The colour picker samples an export of the
 * template view. Back unwinds the overlays in a fixed order before asking to leave, and saving
 * draws the canvas root scaled to the export width and returns the poster's images as the result.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.database.FontManager;
import app.layer.StickerItem;
import app.panel.BasePanel;
import app.panel.PanelAnimator;
import app.panel.PanelListener;
import app.photoeditor.save.BaseSaveTask;
import app.photoeditor.save.ImageSaveTask;
import app.photoeditor.save.SaveTaskManager;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.sticker.Sticker;
import app.theme.EditorPrefs;
import app.util.ClickHelper;
import common.EditTextUtils;
import common.ToastUtil;
import helper.ToolUtils;
import media.scan.MediaUtils;
import panel.StickerGroupPanel;
import panel.ToolPanel;
import res.R;
import templatepanel.DoodlePanel;
import templatepanel.FilterAdjustPanel;
import templatepanel.TemplateBottomPanel;
import templatepanel.TemplateTabPanel;
import ua.KeyboardWatcher;
import android.view.ViewGroup;

/**
 * Poster template screen: the photos picked for the poster sit in the slots of a
 * {@link TemplateViewGroup}, with text and stickers above it and a doodle layer. The bottom menu
 * opens the photo picker, the filter / overlay / background tabs, the adjust page, stickers, text
 * and the doodle panel. The photos to start with come under "key_selected_photo", the template
 * under "key_template"; the result is saved as one image.
 */
public class TemplateActivity extends BaseEditorActivity implements View.OnClickListener, ColorPickerView.ColorPickerListener {

    /**
     * The slot grid of the poster; its selected photo decides replace mode in the picker and what
     * the adjust page works on.
     */
    private TemplateViewGroup templateView;
    private StickerView stickerView;
    private ColorPickerView colorPickerView;
    private View bottomMenu;
    private FrameLayout adjustContainer;
    /**
     * The text input layout. While the keyboard is up it eats every touch and is padded by the
     * keyboard height.
     */
    private View touchBlocker;
    /**
     * Visible only while the input holds at least one character.
     */
    private View textDoneButton;
    private AppCompatEditText textInput;

    /**
     * Shows the picker, tab and doodle panels. Its listener hides the bottom menu while one of
     * them is shown and shows the menu again when it hides.
     */
    private PanelAnimator panelAnimator;
    /**
     * Each panel is built on first use and then kept for later openings.
     */
    private TemplateBottomPanel photoPanel;
    private TemplateTabPanel tabPanel;
    private FilterAdjustPanel adjustPanel;
    private DoodlePanel doodlePanel;
    private StickerGroupPanel stickerPanel;
    private ToolPanel textPanel;

    /** Opens the poster screen with the photos in the slots of the template. */
    public static void start(android.app.Activity activity, ArrayList<ImageEntity> photos, Template template) {
        // These keys must match the ones read back in onViewCreated.
        Intent intent = new Intent(activity, TemplateActivity.class);
        intent.putParcelableArrayListExtra("key_selected_photo", photos);
        intent.putExtra("key_template", template);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected void onViewCreated(View root, Bundle savedInstanceState) {
        templateView = findViewById(R.id.template_view);
        stickerView = findViewById(ResourceIds.sticker_view);
        colorPickerView = findViewById(ResourceIds.color_picker_view);
        colorPickerView.setListener(this);
        bottomMenu = findViewById(R.id.template_bottom_menu);
        adjustContainer = findViewById(R.id.template_adjust_container);
        findViewById(ResourceIds.btn_back).setOnClickListener(this);
        findViewById(ResourceIds.btn_save).setOnClickListener(this);
        // Every menu item routes to onClick, which dispatches by view id.
        int[] menuIds = {R.id.template_menu_photo, R.id.template_menu_filter, R.id.template_menu_overlay,
                R.id.template_menu_background, R.id.template_menu_adjust, R.id.template_menu_sticker,
                R.id.template_menu_text, R.id.template_menu_doodle};
        for (int id : menuIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Selecting a slot photo drops the sticker selection, so only one layer is selected. While
        // the adjust page is open, its filters are reloaded for the new selection, or for none
        // when the selection is cleared.
        templateView.setOnPhotoSelectListener(new TemplateViewGroup.OnPhotoSelectListener() {
            @Override
            public void onPhotoSelected(TemplatePhoto photo) {
                stickerView.setCurrentSticker(null);
                if (adjustPanel != null && adjustContainer.getVisibility() == View.VISIBLE) {
                    adjustPanel.loadFilters();
                }
            }

            @Override
            public void onSelectionCleared() {
                if (adjustPanel != null && adjustContainer.getVisibility() == View.VISIBLE) {
                    adjustPanel.loadFilters();
                }
            }
        });
        panelAnimator = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onPanelShown(BasePanel panel) {
                hideBottomMenu();
            }

            @Override
            public void onPanelHidden(BasePanel panel) {
                showBottomMenu();
            }
        });
        setupTextInput();

        // A missing list leaves photos empty, which opens the picker below.
        ArrayList<ImageEntity> images = getIntent().getParcelableArrayListExtra("key_selected_photo");
        final Template template = getIntent().getParcelableExtra("key_template");
        final List<TemplatePhoto> photos = new ArrayList<>();
        if (images != null) {
            for (ImageEntity image : images) {
                photos.add(new TemplatePhoto(this, image));
            }
        }
        // Posted to the view's queue, so setPhotos runs after the view is attached rather than
        // during onViewCreated.
        templateView.post(new Runnable() {
            @Override
            public void run() {
                templateView.setPhotos(photos, template);
                if (photos.isEmpty()) {
                    // With no starting photos the picker opens at once. Replace is false because
                    // no slot can be selected yet.
                    showPhotoPanel(false);
                }
            }
        });
    }

    /** Typing a text: the keyboard's closing adds the text sticker or updates the selected one. */
    private void setupTextInput() {
        touchBlocker = findViewById(ResourceIds.text_input_layout);
        // Returning true consumes every touch, so nothing under the input layout reacts while
        // typing.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        textDoneButton = findViewById(ResourceIds.text_input_done);
        textDoneButton.setOnClickListener(this);
        findViewById(ResourceIds.text_input_cancel).setOnClickListener(this);
        textInput = findViewById(ResourceIds.text_input);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty input hides done, so done is offered only when there is text to commit.
                textDoneButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        KeyboardWatcher.register(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Bottom padding by the keyboard height keeps the input above the keyboard.
                touchBlocker.setPadding(0, 0, 0, keyboardHeight);
                touchBlocker.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                touchBlocker.setVisibility(View.GONE);
                // Empty text commits nothing when the keyboard closes.
                if (TextUtils.isEmpty(textInput.getText())) {
                    return;
                }
                String text = textInput.getText().toString();
                Sticker sticker = stickerView.getCurrentSticker();
                // With a text sticker selected, its text is edited in place and redrawn only if it
                // changed. Otherwise a new text sticker is made and the text panel opens for it.
                if (sticker instanceof StickerItem) {
                    if (!text.equals(((StickerItem) sticker).getText())) {
                        ((StickerItem) sticker).setText(text).refreshLayout();
                        stickerView.invalidate();
                    }
                } else {
                    StickerItem item = new StickerItem(TemplateActivity.this, 0);
                    item.setText(text);
                    // Takes the first font of FontManager's list, so that list must not be empty
                    // here.
                    item.setFont(FontManager.getInstance().getFonts().get(0));
                    item.refreshLayout();
                    stickerView.addSticker(item);
                    showTextPanel();
                }
            }
        });
    }

    /** The images of the photos on the poster, one entry per slot. */
    public ArrayList<ImageEntity> getSelectedImages() {
        ArrayList<ImageEntity> images = new ArrayList<>();
        // Entries follow the order in which getPhotos returns the slot photos.
        for (TemplatePhoto photo : templateView.getPhotos()) {
            images.add(photo.getPhoto());
        }
        return images;
    }

    /** A photo taken with the camera goes to the picker like a picked one. */
    @Override
    public void onImageSelected(ImageEntity entity) {
        // Once the picker exists it decides where the photo goes. Before that, the photo is added
        // to the template directly.
        if (photoPanel != null) {
            photoPanel.onPhotoSelected(entity);
        } else {
            templateView.addPhoto(new TemplatePhoto(this, entity));
        }
    }

    @Override
    public void onDataChanged() {
        // Only the picker lists scanned images, so nothing happens before it is built.
        if (photoPanel != null) {
            photoPanel.onImagesChanged();
        }
    }

    private void showPhotoPanel(boolean replace) {
        if (photoPanel == null) {
            photoPanel = new TemplateBottomPanel(this, templateView);
        }
        // setOpacity gets 2 when a slot photo is selected (replace) and 0 otherwise; the values go
        // to the panel as they stand.
        photoPanel.setOpacity(replace ? 2 : 0);
        panelAnimator.show(photoPanel);
    }

    private void showTabs(int tabId) {
        if (tabPanel == null) {
            tabPanel = new TemplateTabPanel(this, templateView);
        }
        // The tab id is applied on every opening, so one panel serves the filter, overlay and
        // background items.
        tabPanel.updateTabs(tabId);
        panelAnimator.show(tabPanel);
    }

    private void showAdjustPanel() {
        if (adjustPanel == null) {
            // The adjust page is not run by the PanelAnimator. It is added once, filling its own
            // container, and the menu is hidden and shown by hand.
            adjustPanel = new FilterAdjustPanel(this, templateView);
            adjustContainer.addView(adjustPanel.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Filters are reloaded on every opening to match the current slot selection.
        adjustPanel.loadFilters();
        adjustContainer.setVisibility(View.VISIBLE);
        hideBottomMenu();
    }

    private void hideAdjustPanel() {
        adjustContainer.setVisibility(View.GONE);
        showBottomMenu();
    }

    private void showStickerPanel() {
        if (stickerPanel == null) {
            stickerPanel = new StickerGroupPanel(this);
            // The second attach argument is true only when the panel is first created.
            stickerPanel.attach(false, true);
        } else {
            stickerPanel.attach(false, false);
        }
    }

    private void showTextPanel() {
        if (textPanel == null) {
            // Bound to the sticker view, so it works on the currently selected sticker.
            textPanel = new ToolPanel(this, stickerView);
            textPanel.attach(true, true);
        } else {
            textPanel.attach(true, false);
            // Later openings also reload the sub-panels, which the first opening does not do.
            textPanel.reloadPanels();
        }
    }

    /** Closes the open bottom panel (picker, tabs or doodle). */
    public void closeBottomPanel() {
        panelAnimator.close();
    }

    /** Closes what floats over the panels: the colour picker. */
    public void dismissPopups() {
        // isShown is false while the picker or any ancestor is hidden, so this does nothing when
        // no picker is up.
        if (colorPickerView.isShown()) {
            onDismiss();
        }
    }

    /** The edit handle of a text sticker opens the keyboard on its text. */
    public void onStickerEdit() {
        // Other stickers have no text to edit, so the keyboard stays closed.
        if (stickerView.getCurrentSticker() instanceof StickerItem) {
            showTextInput();
        }
    }

    public void showTextInput() {
        Sticker sticker = stickerView.getCurrentSticker();
        // With no text sticker selected the input starts empty, and closing the keyboard after
        // typing then adds a new sticker.
        String text = sticker instanceof StickerItem ? ((StickerItem) sticker).getText() : "";
        textInput.setText(text);
        textInput.setSelection(text.length());
        textInput.requestFocus();
        EditTextUtils.showKeyboard(textInput, this);
    }

    public void showColorPicker() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples an export of the template view as wide as the view. Math.max(1, …)
        // keeps the width at least 1 while the view still reports 0.
        colorPickerView.setSourceBitmap(templateView.exportBitmap(Math.max(1, templateView.getWidth())));
        colorPickerView.startPicking();
    }

    public void hideColorPicker() {
        onDismiss();
    }

    public void showBottomMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
    }

    public void hideBottomMenu() {
        // INVISIBLE rather than GONE, so the menu keeps its space in the layout.
        bottomMenu.setVisibility(View.INVISIBLE);
    }

    /** A colour picked from the poster colours the selected text sticker. */
    @Override
    public void onColorPicked(int color) {
        Sticker sticker = stickerView.getCurrentSticker();
        // A colour of 0 is ignored, as is a pick made with no text sticker selected. textColors is
        // set to null next to the new textColor, and the data is written back before the redraw.
        if (color != 0 && sticker instanceof StickerItem) {
            StickerItem.Data data = ((StickerItem) sticker).getData();
            data.textColor = color;
            data.textColors = null;
            ((StickerItem) sticker).setData(data);
            stickerView.invalidate();
        }
    }

    @Override
    public void onDismiss() {
        colorPickerView.setVisibility(View.GONE);
        // Releases the picker's reference to the exported bitmap once it is hidden.
        colorPickerView.setSourceBitmap(null);
    }

    /** Saves the poster with its stickers and drawing as one image, then opens sharing. */
    private void save() {
        // Saving is refused when getFreeSpace reports 50,000,000 or less.
        if (ToolUtils.getFreeSpace() <= 50000000L) {
            ToastUtil.show(this, StringRes.storage_not_enough);
            return;
        }
        // Both selections are cleared first. The drawing is posted, so it runs after the views
        // have handled that change.
        stickerView.setCurrentSticker(null);
        templateView.clearSelection();
        final View canvasRoot = findViewById(R.id.template_canvas);
        canvasRoot.post(new Runnable() {
            @Override
            public void run() {
                int outputWidth = EditorPrefs.getInstance().getExportPixelSize();
                // Scale maps the on-screen canvas to the export width. For example, a 1080 by 1440
                // canvas and an export width of 2160 give scale 2 and a 2160 by 2880 bitmap.
                float scale = (float) outputWidth / canvasRoot.getWidth();
                final android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(outputWidth,
                        (int) (canvasRoot.getHeight() * scale), android.graphics.Bitmap.Config.ARGB_8888);
                android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                canvas.scale(scale, scale);
                // Export mode is on only for this one draw and is switched off right after it.
                templateView.setExportMode(true);
                canvasRoot.draw(canvas);
                templateView.setExportMode(false);
                // The supplier hands back the bitmap already drawn, in the first of
                // MediaUtils.FORMATS.
                BaseSaveTask task = new ImageSaveTask(() -> bitmap, null, MediaUtils.FORMATS[0]);
                SaveTaskManager.getInstance().start(task);
                // The result carries the poster's images under the same key as the input, and the
                // screen finishes right after starting the task.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("key_selected_photo", getSelectedImages()));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickHelper does not allow are dropped before anything else happens.
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        // Any allowed click first dismisses an open colour picker.
        dismissPopups();
        int id = v.getId();
        if (id == ResourceIds.btn_back) {
            onBackPressed();
        } else if (id == ResourceIds.btn_save) {
            save();
        } else if (id == ResourceIds.text_input_cancel) {
            // Cancel empties the input before hiding the keyboard, so the keyboard-hidden callback
            // commits nothing.
            textInput.setText("");
            EditTextUtils.hideKeyboard(textInput, this);
        } else if (id == ResourceIds.text_input_done) {
            EditTextUtils.hideKeyboard(textInput, this);
        } else if (id == R.id.template_menu_photo) {
            // Replace is true exactly when a slot photo is selected.
            showPhotoPanel(templateView.getSelectedPhoto() != null);
        } else if (id == R.id.template_menu_filter) {
            // Filter, overlay and background share the tab panel, opened at tabs 103, 104 and 105
            // as passed.
            showTabs(103);
        } else if (id == R.id.template_menu_overlay) {
            showTabs(104);
        } else if (id == R.id.template_menu_background) {
            showTabs(105);
        } else if (id == R.id.template_menu_adjust) {
            showAdjustPanel();
        } else if (id == R.id.template_menu_sticker) {
            showStickerPanel();
        } else if (id == R.id.template_menu_text) {
            showTextInput();
        } else if (id == R.id.template_menu_doodle) {
            // The doodle panel is made once and then shown through the PanelAnimator, like the
            // picker and tabs.
            if (doodlePanel == null) {
                doodlePanel = new DoodlePanel(this);
            }
            panelAnimator.show(doodlePanel);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: colour picker, then adjust page, text panel,
        // sticker panel and any animator panel. Only when none is open does it ask whether to
        // leave.
        if (colorPickerView.isShown()) {
            onDismiss();
            return;
        }
        if (adjustContainer.getVisibility() == View.VISIBLE) {
            hideAdjustPanel();
            return;
        }
        if (textPanel != null && textPanel.tryHide()) {
            return;
        }
        if (stickerPanel != null && stickerPanel.tryHide()) {
            return;
        }
        if (panelAnimator.closeIfOpen()) {
            return;
        }
        showExitDialog(false, new app.crop.OptionCallback() {
            @Override
            public void onConfirm() {
                // Confirming runs the inherited back handling, skipping this override.
                TemplateActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in setupTextInput, so the watcher no longer calls into this
        // screen.
        KeyboardWatcher.unregister(this);
        super.onDestroy();
    }
}
