/*
 * Text view that works as a minimal spinner. It holds an array of entries and the selected index,
 * and each tap builds a new modal ListPopupWindow anchored to the view. A pick closes the popup,
 * updates the selection and the shown text, and calls the listener only when the index changed.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows the chosen entry of a list and opens the list in a popup when tapped.
 * Choosing another entry tells the listener with the entry's position; choosing the shown one
 * does nothing.
 */
public class CustomSpinner extends AppCompatTextView {
    /**
     * Starts empty, so a tap before setEntries opens nothing.
     */
    private CharSequence[] entries = new CharSequence[0];
    /**
     * Index into entries. It is only changed by setSelection, and only to a valid index.
     */
    private int selection;
    private AdapterView.OnItemClickListener listener;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showPopup());
    }

    /**
     * arrayRes is a string-array resource; the first entry is chosen.
     */
    public void setEntries(int arrayRes) {
        entries = getResources().getTextArray(arrayRes);
        setSelection(0);
    }

    public void setOnItemSelectListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int position) {
        // Out-of-range positions are ignored, leaving the previous selection and text in place.
        if (position >= 0 && position < entries.length) {
            selection = position;
            setText(entries[position]);
        }
    }

    private void showPopup() {
        if (entries.length == 0) {
            return;
        }
        // A new popup on every tap, so it always lists the current entries.
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (position != selection) {
                setSelection(position);
                if (listener != null) {
                    // The listener receives the popup's list as parent, not this view.
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        popup.show();
    }
}
