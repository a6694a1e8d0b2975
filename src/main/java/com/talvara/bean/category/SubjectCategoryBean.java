/*
 * Holds a subject page as a named list of blocks. Each block carries goods rows, channels with
 * their own goods, mode images with click and share data, gift items and slide items. The nested
 * classes are plain field holders and, unlike the outer class, do not extend NetBaseBean.
 */
package com.talvara.bean.category;

import com.talvara.bean.home.HomeDiscover;
import com.talvara.bean.product.ProductDetailBean;
import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

@SuppressWarnings("all")
public class SubjectCategoryBean extends NetBaseBean {
    public String specialName;

    public List<MutiProtogeneBean> mutiProtogene;

    public static class MutiProtogeneBean {
        public int imgType;
        public List<GoodsListBean> goodsList;
        /**
         * sort and type are raw ints; nothing in this class interprets them.
         */
        public int sort;
        public int type;
        public String oldUserCartTips; //appcart顶部提示旧用户
        public List<ChannelBean> channel;
        public List<ModeImgBean> modeImg;

        public String colour;
        public List<ProductDetailBean.ProductGoodsInfoBean> giftList;
        public List<HomeDiscover.GoodslistBean.GoodListBean> slideList;

        public static class GoodsListBean {

            /**
             * "goods_id": "534639",
             * "goodsSn": "1JW0126400",
             * "goodsImg": "UY50Iy50",
             * "wid": "STHV181382,STHV181384,STHV181389",
             * "marketPrice": "20",
             * "goodsOriginal": "1JW0126400-004M0",
             * "shopPrice": "6.7",
             * "urlTitle": "plus-size-girls-short-sleeve-dress"
             */
            public String goods_id;
            public String goodsSn;
            public String goodsImg;
            public String wid;
            /**
             * marketPrice and shopPrice are floats, although the sample above quotes them as
             * strings; wid may hold several comma-separated ids, as in that sample.
             */
            public float marketPrice;
            public String goodsOriginal;
            public float shopPrice;
            public String urlTitle;
        }

        public static class ChannelBean {
            //上右侧商品列表
            public String channelName;
            public int channelSort;
            /**
             * Reuses the block's goods row type, so a channel's goods have the same fields as the
             * block's own list.
             */
            public List<GoodsListBean> goodsList;

        }

        public static class ModeImgBean {
            //上商品对应图片及点击事件
            public int pageType;
            public String images;
            public int imagesWidth;
            public int imagesHeight;
            public String url;
            public String coupon;

            public String shareTitle;
            public String shareImg;
            public String shareUrl;
            public String shareDoc;
            public String name;
            public int isShare;
        }
    }
}
