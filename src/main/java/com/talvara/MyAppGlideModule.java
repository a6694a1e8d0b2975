/*
 * Sets the app-wide default Glide request options. It builds options from
 * ImageLoader2.defaultOptions and the context, sets the disk cache strategy to ALL, and registers
 * them on the GlideBuilder as the defaults for requests.
 */
package com.talvara;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talvara.config.image.ImageLoader2;

/**
 * 提供全局的 Glide 配置。
 */
public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context,
                             @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        RequestOptions requestOptions = ImageLoader2.buildRequestOptions(ImageLoader2.defaultOptions, "", context);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.setDefaultRequestOptions(requestOptions);
    }
}
