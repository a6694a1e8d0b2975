/*
 * Loads an image from a URL string or a File into an ImageView with Glide, driven by an
 * ImageLoadConfig. Every public load overload hands off to loadInto. loadInto cancels the request
 * last stored on the view's tag, turns the config into Glide RequestOptions through
 * buildRequestOptions, and picks one of five request shapes from a GIF check and the config's
 * flags. Three of those shapes deliver through ImageViewTarget, which updates the view and reports
 * to the optional callback; the other two load straight into the view. Static presets supply
 * common configs, and two helpers clear Glide's disk and memory caches.
 */
package com.talvara.config.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.talvara.GlideApp;
import com.talvara.R;
import com.fenvatec.library.util.StringUtil;

import java.io.File;

/**
 * 图片加载工具
 */
public class ImageLoader2 {

    public static void load(ImageView img, String url, ImageLoadConfig options, ImageLoadCallback callback) {
        loadInto(img.getContext(), img, url, options, callback);
    }

    /**
     * Uses defaultOptions. A null config passed to the other overloads is replaced by
     * roundedOptions inside loadInto instead.
     */
    public static void load(ImageView img, String url, ImageLoadCallback callback) {
        loadInto(img.getContext(), img, url, defaultOptions, callback);
    }

    public static void load(ImageView img, String url, ImageLoadConfig options) {
        loadInto(img.getContext(), img, url, options, null);
    }

    public static void loadFile(ImageView image, File file, ImageLoadConfig options, ImageLoadCallback callback) {
        loadInto(image.getContext(), image, file, options, callback);
    }

    /**
     * Glide target that mirrors each load stage onto imageView and reports the result to callback
     * when one is set. loadInto stores it on the view's tag so that the next load on the view can
     * cancel it.
     */
    public static class ImageViewTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        ImageView imageView;
        ImageLoadCallback callback;

        public ImageViewTarget(ImageView imageView, ImageLoadCallback callback) {
            this.imageView = imageView;
            this.callback = callback;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            imageView.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            imageView.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                callback.onLoadFailed();
            }
            imageView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            if (callback != null)
                callback.onLoadSuccess(bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }


    /**
     * In every preset, overrideWidth and overrideHeight hold drawable resource IDs;
     * buildRequestOptions uses them as the placeholder and error images, not as sizes. With
     * skipCache false, no transformation is applied.
     */
    public final static ImageLoadConfig defaultOptions = new ImageLoadConfig.Builder()
            .setSkipCache(false)
            .setSampleSize(-1)
            .setOverrideWidth(R.drawable.loading_normal_icon)
            .setOverrideHeight(R.drawable.loading_fail_icon)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * skipCache true sends loads through the listener branch and lets the config's flags pick a
     * transformation.
     */
    public final static ImageLoadConfig roundedOptions = new ImageLoadConfig.Builder()
            .setSampleSize(2)
            .setSkipCache(true)
            .setOverrideWidth(R.drawable.loading_normal_icon)
            .setOverrideHeight(R.drawable.loading_fail_icon)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * The DiskCache.SOURCE value is not read by buildRequestOptions, which sets
     * DiskCacheStrategy.ALL on every request.
     */
    public final static ImageLoadConfig avatarOptions = new ImageLoadConfig.Builder()
            .setSampleSize(2)
            .setSkipCache(true)
            .setOverrideWidth(R.mipmap.ic_my_style_user_avatar)
            .setOverrideHeight(R.mipmap.ic_my_style_user_avatar)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * skipMemoryCache true routes loads straight into the ImageView, bypassing ImageViewTarget and
     * the callback. buildRequestOptions also swaps this preset in for any GIF source.
     */
    public final static ImageLoadConfig circleOptions = new ImageLoadConfig.Builder()
            .setSampleSize(0)
            .setSkipMemoryCache(true)
            .setOverrideWidth(R.drawable.loading_normal_icon)
            .setOverrideHeight(R.drawable.loading_fail_icon)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    public static RequestOptions buildRequestOptions(ImageLoadConfig options, Object obj, Context context) {
        RequestOptions opts = new RequestOptions();

        // GIF detection works on the source's string form, so a null obj throws here. The swap
        // changes only the options built here, not the branch that loadInto takes.
        if (StringUtil.isGif(obj.toString())) {
            options = circleOptions; //gif
        }

        opts.diskCacheStrategy(DiskCacheStrategy.ALL);

        options.getThumbnailMultiplier();

        if (options.getOverrideHeight() != null) {
            opts.error(options.getOverrideHeight());
        }

        if (options.getOverrideWidth() != null) {
            opts.placeholder(options.getOverrideWidth());
        }

        if (options.getSize() != null) {
            opts.override(options.getSize().getWidth(), options.getSize().getHeight());
        }

        // The config's booleans act as transformation selectors, tested in this order, and only
        // the first true one applies. Example: with isCenterInside and isCrossFade both true, the
        // result is rounded corners of radius 50 with a 50-pixel margin and no circle crop.
        // Rotation uses getQuality as the angle in degrees.
        if (options.isSkipCache()) {
            if (options.isCenterInside()) {
                opts.transform(new RoundedCornersTransformation(context, 50, 50)); //圆角
            } else if (options.isCrossFade()) {
                opts.transform(new CircleCropTransformation(context));//圆形
            } else if (options.isAsBitmap()) {
                opts.transform(new GrayscaleTransformation(context));//黑白
            } else if (options.isPreload()) {
                opts.transform(new BlurTransformation(context, 8, 8)); //模糊
            } else if (options.isDontCache()) {
                opts.transform(new RotateTransformation(context, options.getQuality()));//旋转
            }
        }

        return opts;
    }

