package com.talvara.bean.home;

import com.talvara.bean.product.BannerBean;

import java.util.List;

/**
 * The floating popup of the main screen, read by Gson; only the first banner is shown.
 */
public class MainFloatBean {

    public List<BannerBean> banner;
}
