/*
 * Edits the text sticker currently selected in stickerView through eleven buttons and a grid of
 * text style presets. Each button click builds a Runnable that runWithHistory runs, optionally
 * wrapped in a StickerSnapshot for undo, and runWithHistory always ends with refreshSelection.
 * refreshSelection reads the sticker back into the buttons' selected states and rebinds the preset
 * highlight, and those selected states are what onClick later checks to skip re-applying the
 * active style or alignment. Presets come from TextLayerUtils.loadTextConfigs; tapping one sets
 * the sticker's text config and then asks the ToolPanel callback to reload its panels.
 */
package app.panel2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.panel.BasePanel;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.history.HistoryManager;
import app.history.StickerSnapshot;
import app.layer.StickerItem;
import app.layer.TextLayerUtils;
import app.resources.ResourceColors;
import app.resources.ResourceDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import gallery.glide.ImageLoader;
import common.ColorUtil;
import util.DensityUtil;

import com.prisario.photoeditor.entity.TextConfig;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.List;

import panel.ToolPanel;

public class TextStylePanel extends BasePanel implements View.OnClickListener {
    private ImageView regularButton;
    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView boldItalicButton;

    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;

    private ImageView shadowButton;
    private ImageView strokeButton;
    private ImageView underlineButton;
    private ImageView strikeButton;
    private StickerView stickerView;
    private RecyclerView styleList;
    private StyleAdapter styleAdapter;
    /**
     * TextConfig presets; null until onDataLoaded, and getItemCount reports zero items while it is
     * null.
     */
    private List styles;
    /**
     * Used only after a preset is applied, to call reloadPanels.
     */
    private ToolPanel callback;
    /**
     * When false, changes are applied and redrawn without any history record.
     */
    private boolean recordHistory;

    public TextStylePanel(AppCompatActivity activity, ToolPanel callback, StickerView stickerView, boolean recordOperation) {
        super(activity);
        this.callback = callback;
        this.stickerView = stickerView;
        this.recordHistory = recordOperation;
        initViews();
        // Syncs the buttons with whatever sticker is already selected when the panel is built.
        refreshSelection();
    }

    private void refreshSelection() {
        // With no current sticker every button keeps its present state and only the preset grid is
        // rebound.
        StickerItem item;
        if (stickerView.getCurrentSticker() != null) {
            item = this.stickerView.getCurrentSticker();
            // Exactly one style button ends up selected for the four handled values. ITALIC and
            // BOLD_ITALIC match what onClick passes for italic and bold italic, so each button and
            // its setter stay paired. Any other value leaves the previous selection.
            int style = item.getTypefaceStyle();
            if (style == Typeface.NORMAL) {
                regularButton.setSelected(true);
                boldButton.setSelected(false);
                italicButton.setSelected(false);
                boldItalicButton.setSelected(false);
            } else if (style == Typeface.BOLD) {
                regularButton.setSelected(false);
                boldButton.setSelected(true);
                italicButton.setSelected(false);
                boldItalicButton.setSelected(false);
            } else if (style == Typeface.ITALIC) {
                regularButton.setSelected(false);
                boldButton.setSelected(false);
                italicButton.setSelected(true);
                boldItalicButton.setSelected(false);
            } else if (style == Typeface.BOLD_ITALIC) {
                regularButton.setSelected(false);
                boldButton.setSelected(false);
                italicButton.setSelected(false);
                boldItalicButton.setSelected(true);
            }

            // Left maps to ALIGN_NORMAL and right to ALIGN_OPPOSITE, the same values onClick sets,
            // so a left-aligned sticker selects exactly the left button; any other value leaves
            // the alignment buttons unchanged.
            Layout.Alignment align = item.getAlignment();
            if (align == Layout.Alignment.ALIGN_NORMAL) {
                alignLeftButton.setSelected(true);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
            } else if (align == Layout.Alignment.ALIGN_CENTER) {
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(true);
                alignRightButton.setSelected(false);
            } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(true);
            }

            // The four effects are independent flags, so any mix of them can be selected at once.
            shadowButton.setSelected(item.isShadow());
            strokeButton.setSelected(item.isStroke());
            underlineButton.setSelected(item.isUnderline());
            strikeButton.setSelected(item.isStrike());
        }

