// Stand-in for Banner 1.4's OnBannerListener (com.youth.banner.listener), which no registry serves here:
// told which page of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * @param position index of the tapped page in the list given to Banner.setImages
     */
    void OnBannerClick(int position);
}
