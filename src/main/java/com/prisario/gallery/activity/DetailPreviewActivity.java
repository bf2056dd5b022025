/*
 * Opens the shared detail screen for a single image, then runs ActivityUtil.configure once the
 * parent's setup is done. Nothing is put into the Intent. Instead, start wraps the image in a
 * one-element list and stores it in MemoryStore under "preview_detail" before starting the
 * activity.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gallery.util.MemoryStore;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailPreviewActivity extends DetailActivity {

    /**
     * Same as start.
     */
    public static void open(BaseActivity activity, ImageEntity entity) {
        start(activity, entity);
    }

    public static void start(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent(activity, DetailPreviewActivity.class);
        List<ImageEntity> entityList = new ArrayList<>();
        entityList.add(entity);
        MemoryStore.put("preview_detail", entityList);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Runs after super.initView, so the parent's views already exist when it is applied.
        ActivityUtil.configure(this);
    }
}