        // Runs even with no sticker, so in that case every preset loses its highlight.
        styleAdapter.notifyStyleChanged();
    }

    private void initViews() {
        this.contentView = this.activity.getLayoutInflater().inflate(ResourceIdsMain.layoutTextStylePanel, null);
        // 字体风格
        this.regularButton = this.contentView.findViewById(ResourceIds.textStyleRegular);
        this.boldButton = this.contentView.findViewById(ResourceIds.textStyleBold);
        this.italicButton = this.contentView.findViewById(ResourceIds.textStyleItalic);
        this.boldItalicButton = this.contentView.findViewById(ResourceIds.textStyleBoldItalic);
        regularButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        boldItalicButton.setOnClickListener(this);

        // 对齐方式
        this.alignLeftButton = this.contentView.findViewById(ResourceIds.textAlignLeft);
        this.alignCenterButton = this.contentView.findViewById(ResourceIds.textAlignCenter);
        this.alignRightButton = this.contentView.findViewById(ResourceIds.textAlignRight);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);

        // 特殊效果
        this.shadowButton = this.contentView.findViewById(ResourceIds.textShadow);
        this.strokeButton = this.contentView.findViewById(ResourceIds.textStroke);
        this.underlineButton = this.contentView.findViewById(ResourceIds.textUnderline);
        this.strikeButton = this.contentView.findViewById(ResourceIds.textStrike);
        shadowButton.setOnClickListener(this);
        strokeButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);

        // One ColorStateList instance, built from white and the textButtonTint color, is shared by
        // all eleven buttons.
        final ColorStateList imgCsl = ColorUtil.createColorStateList(Color.WHITE,
                ContextCompat.getColor(this.activity, ResourceColors.textButtonTint));
        ImageViewCompat.setImageTintList(regularButton, imgCsl);
        ImageViewCompat.setImageTintList(boldButton, imgCsl);
        ImageViewCompat.setImageTintList(italicButton, imgCsl);
        ImageViewCompat.setImageTintList(boldItalicButton, imgCsl);
        ImageViewCompat.setImageTintList(alignLeftButton, imgCsl);
        ImageViewCompat.setImageTintList(alignCenterButton, imgCsl);
        ImageViewCompat.setImageTintList(alignRightButton, imgCsl);
        ImageViewCompat.setImageTintList(shadowButton, imgCsl);
        ImageViewCompat.setImageTintList(strokeButton, imgCsl);
        ImageViewCompat.setImageTintList(underlineButton, imgCsl);
        ImageViewCompat.setImageTintList(strikeButton, imgCsl);

        styleList = this.contentView.findViewById(ResourceIds.textStyleList);
        // The 8 dp spacing is converted to pixels for the device density before the decoration is
        // added.
        styleList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(
                this.activity, 8.0f)));
        styleList.setHasFixedSize(true);
        styleList.setLayoutManager(new GridLayoutManager(this.activity, 3));
        styleAdapter = new StyleAdapter();
        styleList.setAdapter(styleAdapter);
        // Loading starts after the adapter is set, so the notifyDataSetChanged in onDataLoaded
        // reaches the grid.
        loadData();
    }

    /**
     * Holds a snapshot only while a recorded change is in progress; runWithHistory sets it back to
     * null right after handing it to HistoryManager.
     */
    private StickerSnapshot historyAction;

    /**
     * Same before, run, invalidate, after order as the font panel, so the record holds both sides
     * of the change, but here refreshSelection runs afterwards whether or not history is recorded.
     * That refresh keeps the buttons' selected states current, which the next onClick relies on
     * for its early returns.
     */
    public void runWithHistory(final StickerItem stickerDrawView, final Runnable operation) {
        if (!recordHistory) {
            operation.run();
            stickerView.invalidate();
        } else {
            historyAction = new StickerSnapshot(stickerDrawView);
            historyAction.saveBeforeState();
            operation.run();
            stickerView.invalidate();
            historyAction.saveAfterState();
            HistoryManager.getInstance().addRecord(historyAction);
            historyAction = null;
        }
        refreshSelection();
    }

    @Override
    protected Object loadInBackground(Object params) {
        return TextLayerUtils.loadTextConfigs(this.activity);
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        styles = (List) result;
        styleAdapter.notifyDataSetChanged();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
    }

    @Override
    public void onClick(View v) {
        // With no sticker selected, clicks are ignored and nothing is recorded.
        if (stickerView.getCurrentSticker() == null) {
            return;
        }

        final StickerItem sticker = this.stickerView.getCurrentSticker();
        final Runnable operation;
        // In the style and alignment branches the early return skips the button that already
        // matches the sticker, so tapping it again changes nothing and adds no history record.
        if (v.getId() == ResourceIds.textStyleRegular) {
            if (regularButton.isSelected()) {
                return;
            }
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setTypefaceStyle(Typeface.NORMAL).refreshLayout();
                }
            };
        } else if (v.getId() == ResourceIds.textStyleBold) {
            if (boldButton.isSelected()) {
                return;
            }
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setTypefaceStyle(Typeface.BOLD).refreshLayout();
                }
            };
        } else if (v.getId() == ResourceIds.textStyleItalic) {
            if (italicButton.isSelected()) {
                return;
            }
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setTypefaceStyle(Typeface.ITALIC).refreshLayout();
                }
            };
        } else if (v.getId() == ResourceIds.textStyleBoldItalic) {
            if (boldItalicButton.isSelected()) {
                return;
            }
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setTypefaceStyle(Typeface.BOLD_ITALIC).refreshLayout();
                }
            };
        } else if (v.getId() == ResourceIds.textAlignLeft) {
            if (alignLeftButton.isSelected()) {
                return;
            }
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL).refreshLayout();
                }
            };
        } else if (v.getId() == ResourceIds.textAlignCenter) {
            if (alignCenterButton.isSelected()) {
                return;
            }
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_CENTER).refreshLayout();
                }
            };
        } else if (v.getId() == ResourceIds.textAlignRight) {
            if (alignRightButton.isSelected()) {
                return;
            }
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE).refreshLayout();
                }
            };
        } else if (v.getId() == ResourceIds.textShadow) {
            // The effect buttons have no such check: each tap flips the flag, e.g. shadow off,
            // tap, on, tap, off, and each tap is recorded separately when history is on. These
            // operations do not call refreshLayout; the redraw comes from the invalidate in
            // runWithHistory.
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setShadow(!sticker.isShadow());
                }
            };
        } else if (v.getId() == ResourceIds.textStroke) {
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setStroke(!sticker.isStroke());
                }
            };
        } else if (v.getId() == ResourceIds.textUnderline) {
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setUnderline(!sticker.isUnderline());
                }
            };
        } else if (v.getId() == ResourceIds.textStrike) {
            operation = new Runnable() {
                @Override
                public void run() {
                    sticker.setStrike(!sticker.isStrike());
                }
            };
        } else {
            // An unknown view id runs nothing.
            return;
        }
        // The operation acts on the sticker captured above, not on whatever is current when it
        // runs.
        runWithHistory(sticker, operation);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void refresh() {
        // Re-reads the current sticker into the buttons and the preset highlight without reloading
        // the presets.
        refreshSelection();
    }

    private class StyleAdapter extends RecyclerView.Adapter {
        public StyleAdapter() {
        }

        // Rebinds only the selection state of every item
        private void notifyStyleChanged() {
            // The "check" payload sends each rebind to updateSelection, so preview icons are not
            // loaded again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return styles == null ? 0 : styles.size();
        }

        public void bindItem(StyleViewHolder holder, int position) {
            holder.bind(position);
        }

        public void bindItemWithPayload(StyleViewHolder holder, int position,
                List payloads) {
            // An empty payload list means a full rebind: the three-argument onBindViewHolder of
            // RecyclerView.Adapter forwards to the two-argument one, which reaches bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StyleViewHolder(LayoutInflater.from(TextStylePanel.this.activity).inflate(ResourceIdsMain.layoutTextStyleItem,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((StyleViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayload((StyleViewHolder) holder, position, payloads);
        }
    }

    private class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private TextConfig style;

        public StyleViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ResourceIds.textStyleItemThumb);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // style must be set before updateSelection, which compares it with the sticker's
            // config.
            this.style = (TextConfig) styles.get(position);
            ImageLoader.loadImage(TextStylePanel.this.activity, style.getPreviewIcon(), this.thumb);
            updateSelection(position);
        }

        public void updateSelection(int position) {
            StickerItem item = stickerView.getCurrentSticker();
            // Selected only when the sticker has a config equal to this preset; no sticker or a
            // null config means unselected.
            boolean selected = item != null && item.getTextConfig() != null ? this.style.equals(item.getTextConfig())
                    : false;
            ((FrameLayout) itemView).setForeground(selected ? ContextCompat.getDrawable(
                    TextStylePanel.this.activity, ResourceDrawables.textStyleSelectedForeground)
                    : null);
        }

        @Override
        public void onClick(View v) {
            final StickerItem item = stickerView.getCurrentSticker();
            if (item == null) {
                return;
            }
            // There is no check for the preset already applied, so tapping it again still runs the
            // operation and, when history is on, adds a record.
            runWithHistory(item, new Runnable() {
                @Override
                public void run() {
                    item.setTextConfig(style);
                    stickerView.invalidate();
                }
            });
            styleAdapter.notifyStyleChanged();
            callback.reloadPanels();
        }
    }
}
