/*
 * A RequestManager whose builders come out as GalleryRequestBuilder and whose default options are
 * always stored as GalleryRequestOptions. The as method creates each builder, and the asX and load
 * overrides only cast what the superclass builds through it.
 */
package gallery.glide;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GalleryRequestManager extends RequestManager {
    public GalleryRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                        Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in asBitmap, asDrawable, asFile and the load methods hold only because the superclass builds its requests
     * through this method.
     */
    @Override
    public GalleryRequestBuilder as(Class resourceClass) {
        // Each call returns a fresh builder that shares this manager's Glide and context.
        return new GalleryRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public GalleryRequestBuilder asBitmap() {
        return (GalleryRequestBuilder) super.asBitmap();
    }

    @Override
    public GalleryRequestBuilder asDrawable() {
        return (GalleryRequestBuilder) super.asDrawable();
    }

    @Override
    public GalleryRequestBuilder asFile() {
        return (GalleryRequestBuilder) super.asFile();
    }

    @Override
    public GalleryRequestBuilder load(Integer resourceId) {
        return (GalleryRequestBuilder) super.load(resourceId);
    }

    @Override
    public GalleryRequestBuilder load(Object model) {
        return (GalleryRequestBuilder) super.load(model);
    }

    @Override
    public GalleryRequestBuilder load(String string) {
        return (GalleryRequestBuilder) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options of another class are copied into a new GalleryRequestOptions through apply, so
        // later typed chains on the stored options don't fail a cast; gallery options are stored
        // as given.
        super.setRequestOptions(options instanceof GalleryRequestOptions ? (GalleryRequestOptions) options : new GalleryRequestOptions().apply(options));
    }
}
