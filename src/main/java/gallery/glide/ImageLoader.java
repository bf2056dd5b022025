package gallery.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import util.ScreenUtil;

import l2.j_2;

import res.ImageResources;

import app.gallery.util.FileUtils;

/**
 * Static gallery load helpers. init must run first; until then every size limit is 0.
 */
public abstract class ImageLoader {

    // 最大加载像素
    private static int maxWidth;
    private static int maxHeight;
    private static int thumbSize;

    public static void init(Context context) {
        // Caps decoding at the screen size but never above 720x1280, width and height separately.
        // A 1080x2340 screen gives 720x1280, and a 480x800 screen gives 480x800.
        maxWidth = Math.min(ScreenUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(ScreenUtil.getScreenHeight(context), 1280);
        // Frame thumbnails reuse the capped width.
        thumbSize = maxWidth;
    }

    // 加载图片
    public static Bitmap loadBitmap(Context context, ImageEntity image) {
        try {
            return Glide.with(context)
                    .e()
                    .J0(image.getPath())
                    .Z(maxWidth, maxHeight)
                    .h(j_2.e)
                    .m0(new RotateTransformation(image.getOrientation()))
                    .i0(new d3.d_2(image.getSignatureKey()))
                    .N0(maxWidth, maxHeight)
                    .get();
        } catch (Exception e) {
            // Returns null on any exception rather than throwing.
            return null;
        }
    }

    // 加载大图
    public static void loadInto(Context context, ImageEntity image, ImageView photoView) {
        // SVG files are loaded as PictureDrawable through SvgLoadListener and skip the signature,
        // rotation and error image used for other files.
        boolean isSvgImage = FileUtils.isSvgImage(image);
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<?> request = isSvgImage ?
                requestManager
                        .c(PictureDrawable.class)
                        .G0(new SvgLoadListener())
                        .J0(image.getPath())
                :
                requestManager.u(image.getPath())
                        .h(j_2.e)
                        .i0(new d3.d_2(image.getSignatureKey()))
                        .m0(new RotateTransformation(image.getOrientation()))
                        .k(ImageResources.errorImage);
        request.into(photoView);
    }

    // 加载缩小图
    public static void loadScaled(Context context, ImageEntity image, ScaleImageView scaleImageView) {
        try {
            String path = image.getPath();
            // Entries that are not images are loaded at frame time 0 and at most thumbSize wide,
            // with their own error image.
            if (!image.isImage()) {
                Glide.with(context).u(path)
                        .h(j_2.e)
                        .i0(new d3.d_2(image.getSignatureKey()))
                        .m(0)
                        .Y(thumbSize)
                        .a0(ImageResources.loadingImage)
                        .e()
                        .k(ImageResources.videoErrorImage)
                        .into(scaleImageView);
            } else {
                int w = image.getWidth();
                int h = image.getHeight();
                // If either side is over its cap, both sides are replaced by the caps rather than
                // scaled by aspect ratio. With 720x1280 caps, 4000x3000 becomes 720x1280, and so
                // does 700x1300.
                if (w > maxWidth || h > maxHeight) {
                    w = maxWidth;
                    h = maxHeight;
                }
                Glide.with(context).u(path)
                        .Z(w, h)
                        .h(j_2.e)
                        .i0(new d3.d_2(image.getSignatureKey()))
                        .a0(ImageResources.loadingImage)
                        .into(new b3.h_2<Drawable>() {
                            @Override
                            public void a(Drawable resource, c3.b_2 transition) {
                                // Only a BitmapDrawable can feed the ScaleImageView. Its bitmap is
                                // the preview, while the full file is read again from its path.
                                // Any other drawable falls back to a plain rotated load.
                                if (resource instanceof BitmapDrawable) {
                                    ImageSource uri = ImageSource.uri(image.getPath());
                                    ImageSource thumbnail = ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap());
                                    // Orientation goes to the view because the full image comes
                                    // from the uri and not through RotateTransformation.
                                    scaleImageView.setOrientation(image.getOrientation());
                                    scaleImageView.setImage(uri, thumbnail);
                                } else {
                                    Glide.with(context)
                                            .u(path)
                                            .m0(new RotateTransformation(image.getOrientation()))
                                            .into(scaleImageView);
                                }
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }

    // 加载缩略图
    public static void loadThumb(Context context, ImageEntity image, ImageView imageView) {
        try {
            String path = image.getPath();
            // Branch order matters: SVG first, then any rotated file (rotated even if it is not an
            // image), then plain images, and last any other entry, which gets a frame-0 thumbnail.
            RequestBuilder<?> request = FileUtils.isSvgImage(image) ?
                    Glide.with(context)
                            .c(PictureDrawable.class)
                            .G0(new SvgLoadListener())
                            .J0(path)
                    : (image.getOrientation() != 0 ?
                    Glide.with(context)
                            .u(path)
                            .h(j_2.e)
                            .a0(ImageResources.loadingImage)
                            .i0(new d3.d_2(image.getSignatureKey()))
                            .m0(new RotateTransformation(image.getOrientation()))
                            .k(ImageResources.errorImage)
                    : (image.isImage() ?
                    Glide.with(context)
                            .u(path)
                            .h(j_2.e)
                            .i0(new d3.d_2(image.getSignatureKey()))
                            .a0(ImageResources.loadingImage)
                            .k(ImageResources.errorImage)
                    : Glide.with(context)
                    .u(path)
                    .h(j_2.e)
                    .i0(new d3.d_2(image.getSignatureKey()))
                    .m(0)
                    .Y(thumbSize)
                    .a0(ImageResources.loadingImage)
                    .e()
                    .k(ImageResources.videoErrorImage))
            );
            // Any exception while building the request is swallowed and the view is left as it
            // was.
            request.into(imageView);
        } catch (Exception ignore) {
        }
    }

    // 加载相册封面
    public static void loadGroupCover(Context context, GroupEntity group, ImageView coverImage) {
        try {
            String path = group.getPath();
            // Unrotated covers use frame time 0 and a width of the smaller cap (720 with a
            // 720x1280 cap). Rotated covers get neither.
            RequestBuilder<?> request = FileUtils.isSvgPath(path) ?
                    Glide.with(context)
                            .c(PictureDrawable.class)
                            .G0(new SvgLoadListener())
                            .J0(path)
                    :
                    (group.getOrientation() == 0 ?
                            Glide.with(context).u(path).m(0).h(j_2.e)
                                    .i0(new d3.d_2(group.getSignatureKey()))
                                    .Y(Math.min(maxWidth, maxHeight))
                                    .a0(ImageResources.loadingImage)
                                    .k(ImageResources.errorImage)
                            :
                            Glide.with(context).u(path)
                                    .m0(new RotateTransformation(group.getOrientation()))
                                    .h(j_2.e)
                                    .i0(new d3.d_2(group.getSignatureKey()))
                                    .a0(ImageResources.loadingImage)
                                    .k(ImageResources.errorImage));
            request.into(coverImage);
        } catch (Exception ignore) {
        }

    }

    // 加载限制图
    public static void loadLimited(Context context, ImageEntity image, ImageView imageView) {
        try {
            String path = image.getPath();
            // GIFs go through l() with no signature or error image. Only rotated files get the Z
            // size cap and i(). Entries that are not images fall back to a frame-0 thumbnail.
            RequestBuilder<?> request = FileUtils.isSvgImage(image) ?
                    Glide.with(context)
                            .c(PictureDrawable.class)
                            .G0(new SvgLoadListener())
                            .J0(path)
                    :
                    (FileUtils.isGifImage(image) ?
                            Glide.with(context).l().J0(path)
                            :
                            (image.getOrientation() != 0 ?
                                    Glide.with(context)
                                            .u(path)
                                            .Z(maxWidth, maxHeight)
                                            .i()
                                            .h(j_2.e)
                                            .i0(new d3.d_2(image.getSignatureKey()))
                                            .m0(new RotateTransformation(image.getOrientation()))
                                            .k(ImageResources.errorImage)
                                    : (image.isImage() ?
                                    Glide.with(context)
                                            .u(path)
                                            .h(j_2.e)
                                            .i0(new d3.d_2(image.getSignatureKey()))
                                            .k(ImageResources.errorImage)
                                    : Glide.with(context)
                                    .u(path)
                                    .h(j_2.e)
                                    .i0(new d3.d_2(image.getSignatureKey()))
                                    .m(0)
                                    .Y(thumbSize)
                                    .e()
                                    .k(ImageResources.videoErrorImage))));
            request.into(imageView);
        } catch (Exception ignore) {
        }

    }
}
