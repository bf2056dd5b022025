/*
 * Maps a text layer's look and matrix into a PhotoEditState record and back. Only part of the Data
 * is carried: text, font, text color, bold and italic, underline, alignment, and the background,
 * shadow and glow colors. restoreInfo edits a copy taken from getData and writes it back with
 * setData, so the layout is rebuilt before the matrix is set.
 */
package app.layer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;

import app.editor.model.PhotoEditState;

/**
 * The collage's text sticker: a text layer whose text, font, colour, style, alignment and matrix
 * can be written to and read back from a draft's {@link PhotoEditState}.
 */
public class TextSticker extends StickerItem {

    public TextSticker(Context context, int type) {
        super(context, type);
    }

    @Override
    public TextSticker setText(String text) {
        super.setText(text);
        return this;
    }

    /** The draft record of this sticker. */
    public PhotoEditState saveInfo() {
        Data data = getData();
        PhotoEditState state = new PhotoEditState();
        state.setText(data.text);
        state.setFont(data.font);
        state.setTextColor(data.textColor);
        // The style is split into two booleans by bit masks, so BOLD_ITALIC sets both.
        state.setBold((data.typefaceStyle & Typeface.BOLD) != 0);
        state.setItalic((data.typefaceStyle & Typeface.ITALIC) != 0);
        state.setUnderline(data.underline);
        // Alignment is stored as its enum ordinal. restoreInfo maps it back and ignores numbers
        // out of range.
        state.setAlignment(data.alignment.ordinal());
        state.setBackgroundColor(data.backgroundColor);
        state.setShadowColor(data.shadowColor);
        state.setGlowColor(data.glowColor);
        float[] values = new float[9];
        getMatrix().getValues(values);
        state.setMatrix(values);
        return state;
    }

    /** Restores text, look and placement from a draft record. */
    public void restoreInfo(PhotoEditState state) {
        // Starts from the current data, so fields the record does not carry keep their values.
        Data data = getData();
        data.text = state.getText() == null ? "" : state.getText();
        data.font = state.getFont();
        data.textColor = state.getTextColor();
        // Rebuilds the style from the two flags: bold and italic give BOLD | ITALIC, which is
        // BOLD_ITALIC, and neither gives 0 (NORMAL).
        data.typefaceStyle = (state.isBold() ? Typeface.BOLD : 0) | (state.isItalic() ? Typeface.ITALIC : 0);
        data.underline = state.isUnderline();
        Layout.Alignment[] alignments = Layout.Alignment.values();
        if (state.getAlignment() >= 0 && state.getAlignment() < alignments.length) {
            data.alignment = alignments[state.getAlignment()];
        }
        // A null color in the record keeps the current one. Colors go straight into data without
        // the setters, so flags such as hasBackground keep their values.
        if (state.getBackgroundColor() != null) {
            data.backgroundColor = state.getBackgroundColor();
        }
        if (state.getShadowColor() != null) {
            data.shadowColor = state.getShadowColor();
        }
        if (state.getGlowColor() != null) {
            data.glowColor = state.getGlowColor();
        }
        // Copies and refreshes, so the layout and bounds follow before the matrix is restored.
        setData(data);
        if (state.getMatrix() != null) {
            getMatrix().setValues(state.getMatrix());
        }
    }
}
