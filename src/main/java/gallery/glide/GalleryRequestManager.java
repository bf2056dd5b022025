package gallery.glide;

import android.content.Context;

import a3.h_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Request manager that hands out GalleryRequestBuilder instances, so every chain started from it
 * has the narrowed return types.
 */
public class GalleryRequestManager extends RequestManager {
    public GalleryRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                        Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in e, k, l, s, t and u hold only because the superclass builds its requests
     * through this method.
     */
    @Override
    public GalleryRequestBuilder c(Class resourceClass) {
        return new GalleryRequestBuilder(c, this, resourceClass, d);
    }

    @Override
    public GalleryRequestBuilder e() {
        return (GalleryRequestBuilder) super.e();
    }

    @Override
    public GalleryRequestBuilder k() {
        return (GalleryRequestBuilder) super.k();
    }

    @Override
    public GalleryRequestBuilder l() {
        return (GalleryRequestBuilder) super.l();
    }

    @Override
    public GalleryRequestBuilder s(Integer resourceId) {
        return (GalleryRequestBuilder) super.s(resourceId);
    }

    @Override
    public GalleryRequestBuilder t(Object model) {
        return (GalleryRequestBuilder) super.t(model);
    }

    @Override
    public GalleryRequestBuilder u(String string) {
        return (GalleryRequestBuilder) super.u(string);
    }

    /**
     * Options that are not already GalleryRequestOptions are merged into a new instance, so the
     * stored options always have the subclass type.
     */
    @Override
    protected void z(h_2 options) {
        super.z(options instanceof GalleryRequestOptions ? (GalleryRequestOptions) options : new GalleryRequestOptions().a(options));
    }
}
