/*
 * Drives an adjustment panel with a horizontal tool list. Row 0 opens a tone-curve editor that is
 * inflated lazily from a ViewStub in the host's content view. Every other row binds the bottom
 * seek bar to one filter item. Tapping a row sets selectedIndex, restyles the whole list and loads
 * that item's value into the seek bar. Seek bar changes write the value back into the item,
 * refresh its row and label, and ask the host to rebuild the preview. Curve edits are copied into
 * the first filter item in the same way.
 */
package app.photoeditor.curve;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.editor.curve.ColorAdjustButton;
import com.prisario.photoeditor.view.editor.curve.CurveView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import util.ScreenUtil;

import app.editor.adjust.CurveAdjustItem;
import app.editor.adjust.TemperatureAdjustItem;
import app.editor.adjust.TintAdjustItem;
import app.panel.BasePanel;
import app.editor.curve.CurveChannel;
import filter.FilterUtils;
import filter.FilterItem;
import app.editor.panel.FilterFragment;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import listener.SeekBarListener;

import java.util.List;

public class CurveAdjustPanel extends BasePanel implements ViewStub.OnInflateListener, View.OnClickListener, SeekBarListener {
    /**
     * Supplies the filter item list, the content view holding the anchor and curve stub, and
     * resetPreview().
     */
    private FilterFragment editorHost;
    private View anchorView;//锚点View，曲线面板显示时隐藏
    private RecyclerView toolList;
    private CenterLayoutManager layoutManager;
    private ToolAdapter adapter;//对应的Adapter
    private ViewStub curveStub;
    private ViewGroup curvePanel;
    private ColorAdjustButton rgbButton;
    private ColorAdjustButton redButton;
    private ColorAdjustButton greenButton;
    private ColorAdjustButton blueButton;
    private LinearLayout bottomBar;//bottombar容器
    private TextView valueLabel;//bottombar文本显示View
    private FilterSeekBar filterSeekBar;//bottombar控制进度View
    private CurveView curveView;
    private LinearLayout undoLayout;
    private LinearLayout resetLayout;
    /**
     * Stays -1 until a row other than 0 is tapped, because row 0 only opens the curve panel. Until
     * then, progress callbacks are ignored and the bottom bar stays hidden.
     */
    private int selectedIndex = -1;
    /**
     * The same list backs every adapter position, so it needs at least as many entries as the
     * adapter has icons.
     */
    private List items;
    private CurveAdjustItem selectedItem;

    public CurveAdjustPanel(AppCompatActivity activity, FilterFragment editorHost) {
        super(activity);
        this.editorHost = editorHost;
        this.items = editorHost.getFilterItems();
        // The first filter item must be a CurveAdjustItem, or this cast throws. The curve editor
        // writes its curves into this object.
        this.selectedItem = (CurveAdjustItem) items.get(0);
        initViews();
    }

