/*
 * Builds the collage adjust panel, where three seek bars drive the collage view's padding, spacing
 * and corner radius and restore their last values from EditorPrefs. While a bar is dragged the
 * view is put in adjusting mode, each user change is pushed straight to the view, and the final
 * value is saved when the drag ends. refresh shows or hides the opacity and color groups depending
 * on what the view's current template supports.
 */
package app.collage;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import listener.SeekBarListener;
import app.panel.BasePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.template.TemplateFeatures;
import app.theme.EditorPrefs;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

/** 拼图调整 */
public class AdjustPage extends BasePanel {

  private TextView strengthText, sizeText, offsetText;
  private Group colorGroup, opacityGroup;
  private CustomSeekBar strengthSeekBar, sizeSeekBar, offsetSeekBar;
  private CollageActivity activity;
  private CollageView collageView;

  /**
   * refresh runs after initViews because it reads the two groups that initViews looks up.
   */
  public AdjustPage(CollageActivity activity, CollageView collageView) {
    super(activity);
    this.activity = activity;
    this.collageView = collageView;
    initViews();
    refresh();
  }

  private void initViews() {
    // Inflated with no parent; rootView is the field shared with BasePanel.
    rootView = hostActivity.getLayoutInflater().inflate(ResourceIdsMain.collageAdjustPanel, null);
    opacityGroup = rootView.findViewById(ResourceIds.opacityGroup);
    colorGroup = rootView.findViewById(ResourceIds.colorGroup);

    strengthSeekBar = rootView.findViewById(ResourceIds.strengthSeekBar);
    sizeSeekBar = rootView.findViewById(ResourceIds.sizeSeekBar);
    offsetSeekBar = rootView.findViewById(ResourceIds.offsetSeekBar);

    strengthText = rootView.findViewById(ResourceIds.strengthText);
    sizeText = rootView.findViewById(ResourceIds.sizeText);
    offsetText = rootView.findViewById(ResourceIds.offsetText);

    // The strength bar drives setCollagePadding.
    strengthSeekBar.setProgressListener(
        new SeekBarListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            strengthText.setText(String.valueOf(progress));
            // Only user drags reach the view; a progress change reported with fromUser false just
            // refreshes the label.
            if (fromUser) {
              collageView.setCollagePadding(progress);
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks the view as being adjusted for the length of the drag; it is cleared again in
            // onStopTrackingTouch.
            collageView.setAdjusting(true);
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            collageView.setAdjusting(false);
            // Saves only the final value of a drag, not each intermediate step.
            EditorPrefs.getInstance().setCollagePadding(seekBar.getProgress());
          }
        });
    // Restores the saved padding; the listener is attached first, so any change callback this
    // fires already updates the label.
    strengthSeekBar.setProgress(EditorPrefs.getInstance().getCollagePadding());

    // The size bar drives setCollageSpace, with the same drag, apply and save steps as the
    // strength bar.
    sizeSeekBar.setProgressListener(
        new SeekBarListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            sizeText.setText(String.valueOf(progress));
            if (b) {
              collageView.setCollageSpace(progress);
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            collageView.setAdjusting(true);
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            collageView.setAdjusting(false);
            EditorPrefs.getInstance().setCollageSpace(seekBar.getProgress());
          }
        });
    sizeSeekBar.setProgress(EditorPrefs.getInstance().getCollageSpace());

    // The offset bar drives setCollageRadius, again with the same drag, apply and save steps.
    offsetSeekBar.setProgressListener(
        new SeekBarListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            offsetText.setText(String.valueOf(progress));
            if (fromUser) {
              collageView.setCollageRadius(progress);
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            collageView.setAdjusting(true);
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            collageView.setAdjusting(false);
            EditorPrefs.getInstance().setCollageRadius(seekBar.getProgress());
          }
        });
    offsetSeekBar.setProgress(EditorPrefs.getInstance().getCollageRadius());
  }

  @Override
  public void refresh() {
    opacityGroup.setVisibility(
        TemplateFeatures.supportsOpacity(collageView.getTemplate()) ? View.VISIBLE : View.GONE);
    colorGroup.setVisibility(
        TemplateFeatures.supportsColor(collageView.getTemplate()) ? View.VISIBLE : View.GONE);
  }
}
