/*
 * Shows one image full-size in a zoomable view, with the path passed through the fragment
 * arguments by newInstance. Tapping the image goes back via the host activity and resets the zoom.
 * Every resume resets it too, so the image reopens at normal scale.
 */
package app.photoeditor.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.R;
import base.BaseFragment2;
import gallery.glide.ImageLoader;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.TouchImageView;

public class ImagePreviewFragment extends BaseFragment2 implements View.OnClickListener {
    private TouchImageView imageView;

    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_preview_photo;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Relies on creation through newInstance; otherwise getArguments returns null.
        String path = getArguments().getString("key_path");
        this.imageView = (TouchImageView) view.findViewById(R.id.id_touch_image);
        this.imageView.setMaxScale(6.0f);
        this.imageView.setOnClickListener(this);
        ImageLoader.loadOriginal(hostActivity, path, imageView);
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) this.hostActivity).onBackPressed();
        this.imageView.resetScale();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.imageView.resetScale();
    }
}
