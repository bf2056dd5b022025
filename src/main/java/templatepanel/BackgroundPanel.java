/*
 * Shows solid colours followed by gradients in one horizontal row of swatches, and applies a
 * tapped swatch to the template's background. The swatches list is shared with SwatchAdapter, so a
 * position means the same item in both. Taps act only while setActive(true) is in force, and
 * refresh marks whichever swatch equals the template's current background value.
 */
package templatepanel;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.theme.GradientPalette;
import color.ColorRepository;
import color.ColorValue;
import tabpanel.BaseTabPanel;
import util.DensityUtil;
import android.view.ViewGroup;

/**
 * Background tab of the template tools: a row of solid colours and gradients; a tap puts the
 * swatch behind the template's photos.
 */
public class BackgroundPanel extends BaseTabPanel implements SwatchAdapter.OnSwatchClickListener {
    private final TemplateViewGroup templateView;
    /**
     * Holds Integer colours first, then int[] gradients, so a solid colour always sits at a lower
     * position than any gradient.
     */
    private final List<Object> swatches = new ArrayList<>();
    private final SwatchAdapter adapter;
    private boolean active;

    public BackgroundPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.templateView = templateView;
        // Each repository item is cast to ColorValue and only its colour int is kept, so the list
        // holds Integer values that equals can compare.
        for (Object value : ColorRepository.getInstance(activity).getSolidColors()) {
            swatches.add(((ColorValue) value).getColor());
        }
        // The cast to Object[] makes asList take each gradient array as one element, rather than
        // treating the whole palette as a single item.
        swatches.addAll(Arrays.asList((Object[]) GradientPalette.GRADIENTS));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Each swatch is 40dp square, converted to pixels for the adapter.
        adapter = new SwatchAdapter(swatches, DensityUtil.dp2px(activity, 40), this);
        recyclerView.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // Centred vertically in the frame, so the row sits in the middle of whatever height the
        // tab gets.
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));
        // view is the page's root, inherited from BasePage.
        view = root;
    }

    /** Whether this is the tab on screen; only then do taps change the background. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            // Resyncs the marked swatch on activation, because the background may have changed
            // while another tab was showing.
            refresh();
        }
    }

    @Override
    public void onSwatchClick(int position, Object value) {
        // An inactive tab leaves the template's background unchanged.
        if (!active) {
            return;
        }
        // The value's type decides the call: an Integer sets a plain colour and an int[] sets a
        // gradient, matching the two kinds added in the constructor.
        if (value instanceof Integer) {
            templateView.setBackgroundColorValue((Integer) value);
        } else if (value instanceof int[]) {
            templateView.setBackgroundGradient((int[]) value);
        }
    }

    /** Marks the swatch of the template's current background. */
    @Override
    public void refresh() {
        Object background = templateView.getBackgroundValue();
        // Stays -1 when no swatch matches, for example a background not taken from this list, and
        // then no swatch gets the thick ring.
        int selected = -1;
        for (int i = 0; i < swatches.size(); i++) {
            Object value = swatches.get(i);
            // Integer.equals compares values, so a colour matches by number; int[] equals only
            // compares identity, so a gradient needs Arrays.equals, for example a new {red, blue}
            // array still matches the palette's {red, blue}.
            if (value.equals(background) || (value instanceof int[] && background instanceof int[]
                    && Arrays.equals((int[]) value, (int[]) background))) {
                selected = i;
                // The first match wins, so if a colour appears twice the lower position is marked.
                break;
            }
        }
        adapter.setSelected(selected);
    }
}