    private void initViews() {
        //1、创建根布局
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelCurveAdjust, null);
        //2、toolList
        toolList = rootView.findViewById(ResourceIds.toolRecycler);
        toolList.setHasFixedSize(true);
        // Horizontal and not reversed, so adapter position 0 is the leftmost tool.
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        toolList.setLayoutManager(layoutManager);//设置布局管理器
        adapter = new ToolAdapter();
        toolList.setAdapter(adapter);//设置适配器
        //3、底部栏
        bottomBar = rootView.findViewById(ResourceIds.bottomBar);
        //4、底部重置按钮：恢复当前调节项的默认值
        bottomBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar only receives taps while it is VISIBLE, which needs selectedIndex > 0,
                // so the index is valid here. Progress is set only when it differs from the item's
                // default.
                FilterItem selectedItem = (FilterItem) items.get(selectedIndex);
                int value = FilterUtils.getDefaultValue(selectedItem);
                if (filterSeekBar.getProgress() != value) {
                    filterSeekBar.setProgress(value);
                }
            }
        });
        //5、文本显示
        valueLabel = (TextView) bottomBar.getChildAt(2);
        //6、控制条
        filterSeekBar = (FilterSeekBar) bottomBar.getChildAt(1);
        //7、设置控制条监听
        filterSeekBar.setProgressListener(this);
        //8、曲线面板出现时需要隐藏的锚点View
        anchorView = editorHost.getContentView().findViewById(ResourceIds.panelAnchor);
        //9、曲线控制view的ViewStub
        curveStub = editorHost.getContentView().findViewById(ResourceIds.curveStub);
        //10、设置StubView的填充监听
        curveStub.setOnInflateListener(this);
    }

    /**
     * The first show inflates the stub. Later calls only toggle visibility, so the inflated views
     * and their state survive between openings. The anchor and the bottom bar are always hidden
     * while the curve panel is showing.
     */
    private void showPanel(boolean show) {
        if (show) {
            anchorView.setVisibility(View.GONE);
            if (this.curvePanel == null) {
                //填充曲线面板布局
                curveStub.inflate();
            } else {
                this.curvePanel.setVisibility(View.VISIBLE);
            }
        } else {
            anchorView.setVisibility(View.VISIBLE);
            if (this.curvePanel != null) {
                this.curvePanel.setVisibility(View.GONE);
            }
        }
        setButtonsVisible(!show);
    }

    public void setButtonsVisible(boolean visible) {
        //未选中曲线以外的调节项时，不展示底部栏
        bottomBar.setVisibility(visible && selectedIndex > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (selectedIndex < 0) return;
        // The item value, row refresh, label and preview reset run as one block under the panel's
        // monitor.
        synchronized (this) {
            FilterItem item = (FilterItem) items.get(selectedIndex);
            FilterUtils.setValue(item, progress);
            // This is a full rebind without a payload, so the row's icon, title and value text are
            // all redrawn.
            adapter.notifyItemChanged(selectedIndex);
            boolean relative = FilterUtils.isRelative(item);
            // The same formatter as the row text is used, so the label and the row always show the
            // same string for a value.
            valueLabel.setText(FilterUtils.formatValue(progress, relative));
            editorHost.resetPreview();
        }
    }

    @Override
    public void onStartTracking(SeekBar seekBar) {

    }

    @Override
    public void onStopTracking(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each channel button acts like a radio button. A tap on the already-checked one returns
        // early, so the curve view's channel is not set again. Otherwise all four check states are
        // rewritten and the matching channel is passed to the curve view.
        if (id == ResourceIds.rgbButton) {
            if (rgbButton.isChecked()) return;
            rgbButton.setChecked(true);
            redButton.setChecked(false);
            greenButton.setChecked(false);
            blueButton.setChecked(false);
            curveView.setChannel(CurveChannel.RGB);
        } else if (id == ResourceIds.redButton) {
            if (redButton.isChecked()) return;
            rgbButton.setChecked(false);
            redButton.setChecked(true);
            greenButton.setChecked(false);
            blueButton.setChecked(false);
            curveView.setChannel(CurveChannel.R);
        } else if (id == ResourceIds.greenButton) {
            if (greenButton.isChecked()) return;
            rgbButton.setChecked(false);
            redButton.setChecked(false);
            greenButton.setChecked(true);
            blueButton.setChecked(false);
            curveView.setChannel(CurveChannel.G);
        } else if (id == ResourceIds.blueButton) {
            if (blueButton.isChecked()) return;
            rgbButton.setChecked(false);
            redButton.setChecked(false);
            greenButton.setChecked(false);
            blueButton.setChecked(true);
            curveView.setChannel(CurveChannel.B);
        } else if (id == ResourceIds.undoButton) {
            curveView.undo();
        } else if (id == ResourceIds.resetButton) {
            // After a reset, undo is enabled only if the curve view still reports history. Reset
            // is disabled once the curve is back at default. Disabled controls are drawn at 0.4
            // alpha.
            curveView.reset();
            undoLayout.setEnabled(curveView.canUndo());
            undoLayout.setAlpha(curveView.canUndo() ? 1f : 0.4f);
            resetLayout.setEnabled(!curveView.isDefault());
            resetLayout.setAlpha(curveView.isDefault() ? 0.4f : 1f);
        }
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        curvePanel = (ViewGroup) inflated;
        // The stub's parent must lay it out with FrameLayout params, or this cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) curvePanel.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The panel height is three quarters of the screen width, for example 1080 px wide gives
        // 810 px tall.
        layoutParams.height = (int) (ScreenUtil.getScreenWidth(activity) / 4f * 3f);
        curvePanel.setLayoutParams(layoutParams);
        inflated.findViewById(ResourceIds.curveTouchArea).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on this area is consumed, so taps do not fall through to views
                // beneath the panel.
                return true;
            }
        });
        rgbButton = inflated.findViewById(ResourceIds.rgbButton);
        redButton = inflated.findViewById(ResourceIds.redButton);
        greenButton = inflated.findViewById(ResourceIds.greenButton);
        blueButton = inflated.findViewById(ResourceIds.blueButton);
        rgbButton.setOnClickListener(this);
        redButton.setOnClickListener(this);
        greenButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        undoLayout = inflated.findViewById(ResourceIds.undoButton);
        undoLayout.setOnClickListener(this);
        resetLayout = inflated.findViewById(ResourceIds.resetButton);
        resetLayout.setOnClickListener(this);
        curveView = inflated.findViewById(ResourceIds.curveView);
        curveView.setOnCurveChangeListener(new CurveView.OnCurveChangeListener() {
            @Override
            public void onCurveChanged(float[] RGBCurve, float[] rCurve, float[] gCurve, float[] bCurve) {
                float[] RGB = selectedItem.getRgbCurve();
                float[] R = selectedItem.getRedCurve();
                float[] G = selectedItem.getGreenCurve();
                float[] B = selectedItem.getBlueCurve();
                // The loop length comes from the item's RGB array. Each item slot takes every
                // second value of the incoming arrays, at index i*2. For example, four slots copy
                // indices 0, 2, 4 and 6. Each incoming array therefore needs at least 2*length-1
                // values.
                for (int i = 0; i < RGB.length; i++) {
                    RGB[i] = RGBCurve[i * 2];
                    R[i] = rCurve[i * 2];
                    G[i] = gCurve[i * 2];
                    B[i] = bCurve[i * 2];
                }
                // The item recomputes from the new arrays first, and only then is the preview
                // rebuilt from it.
                selectedItem.updateCurves();
                editorHost.resetPreview();
                undoLayout.setEnabled(curveView.canUndo());
                undoLayout.setAlpha(curveView.canUndo() ? 1f : 0.4f);
                resetLayout.setEnabled(!curveView.isDefault());
                resetLayout.setAlpha(curveView.isDefault() ? 0.4f : 1f);
            }
        });
        // This sets the initial undo and reset state right after inflation, before any curve
        // change has fired.
        undoLayout.setEnabled(curveView.canUndo());
        undoLayout.setAlpha(curveView.canUndo() ? 1f : 0.4f);
        resetLayout.setEnabled(!curveView.isDefault());
        resetLayout.setAlpha(curveView.isDefault() ? 0.4f : 1f);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the curve panel is on screen. It then closes the panel and
        // restores the anchor and the bottom bar.
        if (curvePanel != null && curvePanel.isShown()) {
            showPanel(false);
            return true;
        }
        return false;
    }

    /**
     * Icons and titles come from the palette lists, and the item count follows the icon list. The
     * state of each row is read from the panel's items and selectedIndex.
     */
    class ToolAdapter extends RecyclerView.Adapter {
        //文字资源Id，滤镜名称
        private List titles;
        //滤镜图标
        private List icons;
        //选中效果颜色
        private int selectedColor;
        //正常效果颜色
        private int normalColor;

        public ToolAdapter() {
            selectedColor = ContextCompat.getColor(activity, ColorRes.toolSelected);
            normalColor = ContextCompat.getColor(activity, ColorRes.toolNormal);
            icons = ColorPalette.getIcons(true);
            titles = ColorPalette.getTitles(true);
        }

        private void notifyItemsChanged() {
            // Passing a payload routes every row through partialBind, which only recolours and
            // refreshes values. Icons and titles are not reloaded.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ToolViewHolder) holder, position);
        }

        public void bindViewHolder(ToolViewHolder holder, int position) {
            holder.bindItem(position);
        }

        public void partialBind(ToolViewHolder holder, int position, List payloads) {
            // With no payload, the base adapter falls back to the two-argument onBindViewHolder,
            // which does a full bindItem.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateState(position);
            }
        }

        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemCurveTool, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, List payloads) {
            partialBind((ToolViewHolder) viewHolder, pos, payloads);
        }
    }

    class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView title;
        private TextView valueText;

        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.toolIcon);
            title = itemView.findViewById(ResourceIds.toolTitle);
            valueText = itemView.findViewById(ResourceIds.toolValue);
            itemView.setOnClickListener(this);
        }

        private void bindItem(int position) {
            icon.setImageResource((Integer) adapter.icons.get(position));
            title.setText((Integer) adapter.titles.get(position));
            updateState(position);
        }

        private void updateState(int position) {
            // The selected row, and every other row, gets both its icon tint and its text colours
            // from the adapter's two colours.
            if (selectedIndex == position) {//选中滤镜
                icon.setColorFilter(adapter.selectedColor, PorterDuff.Mode.SRC_IN);
                title.setTextColor(adapter.selectedColor);
                valueText.setTextColor(adapter.selectedColor);
            } else {
                //未选中
                icon.setColorFilter(adapter.normalColor, PorterDuff.Mode.SRC_IN);
                title.setTextColor(adapter.normalColor);
                valueText.setTextColor(adapter.normalColor);
            }
            FilterItem item = (FilterItem) items.get(position);
            // Value text is hidden only for unselected rows at their default value, so the
            // selected row always shows its number, even at default.
            boolean hide = FilterUtils.isDefaultValue(item) && selectedIndex != position;
            //显示或隐藏数值文本
            valueText.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            //显示当前数值
            if (!hide) {
                int value = FilterUtils.getValue(item);
                boolean relative = FilterUtils.isRelative(item);
                valueText.setText(FilterUtils.formatValue(value, relative));
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Row 0 opens the curve panel without touching selectedIndex, so the previous seek bar
            // selection is kept for when the panel closes.
            if (position == 0) {
                showPanel(true);
            } else {
                selectedIndex = position;
                // All rows are refreshed, because the previously selected row must lose its
                // highlight too.
                adapter.notifyItemsChanged(); //更新所有Item的状态,会刷新所有的参数值
                FilterItem item = (FilterItem) items.get(position);//Item的具体值
                int selectedValue = FilterUtils.getValue(item);
                boolean relative = FilterUtils.isRelative(item);
                valueText.setText(FilterUtils.formatValue(selectedValue, relative));//刷新文字动态显示
                // Centring mode is set before progress, so the new value is interpreted with the
                // item's relative or absolute layout.
                filterSeekBar.setFromCenter(relative); //设置是否为相对值
                filterSeekBar.setProgress(selectedValue);
                if (item instanceof TemperatureAdjustItem) {
                    filterSeekBar.setGradientColors(filterSeekBar.getDefaultGradientColors());
                    // Temperature uses the seek bar's default gradient and tint uses a fixed
                    // two-colour gradient. Both use style 1, and every other item uses style 0.
                    filterSeekBar.setStyle(1);
                } else if (item instanceof TintAdjustItem) {
                    filterSeekBar.setGradientColors(0xff00c853, 0xffd500f9);
                    filterSeekBar.setStyle(1);
                } else {
                    filterSeekBar.setStyle(0);
                }
                //展示bottombar
                setButtonsVisible(true);
                // The scroll is posted, so it runs after the pending layout from the refresh. The
                // scroll target is read from selectedIndex when the runnable runs.
                toolList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(toolList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }
        }
    }
}
