/*
 * Restores a caret or a range on a Spannable through android.text.Selection, choosing the call by
 * which of the saved bounds are non-negative.
 */
package emoji;

import android.text.Selection;
import android.text.Spannable;

/**
 * Puts a text's selection back where it was after emoji processing replaced spans in it.
 */
final class EmojiSelection {

    private EmojiSelection() {
    }

    /** A negative end keeps only the cursor at start; both negative leave the selection as it is. */
    static void updateSelection(Spannable text, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(text, start, end);
        } else if (start >= 0) {
            // Example: start 3 and end -1 put a caret at 3.
            Selection.setSelection(text, start);
        } else if (end >= 0) {
            // Only end is valid here, so the caret goes to end; for example, start -1 and end 5
            // give a caret at 5.
            Selection.setSelection(text, end);
        }
    }
}
