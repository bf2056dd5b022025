/*
 * Fills the tool row of ToolRowPanel from the host's filter list and pairs each item by position
 * with an icon and title from ColorPalette. The row always shows on selection. Reset is offered
 * whenever the seek bar's progress differs from the item's default, and the seek bar gets a
 * gradient for the two gradient item types.
 */
package app.photoeditor.curve;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welmerix.common.view.seekbar.FilterSeekBar;

import adjust.DefaultGradientItem;
import adjust.RainbowGradientItem;
import app.editor.panel.FilterFragment;
import app.theme.ColorPalette;
import filter.FilterItem;
import filter.FilterUtils;

import java.util.List;

/**
 * Basic page of the adjust screen: the single-value adjustments (every item of the host's filter
 * list after the tone curve) in a row of tools, and a seek bar for the chosen one. The seek bar
 * row shows once a tool is chosen; moving it redraws the preview.
 */
public class BasicPanel extends ToolRowPanel {
    /** The host's list holds the tone curve first; this page starts after it. */
    private static final int FIRST_ITEM = 1;

    private final List<FilterItem> items;
    private final List<Integer> icons;
    private final List<Integer> titles;

    public BasicPanel(AppCompatActivity activity, FilterFragment editorHost) {
        super(activity, editorHost);
        this.items = editorHost.getFilterItems();
        this.icons = ColorPalette.getIcons(false);
        this.titles = ColorPalette.getTitles(false);
    }

    /**
     * Shows or hides the seek bar row; it only shows while a tool is chosen.
     */
    public void showPanel(boolean show) {
        showRow(show);
    }

    @Override
    protected int getToolCount() {
        // The count is bounded by both lists. For example, 12 icons and 10 items give min(12, 9) =
        // 9 tools, so no position reads past either list.
        return Math.min(icons.size(), items.size() - FIRST_ITEM);
    }

    @Override
    protected FilterItem getTool(int position) {
        // Shifts the row position past the tone curve, so position 0 reads items[1].
        return items.get(position + FIRST_ITEM);
    }

    @Override
    protected void bindTool(ImageView icon, TextView title, int position) {
        icon.setImageResource(icons.get(position));
        title.setText(titles.get(position));
    }

    @Override
    protected boolean showsRowOnSelect() {
        return true;
    }

    @Override
    protected boolean canReset(FilterItem item, int progress) {
        // Compares the seek bar's current progress rather than the item's stored value, replacing
        // the base class check.
        return progress != FilterUtils.getDefaultValue(item);
    }

    @Override
    protected boolean isFromCenter(FilterItem item) {
        return FilterUtils.isFromCenter(item);
    }

    @Override
    protected void styleSeekBar(FilterSeekBar seekBar, FilterItem item) {
        // The seek bar is shared across tools, so the plain case must set style 0 to undo the
        // gradient style a previous tool may have left.
        if (item instanceof RainbowGradientItem) {
            seekBar.setGradientColors(seekBar.getRainbowGradientColors());
            seekBar.setStyle(1);
        } else if (item instanceof DefaultGradientItem) {
            seekBar.setGradientColors(seekBar.getDefaultGradientColors());
            seekBar.setStyle(1);
        } else {
            seekBar.setStyle(0);
        }
    }
}
