package com.talvara.config.image;

/**
 * Told once an image request is over.
 */
public interface Callback {
    void onFinished();
}
