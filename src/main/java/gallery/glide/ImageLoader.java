/*
 * Static entry points that start Glide loads of gallery entries, album covers, editor paths,
 * resources, blurs and stickers into views or targets. init must run first: it sets the size caps
 * that most entity loads use and registers the SVG decode path, and loads started before it see
 * caps of 0. Entity loads pick a request by file kind, testing SVG first and then, depending on
 * the method, GIF, rotation, still image or video frame, and they key caches on the entity's
 * signature key. The many alias methods only forward to a few core loaders.
 */
package gallery.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.caverock.androidsvg.SVG;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.prisario.photoeditor.view.sticker.StickerView;

import util.DensityUtil;
import util.ScreenUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import res.ImageResources;

import app.gallery.util.FileUtils;
import app.layer.BitmapSticker;

public abstract class ImageLoader {

    // 最大加载像素
    private static int maxWidth;
    /**
     * Both caps come from init: a 1080 by 2340 screen gives maxWidth 720 and maxHeight 1280, while
     * a 480 by 800 screen keeps 480 and 800.
     */
    private static int maxHeight;
    /**
     * Side of the square video-frame thumbnails, equal to maxWidth after init.
     */
    private static int thumbSize;

    /**
     * The SVG pair registered below serves only requests that ask for PictureDrawable, as the SVG
     * branches do with as(PictureDrawable.class).
     */
    public static void init(Context context) {
        maxWidth = Math.min(ScreenUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(ScreenUtil.getScreenHeight(context), 1280);
        // thumbSize follows maxWidth, so thumbnails never exceed the width cap.
        thumbSize = maxWidth;
        // SVG files decode through AndroidSVG into PictureDrawable (SvgDecoder, SvgDrawableTranscoder).
        Glide.get(context).getRegistry()
                .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    // 加载图片
    public static Bitmap loadBitmap(Context context, ImageEntity image) {
        // Blocks in submit().get() until the decode finishes, so it must run off the main thread,
        // where Glide rejects get(). Any failure, including a missing file, an interruption or a
        // call on the main thread, returns null, and the caller must check for it.
        try {
            // The caps limit the decode before RotateTransformation runs, so a 720 by 1280 decode
            // rotated by 90 degrees comes back as 1280 by 720.
            return Glide.with(context)
                    .asBitmap()
                    .load(image.getPath())
                    .override(maxWidth, maxHeight)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transform(new RotateTransformation(image.getOrientation()))
                    .signature(new ObjectKey(image.getSignatureKey()))
                    .submit(maxWidth, maxHeight)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    // 加载大图
    public static void loadInto(Context context, ImageEntity image, ImageView photoView) {
        // SVG files go through the PictureDrawable path registered in init, with no signature,
        // rotation or error image. Everything else loads sized to the view, rotated by the
        // entity's orientation and keyed on its signature key.
        boolean isSvgImage = FileUtils.isSvgImage(image);
        RequestManager requestManager = Glide.with(context);
        // The SVG branch has no error image, so on failure only SvgLoadListener acts, resetting
        // the view's layer type.
        RequestBuilder<?> request = isSvgImage ?
                requestManager
                        .as(PictureDrawable.class)
                        .listener(new SvgLoadListener())
                        .load(image.getPath())
                :
                requestManager.load(image.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .signature(new ObjectKey(image.getSignatureKey()))
                        .transform(new RotateTransformation(image.getOrientation()))
                        .error(ImageResources.errorImage);
        // into replaces whatever load the view had before, so a recycled view never shows an older
        // entry's result.
        request.into(photoView);
    }

    // 加载缩小图
    public static void loadScaled(Context context, ImageEntity image, ScaleImageView scaleImageView) {
        // Exceptions thrown while setting up the request are dropped, so the view keeps what it
        // showed.
        try {
            String path = image.getPath();
            // Videos get a single center-cropped frame at a thumbSize square instead of the
            // zoomable path.
            if (!image.isImage()) {
                Glide.with(context).load(path)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .signature(new ObjectKey(image.getSignatureKey()))
                        .frame(0)
                        .override(thumbSize)
                        .placeholder(ImageResources.loadingImage)
                        .centerCrop()
                        .error(ImageResources.videoErrorImage)
                        .into(scaleImageView);
            } else {
                int w = image.getWidth();
                int h = image.getHeight();
                // A side larger than its cap replaces both sides with the caps, not a scaled pair.
                // With caps of 720 and 1280, 4000 by 3000 becomes 720 by 1280, 600 by 2000 also
                // becomes 720 by 1280, and 500 by 400 stays as it is.
                if (w > maxWidth || h > maxHeight) {
                    w = maxWidth;
                    h = maxHeight;
                }
                // No rotation transform is applied here; the orientation reaches ScaleImageView in
                // the callback instead, beside the unrotated preview bitmap.
                Glide.with(context).load(path)
                        .override(w, h)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .signature(new ObjectKey(image.getSignatureKey()))
                        .placeholder(ImageResources.loadingImage)
                        // The load is tied to the view, so a later load into it cancels this one.
                        .into(new CustomViewTarget<ScaleImageView, Drawable>(scaleImageView) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Only a bitmap can serve as the cached preview, so ScaleImageView
                                // gets the path, this bitmap and the entity's orientation, with
                                // the orientation set before the image.
                                if (resource instanceof BitmapDrawable) {
                                    ImageSource uri = ImageSource.uri(image.getPath());
                                    ImageSource thumbnail = ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap());
                                    scaleImageView.setOrientation(image.getOrientation());
                                    scaleImageView.setImage(uri, thumbnail);
                                } else {
                                    // Posted: Glide takes no new load into this view from its own callback.
                                    scaleImageView.post(() -> Glide.with(context)
                                            .load(path)
                                            .transform(new RotateTransformation(image.getOrientation()))
                                            .into(scaleImageView));
                                }
                            }

                            // On failure the view is left as it was.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                            }

                            @Override
                            protected void onResourceCleared(Drawable placeholder) {
                                // The preview bitmap goes back to Glide, so the view stops showing it.
                                scaleImageView.setImageDrawable(placeholder);
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }

    // 加载缩略图
    public static void loadThumb(Context context, ImageEntity image, ImageView imageView) {
        // The order of tests matters: SVG comes first, then a nonzero orientation, then isImage. A
        // rotated entry therefore takes the rotation branch even when it is a video, and loads
        // without the frame(0), centerCrop and video error image of the last branch.
        try {
            String path = image.getPath();
            RequestBuilder<?> request = FileUtils.isSvgImage(image) ?
                    Glide.with(context)
                            .as(PictureDrawable.class)
                            .listener(new SvgLoadListener())
                            .load(path)
                    : (image.getOrientation() != 0 ?
                    Glide.with(context)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(ImageResources.loadingImage)
                            .signature(new ObjectKey(image.getSignatureKey()))
                            .transform(new RotateTransformation(image.getOrientation()))
                            .error(ImageResources.errorImage)
                    : (image.isImage() ?
                    Glide.with(context)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .signature(new ObjectKey(image.getSignatureKey()))
                            .placeholder(ImageResources.loadingImage)
                            .error(ImageResources.errorImage)
                    : Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .signature(new ObjectKey(image.getSignatureKey()))
                    .frame(0)
                    .override(thumbSize)
                    .placeholder(ImageResources.loadingImage)
                    .centerCrop()
                    .error(ImageResources.videoErrorImage))
            );
            // Only the video branch sets an override, asking for a thumbSize square; the other
            // branches are sized to the view.
            request.into(imageView);
        } catch (Exception ignore) {
        }
    }

    // 加载相册封面
    public static void loadGroupCover(Context context, GroupEntity group, ImageView coverImage) {
        // Covers are tested for SVG by path, since a group has no image entity. Unrotated covers
        // ask for a square of the smaller cap, 720 with caps of 720 and 1280, and for frame 0 so
        // that a video cover shows its first frame.
        try {
            String path = group.getPath();
            RequestBuilder<?> request = FileUtils.isSvgPath(path) ?
                    Glide.with(context)
                            .as(PictureDrawable.class)
                            .listener(new SvgLoadListener())
                            .load(path)
                    :
                    (group.getOrientation() == 0 ?
                            Glide.with(context).load(path).frame(0).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .signature(new ObjectKey(group.getSignatureKey()))
                                    .override(Math.min(maxWidth, maxHeight))
                                    .placeholder(ImageResources.loadingImage)
                                    .error(ImageResources.errorImage)
                            :
                            Glide.with(context).load(path)
                                    .transform(new RotateTransformation(group.getOrientation()))
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .signature(new ObjectKey(group.getSignatureKey()))
                                    .placeholder(ImageResources.loadingImage)
                                    .error(ImageResources.errorImage));
            // The rotated branch sets no override or frame, so its cover decodes at the view's
            // size.
            request.into(coverImage);
        } catch (Exception ignore) {
        }

    }

    // 加载限制图
    public static void loadLimited(Context context, ImageEntity image, ImageView imageView) {
        // Unlike loadThumb, GIFs load through asGif so they play, and no branch sets a
        // placeholder. Rotated entries are capped at maxWidth by maxHeight with dontAnimate, still
        // images load at the view's size, and videos fall back to a center-cropped frame at a
        // thumbSize square.
        try {
            String path = image.getPath();
            RequestBuilder<?> request = FileUtils.isSvgImage(image) ?
                    Glide.with(context)
                            .as(PictureDrawable.class)
                            .listener(new SvgLoadListener())
                            .load(path)
                    :
                    (FileUtils.isGifImage(image) ?
                            Glide.with(context).asGif().load(path)
                            :
                            (image.getOrientation() != 0 ?
                                    Glide.with(context)
                                            .load(path)
                                            .override(maxWidth, maxHeight)
                                            .dontAnimate()
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .signature(new ObjectKey(image.getSignatureKey()))
                                            .transform(new RotateTransformation(image.getOrientation()))
                                            .error(ImageResources.errorImage)
                                    : (image.isImage() ?
                                    Glide.with(context)
                                            .load(path)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .signature(new ObjectKey(image.getSignatureKey()))
                                            .error(ImageResources.errorImage)
                                    : Glide.with(context)
                                    .load(path)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .signature(new ObjectKey(image.getSignatureKey()))
                                    .frame(0)
                                    .override(thumbSize)
                                    .centerCrop()
                                    .error(ImageResources.videoErrorImage))));
            // Exceptions thrown while building or starting the request are dropped, and the view
            // keeps its content.
            request.into(imageView);
        } catch (Exception ignore) {
        }

    }

    // ---- Names the screens call; entity loads reuse the loaders above ----

    /** Thumbnail of a gallery entry (same as loadThumb). */
    public static void loadImage(Context context, ImageEntity image, ImageView imageView) {
        loadThumb(context, image, imageView);
    }

    /**
     * loadThumbnail, loadImageThumbnail and load with an ImageEntity differ from loadImage in name
     * only.
     */
    public static void loadThumbnail(Context context, ImageEntity image, ImageView imageView) {
        loadThumb(context, image, imageView);
    }

    public static void loadImageThumbnail(Context context, ImageEntity image, ImageView imageView) {
        loadThumb(context, image, imageView);
    }

    /**
     * The argument type picks the overload: an ImageEntity comes here, a String path goes to the
     * placeholder load, and a Target<Bitmap> goes to loadBitmap.
     */
    public static void load(Context context, ImageEntity image, ImageView imageView) {
        loadThumb(context, image, imageView);
    }

    /** Full preview of a gallery entry (same as loadInto). */
    public static void loadPhoto(Context context, ImageEntity image, ImageView photoView) {
        loadInto(context, image, photoView);
    }

    /** Zoomable preview of a gallery entry (same as loadScaled). */
    public static void loadScaleImage(Context context, ImageEntity image, ScaleImageView scaleImageView) {
        loadScaled(context, image, scaleImageView);
    }

    /** Album cover (same as loadGroupCover). */
    public static void loadAlbumCover(Context context, GroupEntity group, ImageView coverImage) {
        loadGroupCover(context, group, coverImage);
    }

    /**
     * loadAlbum, loadCover, loadGroupThumbnail and display with a GroupEntity all reach
     * loadGroupCover unchanged.
     */
    public static void loadAlbum(Context context, GroupEntity group, ImageView coverImage) {
        loadGroupCover(context, group, coverImage);
    }

    public static void loadCover(Context context, GroupEntity group, ImageView coverImage) {
        loadGroupCover(context, group, coverImage);
    }

    public static void loadGroupThumbnail(Context context, GroupEntity group, ImageView coverImage) {
        loadGroupCover(context, group, coverImage);
    }

    /**
     * This overload takes a GroupEntity; display with a String path goes to load instead.
     */
    public static void display(Context context, GroupEntity group, ImageView coverImage) {
        loadGroupCover(context, group, coverImage);
    }

    // ---- Paths, urls, assets and resources of the editor ----

    /**
     * Loads a file path, url or "file:///android_asset/" path into the view, with the loading and
     * error images.
     */
    public static void load(Context context, String path, ImageView imageView) {
        // The cache key is the path string alone, with no signature key, so content replaced at
        // the same path shares the old cache entries.
        Glide.with(context).load(path)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(ImageResources.loadingImage)
                .error(ImageResources.errorImage)
                .into(imageView);
    }

    public static void display(Context context, String path, ImageView imageView) {
        // Every String-path alias down to loadPreview takes this one load path, with its
        // placeholder and error image.
        load(context, path, imageView);
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
        load(context, path, imageView);
    }

    public static void loadThumbnail(Context context, String path, ImageView imageView) {
        load(context, path, imageView);
    }

    public static void loadFile(Context context, String path, ImageView imageView) {
        load(context, path, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void loadAsset(Context context, String assetPath, ImageView imageView) {
        load(context, assetPath, imageView);
    }

    public static void loadPreview(Context context, String path, ImageView imageView) {
        load(context, path, imageView);
    }

    /** The picture at its own size, not scaled down to the view, for zooming in. */
    public static void loadOriginal(Context context, String path, ImageView imageView) {
        // SIZE_ORIGINAL for both sides decodes every source pixel, so a 4000 by 3000 photo in
        // ARGB_8888 takes 4000 times 3000 times 4 bytes, about 48 MB.
        Glide.with(context).load(path)
                .override(Target.SIZE_ORIGINAL)
                .error(ImageResources.errorImage)
                .into(imageView);
    }

    /**
     * Loads the path into the view cropped to it with corners rounded by radiusDp.
     */
    public static void loadImage(Context context, String path, ImageView imageView, int radiusDp) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped edges the
        // view shows. The radius is floored at 1 pixel because RoundedCorners rejects 0, so a
        // radiusDp that converts to 0 pixels still gets 1.
        Glide.with(context).load(path)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radiusDp))))
                .placeholder(ImageResources.loadingImage)
                .error(ImageResources.errorImage)
                .into(imageView);
    }

    public static void loadPreview(Context context, String path, ImageView imageView, int radiusDp) {
        // The rounded aliases below all pass the radius unchanged to loadImage.
        loadImage(context, path, imageView, radiusDp);
    }

    public static void loadRoundImage(Context context, String path, ImageView imageView, int radiusDp) {
        loadImage(context, path, imageView, radiusDp);
    }

    public static void loadRounded(Context context, String path, ImageView imageView, int radiusDp) {
        loadImage(context, path, imageView, radiusDp);
    }

    public static void loadImageWithOption(Context context, String path, ImageView imageView, int radiusDp) {
        loadImage(context, path, imageView, radiusDp);
    }

    public static void loadRemote(Context context, String url, ImageView imageView, int radiusDp) {
        loadImage(context, url, imageView, radiusDp);
    }

    public static void loadLocal(Context context, String path, ImageView imageView, int radiusDp) {
        loadImage(context, path, imageView, radiusDp);
    }

    public static void loadThumb(Context context, String path, ImageView imageView, int radiusDp) {
        loadImage(context, path, imageView, radiusDp);
    }

    public static void loadPath(Context context, String path, ImageView imageView, int radiusDp) {
        loadImage(context, path, imageView, radiusDp);
    }

    public static void loadPathIcon(Context context, String path, ImageView imageView, int radiusDp) {
        loadImage(context, path, imageView, radiusDp);
    }

    /**
     * Rounded load at a size fixed by the view's height: the width is height times ratio.
     */
    public static void loadWithRatio(Context context, String path, ImageView imageView, int radiusDp, float ratio, int height) {
        // The width is height times ratio, truncated, and each side is at least 1: height 300 with
        // ratio 1.5 gives 450 by 300, height 301 with ratio 0.5 gives 150 by 301, and ratio 0
        // gives 1 by 300.
        Glide.with(context).load(path)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(Math.max(1, (int) (height * ratio)), Math.max(1, height))
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radiusDp))))
                .placeholder(ImageResources.loadingImage)
                .error(ImageResources.errorImage)
                .into(imageView);
    }