    private static void loadInto(final Context context, final ImageView imageView, final Object objurl, final ImageLoadConfig options, final ImageLoadCallback callback) {
        ImageLoadConfig opts = options;

        // A null source is only logged, and it then throws at the GIF check inside the try, so the
        // catch reports the failure. A null config with a non-null source is replaced by
        // roundedOptions.
        if (objurl == null) {
            Logger.debug("ImageLoader", "objUrl is null");
        } else if (opts == null) {
            opts = roundedOptions;
        }

        final ImageViewTarget target = new ImageViewTarget(imageView, callback);

        try {
            // Cancels the target that the previous call stored under tag_gilde_target, so an older
            // request does not later overwrite this view.
            GlideApp
                    .with(context)
                    .clear(((Target) imageView.getTag(R.id.tag_gilde_target)));

            RequestOptions requestOptions = ImageLoader2.buildRequestOptions(opts, objurl, context);
            RequestListener requestListener = null;

            // The tag is set only after the options are built; if building throws, the tag still
            // points at the previous target.
            imageView.setTag(R.id.tag_gilde_target, target);

            // This listener is attached only in the skip-cache branch. Returning false from both
            // methods lets Glide go on to the target, which sets the view and notifies the
            // callback.
            if (callback != null) {
                requestListener = new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                };
            }

            // The GIF check on the raw source wins over every config flag. GIFs load directly into
            // the view, so the callback is not told of the result.
            if (StringUtil.isGif(objurl.toString())) {
                GlideApp
                        .with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .asGif()
                        .load(objurl)
                        .into(imageView);
            } else if (opts.isSkipMemoryCache()) {
                // Also loads straight into the view without asBitmap, so the callback hears
                // nothing from this path.
                GlideApp
                        .with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(objurl)
                        .into(imageView);
            } else if (opts.isSkipCache()) {//跳过缓存
                // Bitmap request through the shared target, with the listener built above; that
                // listener is null when there is no callback.
                GlideApp
                        .with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .asBitmap()
                        .load(objurl)
                        .listener(requestListener)
                        .into(target);
            } else if (opts.isCenterCrop()) {
                GlideApp
                        .with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .asBitmap()
                        .load(objurl)
                        .into(target);
            } else {
                // Default path. The listener passes the result on; the outcome and the decoded
                // bitmap reach the callback through the target.
                GlideApp
                        .with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .asBitmap()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .load(objurl)
                        .into(target);

                Logger.debug("ImageLoad>>>>new url:" + objurl);

            }
        } catch (Exception e) {
            // Handles failures thrown while setting up or starting a request, such as a null
            // source. Errors that Glide reports later reach ImageViewTarget.onLoadFailed instead.
            e.printStackTrace();
            if (callback != null) {
                callback.onLoadFailed();
            }

            //加载失败时显示失败图片
            if (opts != null && opts.getOverrideHeight() > 0) {
                imageView.setImageResource(opts.getOverrideHeight());
            }
        }
    }

    public static void notifyNoUrl(Context context, Object objUrl, final Callback callback) {
        if ((objUrl == null) && (callback != null)) {
            callback.onFinished();
        }
    }

    /**
     * Runs on a new thread because Glide requires clearDiskCache to be called off the main thread.
     * The method returns before the clearing ends.
     */
    public static void clearDiskCache(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * The disk clear runs in the background while memory is cleared at once on the calling thread,
     * which Glide requires to be the main thread.
     */
    public static void clearCache(Context context) {
        clearDiskCache(context);
        Glide.get(context).clearMemory();
    }
}
