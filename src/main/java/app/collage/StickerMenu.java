/*
 * Wires the sticker edit screen's top, slider and bottom panels to the StickerView. The slider
 * sets paint size, and the two bottom menus switch the view's paint mode between 0 and 1. The top
 * buttons clear, commit, undo or redo on the current EraserLayer. Clear and commit also leave edit
 * mode through the StickerEditController callback, while the other buttons keep the user in edit
 * mode.
 */
package app.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.layer.EraserLayer;
import listener.SeekBarListener;
import app.resources.ResourceIds;
import app.theme.EditorUiUtils;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.BottomMenu;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

/** 贴图编辑 */
public class StickerMenu implements View.OnClickListener {

  private CustomSeekBar sliderSeekBar;
  private BottomMenu leftMenu, rightMenu;
  private TextView sliderValue;
  private ViewGroup topPanel, sliderPanel, bottomPanel;
  private CollageActivity activity;
  private StickerView stickerView;
  private StickerEditController callback;

  public StickerMenu(
      CollageActivity activity, StickerView stickerView, StickerEditController callback) {
    this.activity = activity;
    this.stickerView = stickerView;
    this.callback = callback;

    topPanel = activity.findViewById(ResourceIds.stickerTopPanel);
    // Each panel consumes every touch, so taps on empty areas do not reach views underneath.
    topPanel.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
    topPanel.findViewById(ResourceIds.stickerClear).setOnClickListener(this);
    topPanel.findViewById(ResourceIds.stickerCommit).setOnClickListener(this);
    topPanel.findViewById(ResourceIds.stickerUndo).setOnClickListener(this);
    topPanel.findViewById(ResourceIds.stickerRedo).setOnClickListener(this);

    sliderPanel = activity.findViewById(ResourceIds.stickerSliderPanel);
    sliderPanel.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
    sliderSeekBar = sliderPanel.findViewById(ResourceIds.stickerSliderSeekBar);
    // Starts at the view's current paint size and is set before the listener is attached.
    sliderSeekBar.setProgress(stickerView.getPaintSize());
    sliderSeekBar.setProgressListener(
        new SeekBarListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            // sliderValue is looked up just after this listener is attached, so it is set by the
            // time a user drag calls here.
            sliderValue.setText(String.valueOf(progress));
            stickerView.setPaintSize(progress);
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {}
        });

    sliderValue = sliderPanel.findViewById(ResourceIds.stickerSliderValue);

    bottomPanel = activity.findViewById(ResourceIds.stickerBottomPanel);
    bottomPanel.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
    leftMenu = bottomPanel.findViewById(ResourceIds.stickerMenuLeft);
    leftMenu.setOnClickListener(this);
    rightMenu = bottomPanel.findViewById(ResourceIds.stickerMenuRight);
    rightMenu.setOnClickListener(this);

    // The initial selection matches paint mode 0: left menu selected, right not.
    EditorUiUtils.setMenuSelected(activity, leftMenu, true);
    EditorUiUtils.setMenuSelected(activity, rightMenu, false);
  }

  public boolean isBottomPanelShown() {
    // False before the panel exists, or while it or a parent is not shown.
    return bottomPanel != null && bottomPanel.isShown();
  }

  public void setPanelsVisible(boolean visible) {
    int v = visible ? View.VISIBLE : View.GONE;
    topPanel.setVisibility(v);
    sliderPanel.setVisibility(v);
    bottomPanel.setVisibility(v);
  }

  @Override
  public void onClick(View view) {
    EraserLayer layer = stickerView.getCurrentLayer();
    // Every button, the menu switches included, is ignored while the view has no current layer.
    if (layer == null) return;

    int id = view.getId();
    if (id == ResourceIds.stickerClear) {
      // Clear and commit fall through to the redraw and the exit from edit mode at the end.
      layer.clearHistory();
    } else if (id == ResourceIds.stickerCommit) {
      layer.commit();
    } else if (id == ResourceIds.stickerMenuLeft) {
      EditorUiUtils.setMenuSelected(activity, leftMenu, true);
      EditorUiUtils.setMenuSelected(activity, rightMenu, false);
      // Switches the mode only and returns early, so edit mode stays on.
      stickerView.setPaintMode(0);
      return;
    } else if (id == ResourceIds.stickerMenuRight) {
      EditorUiUtils.setMenuSelected(activity, leftMenu, false);
      EditorUiUtils.setMenuSelected(activity, rightMenu, true);
      stickerView.setPaintMode(1);
      return;
    } else if (id == ResourceIds.stickerUndo) {
      // Undo and redo redraw the view but keep edit mode.
      layer.undo();
      stickerView.invalidate();
      return;
    } else if (id == ResourceIds.stickerRedo) {
      layer.redo();
      stickerView.invalidate();
      return;
    } else {
      // Unknown ids do nothing.
      return;
    }
    stickerView.invalidate();

    // Reached only after clear or commit.
    callback.setEditMode(false);
  }
}
