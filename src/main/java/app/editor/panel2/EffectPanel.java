/*
 * Right-side tool panel with a color list and two seek bars that write their values straight into
 * the FitView. FitView holds the selected color position and both levels; the panel keeps no copy,
 * so the color list asks FitView which entry is checked. The close button hands control back to
 * the editor through resetTool.
 */
package app.editor.panel2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.editor.panel.CropFragment2;
import color.ColorRepository;
import app.panel.BasePanel;
import app.photoeditor.adapter.ColorAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;

public class EffectPanel extends BasePanel implements View.OnClickListener {

    private CropFragment2 editor;
    private PhotoEditorActivity activity;
    private FitView fitView;
    private TextView firstValue;
    private CustomSeekBar firstBar;
    private TextView secondValue;
    private CustomSeekBar secondBar;
    private RecyclerView recycler;
    private ColorAdapter adapter;

    /**
     * initViews reads the inherited view field, so it runs only after the base constructor.
     */
    public EffectPanel(PhotoEditorActivity activity, CropFragment2 editor, FitView fitView) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.panelEffect;
    }

    @Override
    public boolean isRightSide() {
        return true;
    }

    public void initViews() {
        view.findViewById(ResourceIds.panelClose).setOnClickListener(this);

        final int spacing = DensityUtil.dpToPx(activity, 16.0F);
        recycler = view.findViewById(ResourceIds.colorRecycler);
        recycler.setHasFixedSize(true);
        // No spacing between items, and the pixel value of 16dp passed as the last two arguments.
        recycler.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new ColorAdapter(activity, ColorRepository.from(activity).getColors(), new ColorAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int color, int position) {
                // The position goes to FitView first, so refreshChecked, which reads
                // getSelectedIndex, sees the new choice.
                fitView.setColorPosition(position);
                adapter.refreshChecked();
            }

            @Override
            public int getSelectedIndex() {
                // The checked entry is read from FitView, not stored in the adapter or the panel.
                return fitView.getColorPosition();
            }
        });
        recycler.setAdapter(adapter);

        firstBar = view.findViewById(ResourceIds.primarySeekBar);
        secondBar = view.findViewById(ResourceIds.secondarySeekBar);
        firstValue = view.findViewById(ResourceIds.primaryValue);
        secondValue = view.findViewById(ResourceIds.secondaryValue);

        firstBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                firstValue.setText(String.valueOf(progress));
                fitView.setPrimaryLevel(progress);
            }

            @Override
            public void onStartTracking(SeekBar seekBar) {

            }

            @Override
            public void onStopTracking(SeekBar seekBar) {

            }
        });

        secondBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as the first bar, for FitView's secondary level.
                secondValue.setText(String.valueOf(progress));
                fitView.setSecondaryLevel(progress);
            }

            @Override
            public void onStartTracking(SeekBar seekBar) {

            }

            @Override
            public void onStopTracking(SeekBar seekBar) {

            }
        });

    }

    @Override
    public int getHeight() {
        // Fixed at the pixel value dpToPx gives for 200.
        return DensityUtil.dpToPx(activity, 200.0F);
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view given this listener, so any click resets the editor's
        // tool.
        editor.resetTool();
    }
}
