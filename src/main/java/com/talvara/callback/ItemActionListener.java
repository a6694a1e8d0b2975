/*
 * Callback for a click on a banner, passing the banner, its BannerType and its index.
 */
package com.talvara.callback;

import com.talvara.bean.product.BannerBean;
import com.talvara.googleanalytics.BannerType;

public interface ItemActionListener {
    void onBannerClick(BannerBean banner,BannerType bannerType,int index);
}
