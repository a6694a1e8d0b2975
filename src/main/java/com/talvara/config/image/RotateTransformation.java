/*
 * Glide bitmap transformation that rotates each decoded bitmap by a fixed angle given at
 * construction.
 */
package com.talvara.config.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {

    private float rotationDegrees = 0f;

    public RotateTransformation(Context context, float rotationDegrees) {
        super();

        this.rotationDegrees = rotationDegrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        // The rotation matrix makes the result take the rotated bounds, so 90 degrees on a 200×100
        // bitmap gives 100×200. outWidth and outHeight are not used, and filtering smooths the
        // rotated pixels.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
