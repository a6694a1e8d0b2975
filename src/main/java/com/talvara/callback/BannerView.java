package com.talvara.callback;

public interface BannerView {
    /**
     * Scrolls the page back to its top.
     */
    void scrollToTop();

}
