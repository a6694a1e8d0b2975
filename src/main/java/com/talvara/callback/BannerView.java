package com.talvara.callback;

public interface BannerView {
    /**
     * A single action hook with no arguments.
     */
    void onAction();

}
