/*
 * A Glide transformation that returns a shrunk, blurred copy of the image. The disk cache key,
 * equals and hashCode all include radius and sampling, so images blurred with different settings
 * are cached apart, while two instances with the same settings share entries.
 */
package com.talvara.config.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs the bitmap. It is first shrunk by sampling (8 draws a 400x400 bitmap at 50x50), blurred
 * with radius there through RenderScriptBlur, and the small result is what the view scales up.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.talvara.config.image.BlurTransformation";

    private final Context context;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super();
        // Only the application context is kept, so the instance holds no reference to an Activity
        // that may have been passed in.
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max keeps each side at least 1; for example, a 5x3 image with sampling 8 gives a
        // 1x1 bitmap, not 0x0.
        int scaledWidth = Math.max(1, toTransform.getWidth() / sampling);
        int scaledHeight = Math.max(1, toTransform.getHeight() / sampling);

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The canvas scale makes the full source, drawn at 0,0, fill the small bitmap, and the
        // filter flag smooths the shrink.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return RenderScriptBlur.blur(context, bitmap, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "x" + sampling).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }
}
