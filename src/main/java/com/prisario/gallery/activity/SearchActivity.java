/*
 * Search screen shell that returns 0 for its layout id and sets up no views.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

public class SearchActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
    }
}
