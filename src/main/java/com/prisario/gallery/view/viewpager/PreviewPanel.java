/*
 * Builds a black full-screen layer holding a ViewPager once, and attaches it to the activity's
 * content view on the first show. show replaces the image list and rebuilds every page, hide only
 * makes the layer gone, and isShowing needs it both visible and attached. The key listener on the
 * layer handles Back only while the layer has focus, which show requests.
 */
package com.prisario.gallery.view.viewpager;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image preview laid over an activity's content: a black pager of the given images,
 * opened at a position. Back closes it while it has focus.
 */
public class PreviewPanel {
    private final Activity activity;
    private final FrameLayout root;
    private final ViewPager pager;
    private final List<ImageEntity> images = new ArrayList<>();
    /**
     * Each page is a plain ImageView that is also its own key object, so isViewFromObject compares
     * by identity.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide is bound to the activity, so each page's load follows the activity's
            // lifecycle.
            Glide.with(activity).load(images.get(position).getPath()).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so no page
            // from an earlier list is kept.
            return POSITION_NONE;
        }
    };

    public PreviewPanel(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        // Clickable so touches on empty areas stop at the layer instead of reaching the content
        // beneath; focusable in touch mode so requestFocus in show succeeds and key events arrive.
        root.setClickable(true);
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                    // Both down and up are consumed, so the activity never sees this Back; the
                    // layer hides on the up.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hide();
                    }
                    return true;
                }
                return false;
            }
        });
        pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setVisibility(View.GONE);
    }

    /** Shows the images, starting at position. */
    public void show(List images, int position) {
        // The raw List's items are cast to ImageEntity, so any other element type throws
        // ClassCastException; a null list leaves the pager empty.
        this.images.clear();
        if (images != null) {
            for (Object image : images) {
                this.images.add((ImageEntity) image);
            }
        }
        adapter.notifyDataSetChanged();
        if (root.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the layer above views added to the content after it.
        root.bringToFront();
        root.setVisibility(View.VISIBLE);
        // Clamped into range: with 5 images, 9 becomes 4 and -3 becomes 0; with none, min gives -1
        // and max lifts it to 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, this.images.size() - 1)), false);
        root.requestFocus();
    }

    public void hide() {
        // The layer stays attached and keeps its pages, so the next show reuses it.
        root.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return root.getVisibility() == View.VISIBLE && root.getParent() != null;
    }

    /** The image on screen; null when there is none. */
    public ImageEntity getCurrentImage() {
        int position = pager.getCurrentItem();
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }
}
