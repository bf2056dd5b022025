/*
 * Single-choice group over CheckableItem views found by id. check(id) unchecks the view with the
 * stored id, checks the view with the new id, and stores the id, notifying the SelectionListener
 * only when the stored id changes. onFinishInflate makes direct CheckableItem children send their
 * clicks to check with their own id. An initial id from the checkedId attribute is also applied
 * there, once the children exist.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.Styleables;

import checkable.CheckableItem;
import checkable.SelectionEvent;
import checkable.SelectionListener;

public class RadioCustomGroup extends LinearLayout implements SelectionEvent, View.OnClickListener {

    public RadioCustomGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * NO_ID means nothing is checked.
     */
    private int checkedId = View.NO_ID;
    public RadioCustomGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.RadioCustomGroup);

        final int id = array.getResourceId(
                Styleables.RadioCustomGroup_checkedId,
                View.NO_ID
        );
        if (id != View.NO_ID) {
            checkedId = id;
        }
        array.recycle();
    }

    private void setChildChecked(int id, boolean checked) {
        // findViewById searches this view's whole subtree. An id that is missing or does not
        // belong to a CheckableItem is ignored.
        View view = findViewById(id);
        if (view instanceof CheckableItem) {
            CheckableItem checkable = (CheckableItem) view;
            checkable.setChecked(checked);
        }
    }
    public void setOnCheckedChangeListener(@Nullable SelectionListener value) {
        listener = value;
    }
    private SelectionListener listener;

    private void dispatchCheckedChange(int id) {
        // An unchanged id produces no notification.
        if (checkedId != id) {
            checkedId = id;
            SelectionListener listener = this.listener;
            if (listener != null) {
                listener.onCheckedChanged(this, id);
            }
        }
    }


    @Override
    public void check( int id) {
        // Re-checking the current id does nothing. NO_ID unchecks the current child and, if one
        // was checked, reports NO_ID.
        if (id == View.NO_ID || id != checkedId) {
            if (checkedId != View.NO_ID) {
                setChildChecked(checkedId, false);
            }

            if (id != View.NO_ID) {
                setChildChecked(id, true);
            }

            dispatchCheckedChange(id);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        check(view.getId());
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof CheckableItem) {
                // Only direct children get this click listener. Nested CheckableItems do not.
                view.setOnClickListener(this);
            }
        }
        if (checkedId != View.NO_ID) {
            setChildChecked(checkedId, true);
            // checkedId already holds this id, so dispatchCheckedChange sees no change and
            // notifies nothing.
            dispatchCheckedChange(checkedId);
        }
    }
}