    /** Loads the path with the given placeholder resource (0 for none). */
    public static void loadWithPlaceholder(Context context, String path, int placeholderRes, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(context).load(path);
        // A value of 0 is never a valid Android resource id, so it stands for no placeholder;
        // nothing else here sets an error image or a disk cache strategy.
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        request.into(imageView);
    }

    public static void loadWithDefault(Context context, String path, int placeholderRes, ImageView imageView) {
        loadWithPlaceholder(context, path, placeholderRes, imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String path, int placeholderRes, ImageView imageView) {
        loadWithPlaceholder(context, path, placeholderRes, imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        // A plain resource load with Glide's defaults and no placeholder or error image.
        Glide.with(context).load(resId).into(imageView);
    }

    /** A drawable resource with corners rounded by radiusDp. */
    public static void loadResource(Context context, int resId, ImageView imageView, int radiusDp) {
        // Uses the same crop-then-round order and 1-pixel floor as the rounded path load.
        Glide.with(context).load(resId)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radiusDp))))
                .into(imageView);
    }

    public static void loadRes(Context context, int resId, ImageView imageView, int radiusDp) {
        loadResource(context, resId, imageView, radiusDp);
    }

    public static void loadResourceIcon(Context context, int resId, ImageView imageView, int radiusDp) {
        loadResource(context, resId, imageView, radiusDp);
    }

    /** Cancels the view's load and frees its image, so what the caller sets next stays. */
    public static void clear(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
    }

    public static void clearImage(Context context, ImageView imageView) {
        clear(context, imageView);
    }

    /**
     * showPlaceholder and loadPlaceholder also only clear the view; no placeholder is drawn.
     */
    public static void showPlaceholder(Context context, ImageView imageView) {
        clear(context, imageView);
    }

    public static void loadPlaceholder(Context context, ImageView imageView) {
        clear(context, imageView);
    }

    // ---- Bitmaps delivered to targets ----

    /** Decodes the path to a bitmap of at most the capped screen size and hands it to the target. */
    public static void loadBitmap(Context context, String path, Target<Bitmap> target) {
        // Guards against init not having run: a cap of 0 becomes SIZE_ORIGINAL, so the picture
        // decodes at full size instead of a zero size.
        Glide.with(context).asBitmap().load(path)
                .override(maxWidth > 0 ? maxWidth : Target.SIZE_ORIGINAL, maxHeight > 0 ? maxHeight : Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(target);
    }

    public static void load(Context context, String path, Target<Bitmap> target) {
        // The Target<Bitmap> argument type selects this overload over load(Context, String,
        // ImageView).
        loadBitmap(context, path, target);
    }

    public static void loadIntoTarget(Context context, String path, Target<Bitmap> target) {
        loadBitmap(context, path, target);
    }

    public static void loadImageWithListener(Context context, String path, Target<Bitmap> target) {
        loadBitmap(context, path, target);
    }

    /**
     * A small copy (at most 1/4 of the capped screen width on its longer side) for blurring: blur
     * work grows with the pixel count and the result looks the same.
     */
    public static void loadBlurBitmap(Context context, String path, Target<Bitmap> target) {
        // With maxWidth 720 the side is 180. Before init the width also falls back to 720 and
        // gives 180, and a cap under 4 still yields 1. fitCenter keeps the aspect ratio inside
        // that square, so 4000 by 3000 comes out as 180 by 135.
        int size = Math.max(1, (maxWidth > 0 ? maxWidth : 720) / 4);
        Glide.with(context).asBitmap().load(path)
                .override(size)
                .fitCenter()
                .into(target);
    }

    /** Decodes the sticker picture (file or asset path) and adds it to the sticker view. */
    public static void loadSticker(final Context context, final StickerView stickerView, final String path) {
        // STICKER_SIZE is declared below this use but, as a compile-time constant, is already 640
        // here. The target is not bound to any view, so nothing cancels it, and each completed
        // call adds one sticker.
        Glide.with(context).asBitmap().load(path)
                .override(STICKER_SIZE, STICKER_SIZE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        stickerView.addSticker(new BitmapSticker(context, bitmap, path, 0));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /** Largest side of a sticker bitmap. */
    private static final int STICKER_SIZE = 640;
}
