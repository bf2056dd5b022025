/*
 * Keeps Glide request chains typed as GalleryRequestBuilder from the moment GalleryRequestManager
 * creates them. It uses the raw RequestBuilder type, so the transcode class passed at construction
 * is not checked at compile time. Every cast holds only while the superclass method returns this
 * builder or a copy of the same runtime class. A superclass method that returned a builder of
 * another class would fail the cast with ClassCastException.
 */
package gallery.glide;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chain methods are overridden only to narrow the return type, so
 * ImageLoader can chain calls in any order without casts. Each override delegates unchanged to
 * RequestBuilder and casts the result. A chained method that is not overridden here, such as submit,
 * returns the plain superclass type from that point on.
 */
public class GalleryRequestBuilder extends RequestBuilder {
    /**
     * Package-private: instances are created by GalleryRequestManager.as.
     */
    GalleryRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass,
                                 Context context) {
        // transcodeClass is the resource class that GalleryRequestManager.as received, such as
        // Bitmap for asBitmap.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GalleryRequestBuilder addListener(RequestListener requestListener) {
        // Adds to any listeners already set, whereas listener below replaces them.
        return (GalleryRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public GalleryRequestBuilder apply(BaseRequestOptions requestOptions) {
        return (GalleryRequestBuilder) super.apply(requestOptions);
    }

    @Override
    public GalleryRequestBuilder centerCrop() {
        return (GalleryRequestBuilder) super.centerCrop();
    }

    @Override
    public GalleryRequestBuilder circleCrop() {
        return (GalleryRequestBuilder) super.circleCrop();
    }

    @Override
    public GalleryRequestBuilder clone() {
        // Copies the builder, so two chains branched from one base don't change each other's
        // settings.
        return (GalleryRequestBuilder) super.clone();
    }

    @Override
    public GalleryRequestBuilder decode(Class decodeClass) {
        return (GalleryRequestBuilder) super.decode(decodeClass);
    }

    @Override
    public GalleryRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GalleryRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GalleryRequestBuilder dontAnimate() {
        return (GalleryRequestBuilder) super.dontAnimate();
    }

    @Override
    public GalleryRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
        // Chooses how the source is sampled down to the requested size before any transformation
        // runs.
        return (GalleryRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public GalleryRequestBuilder error(int resourceId) {
        return (GalleryRequestBuilder) super.error(resourceId);
    }

    @Override
    public GalleryRequestBuilder error(RequestBuilder thumbnailRequest) {
        // Unlike error(int), this starts a second request when this one fails and shows that
        // request's result.
        return (GalleryRequestBuilder) super.error(thumbnailRequest);
    }

    @Override
    public GalleryRequestBuilder format(DecodeFormat encodeFormat) {
        // Sets the bitmap config preference; for example, PREFER_RGB_565 uses half the memory per
        // pixel of ARGB_8888.
        return (GalleryRequestBuilder) super.format(encodeFormat);
    }

    @Override
    public GalleryRequestBuilder frame(long frameTimeMicros) {
        // Picks the video frame at this time in microseconds; ImageLoader passes 0 for the first
        // frame.
        return (GalleryRequestBuilder) super.frame(frameTimeMicros);
    }

    @Override
    public GalleryRequestBuilder listener(RequestListener requestListener) {
        return (GalleryRequestBuilder) super.listener(requestListener);
    }

    @Override
    public GalleryRequestBuilder load(Integer resourceId) {
        return (GalleryRequestBuilder) super.load(resourceId);
    }

    @Override
    public GalleryRequestBuilder load(Object model) {
        // Accepts any model Glide has a loader for, such as a Uri or a File.
        return (GalleryRequestBuilder) super.load(model);
    }

    @Override
    public GalleryRequestBuilder load(String string) {
        return (GalleryRequestBuilder) super.load(string);
    }

    @Override
    public GalleryRequestBuilder optionalCenterCrop() {
        // The optional crops are skipped, not failed, for resource types that have no matching
        // transformation.
        return (GalleryRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GalleryRequestBuilder optionalCenterInside() {
        return (GalleryRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GalleryRequestBuilder optionalCircleCrop() {
        return (GalleryRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GalleryRequestBuilder optionalFitCenter() {
        return (GalleryRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public GalleryRequestBuilder override(int targetWidth) {
        // Uses one size for both width and height; ImageLoader passes thumbSize here to get a
        // square.
        return (GalleryRequestBuilder) super.override(targetWidth);
    }

    @Override
    public GalleryRequestBuilder override(int overrideWidth, int overrideHeight) {
        return (GalleryRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GalleryRequestBuilder placeholder(int placeholderId) {
        return (GalleryRequestBuilder) super.placeholder(placeholderId);
    }

    @Override
    public GalleryRequestBuilder priority(Priority priority) {
        return (GalleryRequestBuilder) super.priority(priority);
    }

    @Override
    public GalleryRequestBuilder set(Option option, Object value) {
        // Stores an option value that decoders read; setting the same option again replaces the
        // earlier value.
        return (GalleryRequestBuilder) super.set(option, value);
    }

    @Override
    public GalleryRequestBuilder signature(Key key) {
        // The key is mixed into the cache key, so a changed key misses entries cached under the
        // old one; ImageLoader passes each entity's signature key here.
        return (GalleryRequestBuilder) super.signature(key);
    }

    @Override
    public GalleryRequestBuilder sizeMultiplier(float sizeMultiplier) {
        // Scales the target size and must lie between 0 and 1: 0.5 on a 400 by 300 target decodes
        // at about 200 by 150.
        return (GalleryRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GalleryRequestBuilder skipMemoryCache(boolean useUnlimitedSourceGeneratorsPool) {
        // Passing true keeps the result out of the memory cache and stops it being read from
        // there.
        return (GalleryRequestBuilder) super.skipMemoryCache(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GalleryRequestBuilder theme(Resources.Theme theme) {
        return (GalleryRequestBuilder) super.theme(theme);
    }

    @Override
    public GalleryRequestBuilder transform(Transformation transformation) {
        // Makes the transformation required, so the load fails on a resource type it cannot
        // transform.
        return (GalleryRequestBuilder) super.transform(transformation);
    }

    @Override
    public GalleryRequestBuilder useAnimationPool(boolean isTransformationRequired) {
        return (GalleryRequestBuilder) super.useAnimationPool(isTransformationRequired);
    }
}
