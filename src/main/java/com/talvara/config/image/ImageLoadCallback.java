/*
 * Reports an image load's result: the decoded bitmap, or a failure.
 */
package com.talvara.config.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onLoadSuccess(Bitmap bitmap);

    void onLoadFailed();
}
