/*
 * Builds a small popup list in code, with no layout file, that holds two text rows. Clicking a row
 * dismisses the popup and reports a mode number to the listener given at construction. The same
 * PopupWindow is reused across show and dismiss calls. setSelectedMode only recolours the rows, so
 * it can be called before or after showing.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.Strings;
import resources.Colors;
import util.DensityUtil;

/**
 * Drop-down with the two brush modes of the cut-out screen: 1 is the default mode, 2 the
 * alternate one. The selected mode is drawn in the accent colour; picking a row tells the
 * listener and closes the menu.
 */
public class ModeMenu {

    public interface OnModeSelectListener {
        void onModeSelected(int mode);
    }

    private final PopupWindow popupWindow;
    private final TextView defaultItem;
    private final TextView alternateItem;
    /**
     * Resolved once from the accent colour resource in the constructor and reused by
     * setSelectedMode.
     */
    private final int selectedColor;

    public ModeMenu(Context context, final OnModeSelectListener listener) {
        selectedColor = ContextCompat.getColor(context, Colors.accent);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        // Dark grey with alpha 0xEE, so the panel is slightly see-through; corners are rounded by
        // 6 dp.
        background.setColor(0xEE333333);
        background.setCornerRadius(DensityUtil.dp2px(context, 6.0f));
        content.setBackground(background);
        defaultItem = createItem(context, content, Strings.mode_default);
        alternateItem = createItem(context, content, Strings.mode_alternate);
        // The final true makes the popup focusable, so it takes key and touch focus and the back
        // key can close it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with focus, this lets a touch outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        defaultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the menu is already closed when the listener runs.
                popupWindow.dismiss();
                listener.onModeSelected(1);
            }
        });
        alternateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onModeSelected(2);
            }
        });
    }

    /**
     * Rows are appended in call order, so the default row sits above the alternate one. Padding is
     * 16 dp at the sides and 10 dp top and bottom, and text is 14 sp.
     */
    private static TextView createItem(Context context, LinearLayout parent, int textRes) {
        TextView item = new TextView(context);
        int padH = DensityUtil.dp2px(context, 16.0f);
        int padV = DensityUtil.dp2px(context, 10.0f);
        item.setPadding(padH, padV, padH, padV);
        item.setText(textRes);
        item.setTextSize(14.0f);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setSelectedMode(int mode) {
        // Any mode other than 1 or 2 leaves both rows white. Both rows are also white until this
        // is first called.
        defaultItem.setTextColor(mode == 1 ? selectedColor : Color.WHITE);
        alternateItem.setTextColor(mode == 2 ? selectedColor : Color.WHITE);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Opens the menu just below the anchor.
     */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
