package com.talvara.bean.product;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

/**
 * The product page, read by Gson: the goods itself (BaseInfo), the recommended goods and the first
 * reviews. ProductGoodsInfoBean is also handed to the attribute dialog as a Serializable.
 */
public class ProductDetailBean extends NetBaseBean {

    public ProductGoodsInfoBean BaseInfo;
    public RecommendBean recommend;
    public ProductDetailReviewBean review;

    /**
     * One goods with its prices, stock, pictures, specs and store. Prices are plain numbers as
     * text; goods_number is the stock and is_on_sale is "0" for goods taken off sale.
     */
    public static class ProductGoodsInfoBean extends NetBaseBean {
        public String goods_id;
        public String goods_sn;
        public String wid;
        public String goods_title;
        public String url_title;
        public String goods_img;
        public String goods_original;
        public String cat_name;
        public String shop_price;
        public String market_price;
        public String currency;
        public String discount;
        public int show_discount_icon;
        public String goods_number;
        public String is_on_sale;
        /**
         * The chosen attributes as text, such as "Color:Red Size:M".
         */
        public String GoodsAttr;
        public boolean is_Collect;
        public String wish_count;
        public String delivery_time;
        public String cod_fee_shipping_tip;
        public String warehouse_code;
        public String warehouse_name;
        public String url_mdesc;
        public String url_share;
        public double pintuan_price;
        public BundledActivityBean bundledActivity;
        public List<PicListBean> PicList;
        public List<GoodsSpecsBean> GoodsSpecs;
        public ProductStoreBean store;

        public ProductStoreBean getStore() {
            return store;
        }

        public static class PicListBean extends NetBaseBean {
            public String goods_thumb;
            public String goods_img;
            public String goods_original;
        }

        public static class ProductStoreBean extends NetBaseBean {
            public String id;
            public String name;
        }

        /**
         * A bundle sale the goods belongs to: the page it opens and its discount steps as text.
         */
        public static class BundledActivityBean extends NetBaseBean {
            public String bundledSpecialUrl;
            public List<String> discountRange;
        }

        /**
         * One spec, such as colour or size, with the goods that differ from this one only in it.
         */
        public static class GoodsSpecsBean extends NetBaseBean {
            public String spec_name;
            public String size_chart_title;
            public String size_chart_url;
            public List<BrothersBean> brothers;

            /**
             * One choice of the spec, such as "Red", and the goods it leads to. checked is 1 for
             * the choice of this goods; disabled is not 0 for a choice that cannot be picked.
             */
            public static class BrothersBean extends NetBaseBean {
                public String value;
                public String attr_desc;
                public String goods_id;
                public String wid;
                public int checked;
                public int disabled;
            }
        }
    }

    public static class RecommendBean extends NetBaseBean {
        public List<RecommendGoodsBean> goodList;

        public static class RecommendGoodsBean extends NetBaseBean {
            public String goods_id;
            public String goods_sn;
            public String wid;
            public String goods_title;
            public String cat_name;
            public String goods_detail;
            public String goods_original;
            public String goods_img_w;
            public String goods_img_h;
            public String shop_price;
            public String market_price;
            public String cutoff;
            public int show_discount_icon;
        }
    }
}
