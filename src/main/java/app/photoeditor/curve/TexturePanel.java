/*
 * Offers two texture effects as tools of a ToolRowPanel. Both are built with 0 and start at their
 * own default intensity. The row only shows on selection while setPageSelected last passed true.
 * The first time each tool is chosen, its filter is handed to the host once for the life of the
 * panel.
 */
package app.photoeditor.curve;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.panel.FilterFragment;
import app.resources.IconRes;
import filter.FilterItem;
import filters.PixarFilter;
import filters.PixelizeFilter;

/**
 * Texture page of the adjust screen: the two texture effects, each with its strength on the seek
 * bar (0 is off). They take the host's two placeholder slots of the effect chain: the pixel cells
 * slot 14 (through removeAdjustment), the texture image slot 15 (through addAdjustment). An
 * effect goes into its slot the first time its tool is chosen.
 */
public class TexturePanel extends ToolRowPanel {
    /**
     * Index of the PixelizeFilter in items. That entry goes to removeAdjustment, and the other
     * goes to addAdjustment.
     */
    private static final int PIXELIZE = 0;

    private final FilterItem[] items;
    /**
     * One flag per entry of items, in the same order, set once a filter has been handed to the
     * host.
     */
    private final boolean[] installed = new boolean[2];
    /**
     * Icons by position, matching the order of items.
     */
    private final int[] icons = {IconRes.adjustSharpen, IconRes.adjustGrain};
    private boolean pageSelected;

    public TexturePanel(AppCompatActivity activity, FilterFragment editorHost) {
        super(activity, editorHost);
        items = new FilterItem[]{new PixelizeFilter(activity, 0), new PixarFilter(activity, 0)};
        for (FilterItem item : items) {
            item.setIntensity(item.getDefaultIntensity());
        }
    }

    /** The seek bar row shows while this page is the current one and a tool is chosen. */
    public void setPageSelected(boolean selected) {
        pageSelected = selected;
        // showRow also requires a chosen tool, so selecting the page before any tool is tapped
        // keeps the row hidden.
        showRow(selected);
    }

    @Override
    protected int getToolCount() {
        return items.length;
    }

    @Override
    protected FilterItem getTool(int position) {
        return items[position];
    }

    @Override
    protected void bindTool(ImageView icon, TextView title, int position) {
        icon.setImageResource(icons[position]);
        title.setText(items[position].getName());
    }

    @Override
    protected boolean showsRowOnSelect() {
        return pageSelected;
    }

    /** An effect goes into its slot the first time its tool is chosen. */
    @Override
    protected void onToolChosen(int index) {
        // Choosing the tool again does nothing here, so each filter reaches the host at most once.
        if (installed[index]) {
            return;
        }
        installed[index] = true;
        if (index == PIXELIZE) {
            editorHost.removeAdjustment(items[index]);
        } else {
            editorHost.addAdjustment(items[index]);
        }
    }
}
