/*
 * Right-side panel whose seek bar rescales the FitView around a base scale. The base is read from
 * FitView when the views are set up and replaced whenever FitView reports a change through
 * ScaleListener. Each seek bar change multiplies that base by a factor running from 2 down to 0.5.
 */
package app.editor.panel2;

import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.editor.panel.CropFragment2;
import app.panel.BasePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import util.DensityUtil;

public class OpacityPanel extends BasePanel implements View.OnClickListener, SeekBarListener, FitView.ScaleListener {

    private CropFragment2 editor;
    private PhotoEditorActivity activity;
    private TextView valueText;
    private CustomSeekBar seekBar;
    private FitView fitView;
    /**
     * Base scale that the seek bar factor multiplies; onScaleChanged replaces it.
     */
    private float scale;

    public OpacityPanel(PhotoEditorActivity activity, CropFragment2 editor, FitView fitView) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        // Registered before initViews so FitView can report scale changes from the start.
        fitView.setScaleListener(this);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.panelScale;
    }

    @Override
    public boolean isRightSide() {
        return true;
    }

    public void initViews() {
        view.findViewById(ResourceIds.panelClose).setOnClickListener(this);
        seekBar = view.findViewById(ResourceIds.scaleSeekBar);
        seekBar.setProgressListener(this);
        valueText = view.findViewById(ResourceIds.scaleValue);
        scale = fitView.getScale();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dpToPx(activity, 200.0F);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is centered on zero, running from -50 to 50 for progress 0 to 100.
        valueText.setText(String.valueOf(progress - 50));
        // 50 keeps the base scale; 0 doubles it, 100 halves it
        float finalScale = progress >= 50 ? (100f - progress + 50) / 100 : (100f - progress) / 50 ;
        // Example: progress 75 gives (100 - 75 + 50) / 100 = 0.75 and progress 25 gives (100 - 25)
        // / 50 = 1.5, each then multiplied by the base scale.
        finalScale *= scale;
        fitView.setScale(finalScale);
    }

    @Override
    public void onStartTracking(SeekBar seekBar) {

    }

    @Override
    public void onScaleChanged(float scale) {
        this.scale = scale;
    }

    @Override
    public void onStopTracking(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Any click here comes from the close button and resets the editor's tool.
        editor.resetTool();
    }
}
