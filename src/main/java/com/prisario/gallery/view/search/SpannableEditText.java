/*
 * An EditText that turns its current text into search keys by splitting it at runs of whitespace.
 * It holds no keys of its own and builds a fresh list on every call.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box: what the user typed, split at spaces into search words.
 */
public class SpannableEditText extends AppCompatEditText {

    public SpannableEditText(Context context) {
        super(context);
    }

    public SpannableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The typed words (kind 0), in order, without empty ones. */
    public List<SearchKeyEntity> getKeys() {
        List<SearchKeyEntity> keys = new ArrayList<>();
        CharSequence text = getText();
        if (text == null) {
            return keys;
        }
        // Trimming first avoids a leading empty word from split, so "  red  car " gives red and
        // car. An all-blank text still splits into one empty string, which is dropped below.
        for (String word : text.toString().trim().split("\\s+")) {
            if (!word.isEmpty()) {
                keys.add(new SearchKeyEntity(0, word));
            }
        }
        return keys;
    }
}
