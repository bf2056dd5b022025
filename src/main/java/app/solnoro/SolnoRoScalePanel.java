/*
 * Scale slider sub-panel placed in SolnoRoToolPanel's container. Each progress change updates the
 * label, writes a scale factor into the shared SolnoRoConfigure and asks the activity to redraw.
 * It listens to its own seek bar and keeps no other state.
 */
package app.solnoro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import listener.SeekBarListener;

public class SolnoRoScalePanel implements SeekBarListener {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private View rootView;
    private CustomSeekBar scaleSeekBar;
    private TextView valueText;

    public SolnoRoScalePanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        this.activity = activity;
        this.configure = configure;
        this.rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelSolnoRoScale, null);
        // Consume touches so they do not reach the views underneath
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        this.valueText = (TextView) this.rootView.findViewById(ResourceIds.scaleText);
        this.scaleSeekBar = (CustomSeekBar) this.rootView.findViewById(ResourceIds.scaleSeekBar);
        this.scaleSeekBar.setProgressListener(this);
    }

    /**
     * Adds the view to a container. Call it once, since a view can have only one parent, and use
     * bringToFront afterwards.
     */
    public void attachTo(FrameLayout frameLayout) {
        frameLayout.addView(this.rootView);
    }

    public void bringToFront(FrameLayout frameLayout) {
        frameLayout.bringChildToFront(this.rootView);
    }

    @Override
    public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
        this.valueText.setText(String.valueOf(progress));
        // Maps progress 0..100 to a scale of 0.2..1.0
        this.configure.setScale((((float) progress) / 100.0f * 0.8f) + 0.2f);
        // fromUser is not checked, so every reported change redraws. For example, progress 50
        // gives 50/100*0.8+0.2 = 0.6, and progress 0 gives the minimum of 0.2.
        this.activity.refreshScale();
    }

    @Override
    public void onStartTrackingTouch(SeekBar customSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar customSeekBar) {
    }
}
