/*
 * Binds load results to an ImageView held weakly, so a pending load never keeps the view alive and
 * every callback does nothing once it is collected. The url stored under AdResIds.urlTag by
 * markPending decides whether a result still belongs to the view.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.common.SelectionUtils;
import app.ids.AdResIds;

import java.lang.ref.WeakReference;

public class ImageViewTarget implements ImageTarget {
    private WeakReference viewRef;
    private Drawable placeholder;

    public ImageViewTarget(ImageView imageView, Drawable placeholder) {
        this.viewRef = new WeakReference(imageView);
        this.placeholder = placeholder;
    }

    @Override
    public void markPending(String url) {
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView != null) {
            imageView.setTag(AdResIds.urlTag, url);
        }
    }

    @Override
    public void onFailed(String url) {
        ImageView imageView = (ImageView) this.viewRef.get();
        // A result for a url the view no longer carries is ignored, as when the view was rebound
        // to a newer url.
        if (imageView != null && SelectionUtils.isEqual(url,
                imageView.getTag(AdResIds.urlTag))) {
            imageView.setImageDrawable(this.placeholder);
            // Clearing the tag ends this request for the view.
            imageView.setTag(AdResIds.urlTag, null);
        }
    }

    @Override
    public void showPlaceholder(String url) {
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView != null) {
            imageView.setImageDrawable(this.placeholder);
        }
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView != null && SelectionUtils.isEqual(url,
                imageView.getTag(AdResIds.urlTag))) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
