/*
 * Builds the border controls in code as a vertical LinearLayout: a width slider from 0 to 100 on
 * top and a horizontal colour list below. Both controls write straight into the shared
 * SolnoRoConfigure and then ask the activity to redraw through refreshBorder. A width ratio of 0
 * is how no border is stored, so the slider's enabled state, the adapter's none mark and the width
 * all follow that one value. The caller adds the panel to its FrameLayout with attachTo and raises
 * it with bringToFront.
 */
package app.solnoro;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import app.photoeditor.adapter.ColorAdapter;
import util.DensityUtil;

/**
 * Border sub-panel of the SolnoRo tools: a colour strip (the first entry means no border) and a
 * width slider, which is enabled only while a colour is set. It lives inside SolnoRoToolPanel's
 * container.
 */
public class BorderPanel {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final LinearLayout rootView;
    private final SeekBar widthSeekBar;
    private ColorAdapter adapter;

    public BorderPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        this.activity = activity;
        this.configure = configure;
        // 16 dp in pixels, used both for the inner padding and for the colour list's top margin.
        int padding = DensityUtil.dp2px(activity, 16.0f);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(padding, padding, padding, padding);
        // Consume touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        widthSeekBar = new SeekBar(activity);
        widthSeekBar.setMax(100);
        // Starts from the stored ratio, so a rebuilt panel shows the current width; a stored 0
        // leaves the slider disabled.
        widthSeekBar.setProgress(configure.getBorderWidthRatio());
        widthSeekBar.setEnabled(configure.getBorderWidthRatio() > 0);
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from the colour callback arrive with fromUser false and are
                // skipped, so they neither write the ratio a second time nor trigger an extra
                // redraw.
                if (fromUser) {
                    BorderPanel.this.configure.setBorderWidthRatio(progress);
                    BorderPanel.this.activity.refreshBorder();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rootView.addView(widthSeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView colorList = new RecyclerView(activity);
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter field is assigned before any click can reach this callback, so its use of
        // adapter inside onColorSelected is always set.
        adapter = new ColorAdapter(activity, new ColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // position 0 means no border: width 0 and the slider off
                if (position == 0) {
                    // The border colour is left as it was; only the width is zeroed, which makes
                    // isNoneSelected report true.
                    BorderPanel.this.configure.setBorderWidthRatio(0);
                    widthSeekBar.setProgress(0);
                    widthSeekBar.setEnabled(false);
                } else {
                    BorderPanel.this.configure.setBorderColor(color);
                    // Picking a colour while no border is shown restores a width of 50, half the
                    // slider, so the choice becomes visible; an existing width is kept. Example:
                    // ratio 0 and position 3 leave the colour set, ratio 50, and the slider at 50
                    // and enabled.
                    if (BorderPanel.this.configure.getBorderWidthRatio() == 0) {
                        BorderPanel.this.configure.setBorderWidthRatio(50);
                        widthSeekBar.setProgress(50);
                    }
                    widthSeekBar.setEnabled(true);
                }
                // Runs after the config has changed, so the adapter redraws its marks from the new
                // getSelectedColor and isNoneSelected values.
                adapter.refreshSelection();
                BorderPanel.this.activity.refreshBorder();
            }

            @Override
            public int getSelectedColor() {
                return BorderPanel.this.configure.getBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return BorderPanel.this.configure.getBorderWidthRatio() == 0;
            }
        });
        colorList.setAdapter(adapter);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.topMargin = padding;
        rootView.addView(colorList, listParams);
    }

    public void attachTo(FrameLayout frameLayout) {
        // Call once before bringToFront; adding the same rootView to a second parent throws
        // IllegalStateException.
        frameLayout.addView(this.rootView);
    }

    public void bringToFront(FrameLayout frameLayout) {
        frameLayout.bringChildToFront(this.rootView);
    }
}
