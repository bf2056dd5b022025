/*
 * Value type for one search term and its kind, used where keys are compared or kept in hashed
 * collections.
 */
package com.prisario.gallery.entity;

import android.text.TextUtils;

/**
 * A search word and its kind: 0 typed by the user, 1 a date, 2 a place, 3 videos, 4 images,
 * 5 GIFs. Equal when kind and word are equal.
 */
public class SearchKeyEntity {

    private final int type;
    private String keyword;

    public SearchKeyEntity(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getText() {
        return keyword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchKeyEntity)) {
            return false;
        }
        SearchKeyEntity other = (SearchKeyEntity) o;
        // TextUtils.equals treats two null words as equal, so a key with no word matches another
        // key of the same kind with no word.
        return type == other.type && TextUtils.equals(keyword, other.keyword);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; keyword can change through setKeyword, so a key
        // should not be changed while it sits in a hash set or map.
        return 31 * type + (keyword == null ? 0 : keyword.hashCode());
    }
}
