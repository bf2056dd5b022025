/*
 * Offers "none" followed by gradients as overlays for the whole poster, with an opacity slider
 * above the row. The swatch list is shared with SwatchAdapter, so a position means the same item
 * in both. A tap sets the template's overlay colours and then updateOpacityBar shows or hides the
 * slider and syncs its value. refresh reads the overlay back from the template to mark the
 * matching swatch. Both taps and slider drags act only while the panel is active.
 */
package templatepanel;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.theme.GradientPalette;
import tabpanel.BaseTabPanel;
import util.DensityUtil;
import android.view.ViewGroup;

/**
 * Overlay tab of the template tools: "none" and a row of gradients laid over the whole poster,
 * with a slider for the overlay's opacity (shown while an overlay is on).
 */
public class OverlayPanel extends BaseTabPanel implements SwatchAdapter.OnSwatchClickListener {
    private final TemplateViewGroup templateView;
    /**
     * Position 0 holds null for "none" and every later position holds an int[] gradient; refresh
     * and onSwatchClick rely on this layout.
     */
    private final List<Object> swatches = new ArrayList<>();
    private final SwatchAdapter adapter;
    private final SeekBar opacityBar;
    private boolean active;

    public OverlayPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.templateView = templateView;
        // A null entry at position 0 is drawn hollow by the adapter and, when tapped, passes null
        // to setOverlayColors.
        swatches.add(null);
        swatches.addAll(Arrays.asList((Object[]) GradientPalette.GRADIENTS));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        opacityBar = new SeekBar(activity);
        // Progress runs from 0 to 100 and goes to setOverlayAlpha unchanged; updateOpacityBar
        // reads getOverlayAlpha back onto the same scale.
        opacityBar.setMax(100);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made by updateOpacityBar, so syncing the
                // slider never writes the value back to the template.
                if (fromUser && active) {
                    OverlayPanel.this.templateView.setOverlayAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int padding = DensityUtil.dp2px(activity, 16);
        opacityBar.setPadding(padding, 0, padding, 0);
        // -1 is MATCH_PARENT for the width, and the slider gets a fixed 40dp height.
        root.addView(opacityBar, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(activity, 40)));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The slider is added before the swatch row, so it sits above it.
        adapter = new SwatchAdapter(swatches, DensityUtil.dp2px(activity, 40), this);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view = root;
    }

    /** Whether this is the tab on screen; only then do taps and the slider change the overlay. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            // Resyncs on activation, because the overlay may have changed while another tab was
            // showing.
            refresh();
        }
    }

    @Override
    public void onSwatchClick(int position, Object value) {
        if (!active) {
            return;
        }
        // The cast lets the null "none" entry through as null; any other entry is a gradient
        // array.
        templateView.setOverlayColors((int[]) value);
        // Updated after the change, so the slider appears as soon as an overlay is picked and
        // hides when "none" is picked.
        updateOpacityBar();
    }

    private void updateOpacityBar() {
        // An overlay bitmap counts too, so the slider stays usable even when no gradient is set.
        boolean hasOverlay = templateView.getOverlayColors() != null || templateView.getOverlayBitmap() != null;
        // INVISIBLE rather than GONE keeps the slider's 40dp slot, so the swatch row does not
        // shift when it hides.
        opacityBar.setVisibility(hasOverlay ? View.VISIBLE : View.INVISIBLE);
        opacityBar.setProgress(templateView.getOverlayAlpha());
    }

    /** Marks the template's current overlay and shows its opacity. */
    @Override
    public void refresh() {
        int[] colors = templateView.getOverlayColors();
        // Starts at 0, the "none" swatch, only when the template has neither overlay colours nor a
        // bitmap; a bitmap-only overlay gives -1, so no swatch is marked.
        int selected = colors == null && templateView.getOverlayBitmap() == null ? 0 : -1;
        // Starts at 1 to skip the null entry, and does not run when colors is null; for example,
        // colors equal to the palette's third gradient marks position 3.
        for (int i = 1; i < swatches.size() && colors != null; i++) {
            if (Arrays.equals((int[]) swatches.get(i), colors)) {
                selected = i;
                break;
            }
        }
        adapter.setSelected(selected);
        // Keeps the slider's visibility and value in step with the marking each time the panel
        // refreshes.
        updateOpacityBar();
    }
}
