/*
 * Glide RequestOptions whose mutating methods return GalleryRequestOptions, so option chains built
 * for GalleryRequestManager need no casts. Each override passes its arguments unchanged to
 * RequestOptions. The cast holds while the superclass returns this object or a clone of it,
 * because Object.clone keeps the runtime class. The class is final, so no subclass can break that.
 */
package gallery.glide;

import android.content.res.Resources;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Priority;

public final class GalleryRequestOptions extends RequestOptions {
    @Override
    public GalleryRequestOptions error(int resourceId) {
        return (GalleryRequestOptions) super.error(resourceId);
    }

    @Override
    public GalleryRequestOptions optionalCenterCrop() {
        return (GalleryRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GalleryRequestOptions optionalCenterInside() {
        return (GalleryRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GalleryRequestOptions optionalCircleCrop() {
        return (GalleryRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GalleryRequestOptions optionalFitCenter() {
        return (GalleryRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GalleryRequestOptions override(int overrideWidth, int overrideHeight) {
        // Sets a fixed decode size in pixels for width and height, which takes the place of the
        // target's own size.
        return (GalleryRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GalleryRequestOptions placeholder(int placeholderId) {
        return (GalleryRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    public GalleryRequestOptions priority(Priority priority) {
        // Sets the order in which queued loads start.
        return (GalleryRequestOptions) super.priority(priority);
    }

    @Override
    public GalleryRequestOptions set(Option option, Object value) {
        // Stores a typed value for an option; setting the same option again replaces the first
        // value.
        return (GalleryRequestOptions) super.set(option, value);
    }

    @Override
    public GalleryRequestOptions signature(Key key) {
        return (GalleryRequestOptions) super.signature(key);
    }

    @Override
    public GalleryRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GalleryRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GalleryRequestOptions skipMemoryCache(boolean useUnlimitedSourceGeneratorsPool) {
        // Passing true bypasses the memory cache for loads that use these options.
        return (GalleryRequestOptions) super.skipMemoryCache(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GalleryRequestOptions theme(Resources.Theme theme) {
        return (GalleryRequestOptions) super.theme(theme);
    }

    @Override
    public GalleryRequestOptions transform(Transformation transformation) {
        return (GalleryRequestOptions) super.transform(transformation);
    }

    @Override
    public GalleryRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (GalleryRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    /**
     * Merging another options object keeps this object's type, which
     * GalleryRequestManager.setRequestOptions relies on when it wraps foreign options.
     */
    @Override
    public GalleryRequestOptions apply(BaseRequestOptions o) {
        return (GalleryRequestOptions) super.apply(o);
    }

    @Override
    public GalleryRequestOptions autoClone() {
        // After this call, each mutating call works on a fresh copy, so shared defaults stay
        // unchanged.
        return (GalleryRequestOptions) super.autoClone();
    }

    @Override
    public GalleryRequestOptions clone() {
        // Returns a copy with the same runtime class; changing the copy leaves this object as it
        // was.
        return (GalleryRequestOptions) super.clone();
    }

    @Override
    public GalleryRequestOptions decode(Class<?> decodeClass) {
        // Declares the resource class the decode must produce; unlike GalleryRequestBuilder, this
        // takes Class<?>.
        return (GalleryRequestOptions) super.decode(decodeClass);
    }

    @Override
    public GalleryRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // DiskCacheStrategy.AUTOMATIC, which ImageLoader uses, lets Glide choose what to store for
        // each data source.
        return (GalleryRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GalleryRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        // Applies before transformations; for example, CENTER_INSIDE keeps the whole picture
        // within the override size.
        return (GalleryRequestOptions) super.downsample(downsampleStrategy);
    }
}
