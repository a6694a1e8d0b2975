package com.talvara.bean.home;

import com.talvara.bean.cart.BannerCartBean;
import com.talvara.bean.category.SubjectCategoryBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.user.CountDownTimerBean;
import com.talvara.moudel.home.HomeSlideAdapter;

import java.util.List;

/**
 * The home page, read by Gson: banner rows, topics, new-user banners, flash sales and slides,
 * venues or the three-banner row and the image blocks, the recently viewed cart goods and one page
 * of recommended goods.
 */
public class HomeDiscover {

    public List<BannerBean> banner;
    public List<BannerBean> topic;
    public List<BannerBean> newuser;
    public List<HomeSpikeSlide> second_kill;
    public List<HomeSpikeSlide> slide;
    public List<SubjectCategoryBean.MutiProtogeneBean> index_venue;
    public List<BannerBean> three;
    /**
     * Each block is a title banner followed by its tiles; the count of tiles picks the layout.
     */
    public List<List<BannerBean>> blocklist;
    /**
     * 1 shows the cart row when cartGoodsList has goods.
     */
    public int isShowCart;
    public List<BannerCartBean> cartGoodsList;
    public GoodslistBean goodslist;

    /**
     * A flash sale or a slide: its header banner, its goods and, for a slide, a closing banner.
     * timing is the flash sale's remaining time in seconds; 0 leaves the sale out.
     */
    public static class HomeSpikeSlide {
        public int timing;
        public BannerBean banner;
        public List<GoodslistBean.GoodListBean> goods_list;
        public BannerBean end_more;
        /**
         * Kept on the data by the list so a rebound row keeps its countdown; not sent by the server.
         */
        public transient CountDownTimerBean countDownTimerBean;
        /**
         * Kept on the data by the list so a rebound row keeps its adapter; not sent by the server.
         */
        public transient HomeSlideAdapter homeSlideAdapter;
    }

    public static class GoodslistBean {
        public List<GoodListBean> goodList;

        /**
         * One recommended product. Prices are plain numbers as text; cutoff is the discount in
         * percent, shown when show_discount_icon is not 0. goods_img_w and goods_img_h size the
         * picture.
         */
        public static class GoodListBean {
            public String goods_id;
            public String goods_sn;
            public String wid;
            public String goods_title;
            public String goods_img;
            public String goods_img_w;
            public String goods_img_h;
            public String shop_price;
            public String market_price;
            public String cutoff;
            public int show_discount_icon;
        }
    }
}
