/*
 * Wires the photo editor's top, slider and bottom bars to a StickerView. Undo and redo on the top
 * bar act on the view's current layer, the slider sets the view's opacity and echoes the value as
 * text, and the bottom bar switches between two menus and the view's edit mode. One click handler
 * serves all four buttons by view id, and the three bars are shown or hidden together.
 */
package photoeditor.panels;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.layer.EraserLayer;
import app.resources.ResourceIds;
import app.theme.EditorUiUtils;

import listener.SeekBarListener;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.BottomMenu;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

public class BottomPanelController implements View.OnClickListener {
    private ImageView redoButton;
    private ImageView undoButton;
    private CustomSeekBar opacitySeekBar;
    private TextView opacityText;
    private BottomMenu toolsMenu;
    private BottomMenu effectsMenu;
    private PhotoEditorActivity activity;
    private StickerView stickerView;
    private ViewGroup topBar;
    private ViewGroup sliderBar;
    private ViewGroup bottomBar;

    public BottomPanelController(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        topBar = (ViewGroup) rootView.findViewById(ResourceIds.topBar);
        // Returning true consumes every touch on the bar, so none falls through to views beneath
        // it such as the sticker view.
        topBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        undoButton = (ImageView) topBar.findViewById(ResourceIds.undoButton);
        undoButton.setOnClickListener(this);
        redoButton = (ImageView) topBar.findViewById(ResourceIds.redoButton);
        redoButton.setOnClickListener(this);
        sliderBar = (ViewGroup) rootView.findViewById(ResourceIds.sliderBar);
        // Swallows touches like the top bar.
        sliderBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        opacitySeekBar = (CustomSeekBar) sliderBar.findViewById(ResourceIds.opacitySeekBar);
        // Starts from the view's current opacity; the listener is attached afterwards, so this
        // initial value does not reach it.
        opacitySeekBar.setProgress(stickerView.getOpacity());
        opacitySeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // opacityText is assigned a few lines below; this only runs on later slider
                // changes, after it is set.
                opacityText.setText(String.valueOf(progress));
                stickerView.setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        opacityText = (TextView) sliderBar.findViewById(ResourceIds.opacityText);
        bottomBar = (ViewGroup) rootView.findViewById(ResourceIds.bottomBar);
        // Swallows touches like the other bars.
        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        toolsMenu = (BottomMenu) bottomBar.findViewById(ResourceIds.toolsMenu);
        toolsMenu.setOnClickListener(this);
        effectsMenu = (BottomMenu) bottomBar.findViewById(ResourceIds.effectsMenu);
        effectsMenu.setOnClickListener(this);
        // Tools menu starts selected and effects deselected.
        EditorUiUtils.setMenuSelected(activity, toolsMenu, true);
        EditorUiUtils.setMenuSelected(activity, effectsMenu, false);
    }

    public boolean isBottomBarShown() {
        // False before the bar is found, or while it or any ancestor is not visible, since isShown
        // checks the whole chain.
        return bottomBar != null && bottomBar.isShown();
    }

    public void setPanelsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden bars give up their layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        topBar.setVisibility(visibility);
        sliderBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Menu clicks move the selection highlight and set the view's edit mode, 0 for tools and 1
        // for effects; undo and redo act on the current layer and then redraw.
        int id = v.getId();
        if (id == ResourceIds.toolsMenu) {
            EditorUiUtils.setMenuSelected(activity, toolsMenu, true);
            EditorUiUtils.setMenuSelected(activity, effectsMenu, false);
            stickerView.setEditMode(0);
        } else if (id == ResourceIds.effectsMenu) {
            EditorUiUtils.setMenuSelected(activity, toolsMenu, false);
            EditorUiUtils.setMenuSelected(activity, effectsMenu, true);
            stickerView.setEditMode(1);
        } else {
            EraserLayer layer;
            if (id == ResourceIds.undoButton) {
                layer = stickerView.getCurrentLayer();
                // No current layer means nothing to undo; return before redrawing.
                if (layer == null) {
                    return;
                }
                layer.undo();
            } else if (id == ResourceIds.redoButton) {
                layer = stickerView.getCurrentLayer();
                if (layer == null) {
                    return;
                }
                layer.redo();
            } else {
                // Any other id returns without redrawing.
                return;
            }
            // Redraws so the undone or redone change shows.
            stickerView.invalidate();
        }
    }
}
