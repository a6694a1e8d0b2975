// Stand-in for Banner 1.4's ImageLoader (com.youth.banner.loader), which no registry serves here:
// the caller's way of putting one banner image into the ImageView of its page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Loads one entry of the banner's image list into the page's ImageView.
     *
     * @param path the entry as it was given to Banner.setImages (a URL, a resource id, ...)
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
