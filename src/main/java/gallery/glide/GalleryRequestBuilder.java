package gallery.glide;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import l2.j_2;

import s2.o_2;

/**
 * Request builder whose chain methods are overridden only to narrow the return type, so
 * ImageLoader can chain calls in any order without casts. Each override delegates unchanged to
 * RequestBuilder and casts the result. A chained method that is not overridden here, such as N0,
 * returns the plain superclass type from that point on.
 */
public class GalleryRequestBuilder extends RequestBuilder {
    /**
     * Package-private: instances are created by GalleryRequestManager.c.
     */
    GalleryRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass,
                                 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GalleryRequestBuilder r0(a3.g_2 requestListener) {
        return (GalleryRequestBuilder) super.r0(requestListener);
    }

    @Override
    public GalleryRequestBuilder a(a3.a_2 requestOptions) {
        return (GalleryRequestBuilder) super.a(requestOptions);
    }

    @Override
    public GalleryRequestBuilder c() {
        return (GalleryRequestBuilder) super.c();
    }

    @Override
    public GalleryRequestBuilder e() {
        return (GalleryRequestBuilder) super.e();
    }

    /**
     * Copies keep this type, so a cloned request can still be chained.
     */
    @Override
    public GalleryRequestBuilder clone() {
        return (GalleryRequestBuilder) super.clone();
    }

    @Override
    public GalleryRequestBuilder g(Class decodeClass) {
        return (GalleryRequestBuilder) super.g(decodeClass);
    }

    @Override
    public GalleryRequestBuilder h(j_2 diskCacheStrategy) {
        return (GalleryRequestBuilder) super.h(diskCacheStrategy);
    }

    @Override
    public GalleryRequestBuilder i() {
        return (GalleryRequestBuilder) super.i();
    }

    @Override
    public GalleryRequestBuilder j(o_2 downsampleStrategy) {
        return (GalleryRequestBuilder) super.j(downsampleStrategy);
    }

    @Override
    public GalleryRequestBuilder k(int resourceId) {
        return (GalleryRequestBuilder) super.k(resourceId);
    }

    /**
     * The thumbnail builder is passed through unchanged; it does not have to be a
     * GalleryRequestBuilder.
     */
    @Override
    public GalleryRequestBuilder y0(RequestBuilder thumbnailRequest) {
        return (GalleryRequestBuilder) super.y0(thumbnailRequest);
    }

    @Override
    public GalleryRequestBuilder l(j2.b_2 encodeFormat) {
        return (GalleryRequestBuilder) super.l(encodeFormat);
    }

    @Override
    public GalleryRequestBuilder m(long frameTimeMicros) {
        return (GalleryRequestBuilder) super.m(frameTimeMicros);
    }

    @Override
    public GalleryRequestBuilder G0(a3.g_2 requestListener) {
        return (GalleryRequestBuilder) super.G0(requestListener);
    }

    @Override
    public GalleryRequestBuilder H0(Integer resourceId) {
        return (GalleryRequestBuilder) super.H0(resourceId);
    }

    /**
     * The model setters also return this type, so ImageLoader can set the path before or after the
     * other chained calls.
     */
    @Override
    public GalleryRequestBuilder I0(Object model) {
        return (GalleryRequestBuilder) super.I0(model);
    }

    @Override
    public GalleryRequestBuilder J0(String string) {
        return (GalleryRequestBuilder) super.J0(string);
    }

    @Override
    public GalleryRequestBuilder S() {
        return (GalleryRequestBuilder) super.S();
    }

    @Override
    public GalleryRequestBuilder T() {
        return (GalleryRequestBuilder) super.T();
    }

    @Override
    public GalleryRequestBuilder U() {
        return (GalleryRequestBuilder) super.U();
    }

    @Override
    public GalleryRequestBuilder V() {
        return (GalleryRequestBuilder) super.V();
    }

    @Override
    public GalleryRequestBuilder Y(int targetWidth) {
        return (GalleryRequestBuilder) super.Y(targetWidth);
    }

    @Override
    public GalleryRequestBuilder Z(int overrideWidth, int overrideHeight) {
        return (GalleryRequestBuilder) super.Z(overrideWidth, overrideHeight);
    }

    @Override
    public GalleryRequestBuilder a0(int placeholderId) {
        return (GalleryRequestBuilder) super.a0(placeholderId);
    }

    @Override
    public GalleryRequestBuilder b0(Priority priority) {
        return (GalleryRequestBuilder) super.b0(priority);
    }

    @Override
    public GalleryRequestBuilder h0(j2.g_2 option, Object value) {
        return (GalleryRequestBuilder) super.h0(option, value);
    }

    @Override
    public GalleryRequestBuilder i0(j2.f_2 key) {
        return (GalleryRequestBuilder) super.i0(key);
    }

    @Override
    public GalleryRequestBuilder j0(float sizeMultiplier) {
        return (GalleryRequestBuilder) super.j0(sizeMultiplier);
    }

    @Override
    public GalleryRequestBuilder k0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GalleryRequestBuilder) super.k0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GalleryRequestBuilder l0(Resources.Theme theme) {
        return (GalleryRequestBuilder) super.l0(theme);
    }

    @Override
    public GalleryRequestBuilder m0(j2.l_2 transformation) {
        return (GalleryRequestBuilder) super.m0(transformation);
    }

    @Override
    public GalleryRequestBuilder q0(boolean isTransformationRequired) {
        return (GalleryRequestBuilder) super.q0(isTransformationRequired);
    }
}
