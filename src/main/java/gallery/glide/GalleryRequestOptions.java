package gallery.glide;

import android.content.res.Resources;

import a3.h_2;

import com.bumptech.glide.Priority;

import j2.l_2;

import l2.j_2;

import s2.o_2;

/**
 * Options subclass that re-declares each chained method to return this type, so a chain keeps the
 * subclass type without casts. Every override only delegates to the superclass and casts the
 * result. The cast holds only while the superclass returns an instance of this class. Any new
 * chained method on the superclass needs a matching override here to keep chains typed.
 */
public final class GalleryRequestOptions extends h_2 {
    @Override
    public GalleryRequestOptions k(int resourceId) {
        return (GalleryRequestOptions) super.k(resourceId);
    }

    @Override
    public GalleryRequestOptions S() {
        return (GalleryRequestOptions) super.S();
    }

    @Override
    public GalleryRequestOptions T() {
        return (GalleryRequestOptions) super.T();
    }

    @Override
    public GalleryRequestOptions U() {
        return (GalleryRequestOptions) super.U();
    }

    @Override
    public GalleryRequestOptions V() {
        return (GalleryRequestOptions) super.V();
    }

    @Override
    public GalleryRequestOptions Z(int overrideWidth, int overrideHeight) {
        return (GalleryRequestOptions) super.Z(overrideWidth, overrideHeight);
    }

    @Override
    public GalleryRequestOptions a0(int placeholderId) {
        return (GalleryRequestOptions) super.a0(placeholderId);
    }

    @Override
    public GalleryRequestOptions b0(Priority priority) {
        return (GalleryRequestOptions) super.b0(priority);
    }

    @Override
    public GalleryRequestOptions h0(j2.g_2 option, Object value) {
        return (GalleryRequestOptions) super.h0(option, value);
    }

    @Override
    public GalleryRequestOptions i0(j2.f_2 key) {
        return (GalleryRequestOptions) super.i0(key);
    }

    @Override
    public GalleryRequestOptions j0(float sizeMultiplier) {
        return (GalleryRequestOptions) super.j0(sizeMultiplier);
    }

    @Override
    public GalleryRequestOptions k0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GalleryRequestOptions) super.k0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GalleryRequestOptions l0(Resources.Theme theme) {
        return (GalleryRequestOptions) super.l0(theme);
    }

    @Override
    public GalleryRequestOptions m0(l_2 transformation) {
        return (GalleryRequestOptions) super.m0(transformation);
    }

    @Override
    public GalleryRequestOptions q0(boolean isTransformationRequired) {
        return (GalleryRequestOptions) super.q0(isTransformationRequired);
    }

    /**
     * Merging another options object keeps this object's type, which GalleryRequestManager.z
     * relies on when it wraps foreign options.
     */
    @Override
    public GalleryRequestOptions a(a3.a_2 o) {
        return (GalleryRequestOptions) super.a(o);
    }

    @Override
    public GalleryRequestOptions b() {
        return (GalleryRequestOptions) super.b();
    }

    /**
     * A clone keeps the subclass type.
     */
    @Override
    public GalleryRequestOptions clone() {
        return (GalleryRequestOptions) super.clone();
    }

    @Override
    public GalleryRequestOptions g(Class<?> decodeClass) {
        return (GalleryRequestOptions) super.g(decodeClass);
    }

    @Override
    public GalleryRequestOptions h(j_2 diskCacheStrategy) {
        return (GalleryRequestOptions) super.h(diskCacheStrategy);
    }

    @Override
    public GalleryRequestOptions j(o_2 downsampleStrategy) {
        return (GalleryRequestOptions) super.j(downsampleStrategy);
    }
}
