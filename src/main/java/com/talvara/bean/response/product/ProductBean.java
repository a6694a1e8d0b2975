/*
 * Plain holder for a product listing page (banners, goods and paging values), set and read
 * directly through public fields.
 */
package com.talvara.bean.response.product;

import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.VmCategoryBean;

import java.util.List;

public class ProductBean {
    public List<BannerBean> bannerList;
    public List<VmCategoryBean.GoodListBean> goodList;
    public String totalCount;
    public int pageCount;
    public int page;
    public int page_size;
}
