/*
 * A horizontal box holding a scrollable row of key chips followed by a single-line text field.
 * Keys are kept in a list and mirrored one for one by chip views in keyContainer, and addKey,
 * removeKey and setText change both together. Every change that leaves keys behind calls
 * startSearchTask, and one that leaves neither keys nor text calls onSearchDismissed, as the text
 * watcher also does when the field is emptied. The editable and collapsed flags together decide
 * whether the field can take focus.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.StringRes;

import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box made of key chips followed by a text field. Picking a suggestion or confirming typed
 * text adds a key and starts a search; tapping a chip removes its key. When no key and no text is
 * left the search is dismissed.
 */
public class SearchView extends LinearLayout {

    /**
     * Told when a search should run for the current keys, and when the search was cleared.
     */
    public interface SearchListener {
        void startSearchTask();

        void onSearchDismissed();

        /**
         * The user submitted the typed text; it goes into the search history.
         */
        void saveSearchHistory(String text);
    }

    /**
     * Kept in the same order as the chips in keyContainer.
     */
    private final List<SearchKeyEntity> keys = new ArrayList<>();
    private final LinearLayout keyContainer;
    private final EditText editText;
    private SearchListener listener;
    /**
     * Starts collapsed, so the field cannot be typed in until setCollapsed(false) or expand() is
     * called.
     */
    private boolean collapsed = true;
    private boolean editable = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        keyContainer = new LinearLayout(context);
        keyContainer.setOrientation(HORIZONTAL);
        keyContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(keyContainer);
        addView(scrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(StringRes.search);
        editText.setBackground(null);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every edit that empties the field while no key is held, including
                // clearing it by backspace.
                if (s.length() == 0 && keys.isEmpty() && listener != null) {
                    listener.onSearchDismissed();
                }
            }
        });
        // Weight 1 gives the field whatever width the chip row, which wraps its content, leaves
        // over.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * A box that is not editable takes keys only from suggestions; its text field shows the hint
     * but cannot be typed in until the box is expanded.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        updateTextField();
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        updateTextField();
    }

    /**
     * Opens the box for typing and runs the search again for the keys it holds.
     */
    public void expand() {
        // Sets the field directly and lets setCollapsed apply both flags in one updateTextField
        // call.
        editable = true;
        setCollapsed(false);
        if (!keys.isEmpty() && listener != null) {
            listener.startSearchTask();
        }
    }

    /**
     * The keys in the box, in the order they were added; the list is the box's own.
     */
    public List<SearchKeyEntity> getKeys() {
        return keys;
    }

    /**
     * The keys' words and the typed text, separated by spaces.
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        // Example: keys "cat" and "dog" with typed text " sea " give "cat dog sea". Keys
        // contribute getKeyword here, while chips show getText.
        for (SearchKeyEntity key : keys) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(key.getKeyword());
        }
        String typed = editText.getText().toString().trim();
        if (typed.length() > 0) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(typed);
        }
        return builder.toString();
    }

    /**
     * Replaces the box's content with the given text and no keys; an empty text dismisses the
     * search.
     */
    public void setText(String text) {
        keys.clear();
        keyContainer.removeAllViews();
        editText.setText(text);
        if (TextUtils.isEmpty(text) && listener != null) {
            listener.onSearchDismissed();
        }
    }

    /**
     * Adds a key (ignored when already there) and starts a search.
     */
    public void addKey(SearchKeyEntity key) {
        // Duplicates are judged by SearchKeyEntity.equals, so two keys that count as equal yield
        // only one chip.
        if (key == null || keys.contains(key)) {
            return;
        }
        keys.add(key);
        keyContainer.addView(createChip(key));
        // The text is cleared after the key is added, so the watcher does not dismiss the search,
        // because keys is no longer empty.
        editText.setText("");
        if (listener != null) {
            listener.startSearchTask();
        }
    }

    private void removeKey(SearchKeyEntity key, View chip) {
        // Removes the first equal key from the list and exactly this chip view from the row.
        keys.remove(key);
        keyContainer.removeView(chip);
        if (listener != null) {
            // Text still typed in the field keeps the search alive after the last chip goes.
            if (keys.isEmpty() && editText.length() == 0) {
                listener.onSearchDismissed();
            } else {
                listener.startSearchTask();
            }
        }
    }

    private TextView createChip(SearchKeyEntity key) {
        TextView chip = new TextView(getContext());
        chip.setText(key.getText());
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 6 dp horizontal and 3 dp vertical padding; at density 2 that is 12 px and 6 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        // A click removes both the key and the chip that shows it.
        chip.setOnClickListener(v -> removeKey(key, v));
        return chip;
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A hardware Enter counts only on key down, so its up event does not submit a second time.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            return false;
        }
        String text = editText.getText().toString().trim();
        // Typed text, spaces included, becomes a single key built with 0, so "red car" is one key
        // and not two.
        if (text.length() > 0) {
            if (listener != null) {
                listener.saveSearchHistory(text);
            }
            addKey(new SearchKeyEntity(0, text));
        }
        // The keyboard is hidden and the action consumed even when the field was empty.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        return true;
    }

    private void updateTextField() {
        // Typing needs both flags: editable and not collapsed.
        boolean typing = editable && !collapsed;
        editText.setFocusable(typing);
        editText.setFocusableInTouchMode(typing);
        editText.setCursorVisible(typing);
    }
}
