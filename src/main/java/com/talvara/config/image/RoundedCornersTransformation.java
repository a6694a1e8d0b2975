/*
 * Glide transformation that redraws a bitmap as a rounded rectangle inset by a margin on every
 * side. It draws into a bitmap taken from Glide's pool when one is available.
 */
package com.talvara.config.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

    private final BitmapPool bitmapPool;
    private final int radius;
    private final int margin;

    /**
     * Takes the app-wide pool from Glide.get(context).
     */
    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(Glide.get(context).getBitmapPool(), radius, margin);
    }

    public RoundedCornersTransformation(BitmapPool pool, int radius, int margin) {
        this.bitmapPool = pool;
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public @NonNull
    Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();

        // The output always has the source's size, whatever outWidth and outHeight say. A new
        // ARGB_8888 bitmap is allocated when the pool returns null.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // With CLAMP, source pixels are painted at their own positions, so the inset rectangle
        // crops the image rather than scaling it.
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Example with the 50/50 values that ImageLoader2 passes: a 300×200 source is drawn from
        // (50,50) to (250,150) with corner radius 50, and pixels outside that rectangle are not
        // painted.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius,
                radius, paint);

        // Wraps the new bitmap so that it goes back to the same pool when Glide releases it.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
