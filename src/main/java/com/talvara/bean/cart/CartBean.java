/*
 * Describes the cart response as public fields filled from parsed data: totals, cash-on-delivery
 * limits, tip lists, bundled goods groups and several goods lists. One nested goods row type
 * serves the main list, free gifts, invalid goods, bundle groups and the liked-goods block, so a
 * field added there shows up in all of them.
 */
package com.talvara.bean.cart;

import com.talvara.reflect.annotation.MapKey;
import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

@SuppressWarnings("all")
public class CartBean extends NetBaseBean {
    /**
     * The four FLAG codes run 0 to 3 and are never read inside this class.
     */
    public static final int FLAG_DEFAULT_CART = 0;  //默认刷新购物车列表
    public static final int FLAG_ADD_TO_CART = 1;  //添加到购物车
    public static final int FLAG_MODIFY_CART = 2;  //修改购物车
    public static final int FLAG_DEL_TO_CART = 3;  //删除商品

    public String cartCanCheckOutTips;

    public static class CartInfoBean extends NetBaseBean {
        public double total;
        public double save;
        public double limit_money;
    }

    public CartInfoBean cartInfo;

    public CodSingleOrder needBuy; //凑单提示

    public static class CodSingleOrder extends NetBaseBean {
        public String id;
        public String title;
        public String content;
    }

    public CodConfBean codConf;

    public static class CodConfBean extends NetBaseBean {
        /**
         * "min_amount": 0,
         * "max_amount": 157.5,
         */
        public double min_amount;
        public double max_amount;
    }

    public List<String> cart_tip;//满赠列表购买提示

    public List<BundGoodsListBean> bundGoodsList;

    public String positionSort;

    /**
     * Each of these static names spells the list field next to it exactly, so renaming
     * bundGoodsList, goods_list or freeGiftList also means updating the matching string.
     */
    public static String BUND_GOODS_LIST = "bundGoodsList";

    public List<GoodsListBean> goods_list;

    public static String GOODS_LIST = "goods_list";

    public List<GoodsListBean> freeGiftList; //赠品列表

    public static String FREE_GIFT_LIST = "freeGiftList";

    public LikeGoodsBean likeGoods;

    public List<GoodsListBean> failureGoodsList;//失效商品列表

    public static class BundGoodsListBean extends NetBaseBean {
        public ActivityInfoBean activityInfo;
        public List<GoodsListBean> goods_list;

        public static class ActivityInfoBean extends NetBaseBean {
            public String specialUrl;
            public double total_discount;
            public String cart_tips;
        }
    }

    public static class GoodsListBean extends NetBaseBean {
        /**
         * Eight fields of this row carry MapKey: cart_id, wid, goods_id, goods_number, goods_name,
         * cat_name, goods_price and currency.
         */
        @MapKey
        public String cart_id;
        @MapKey
        public String wid;
        @MapKey
        public String goods_id;
        public int free_gift_type;//赠品类型 0是系统赠品 1是主播满送

        /**
         * is_checked and ischecked are separate fields; neither is set from the other here.
         */
        public int is_checked;

        @MapKey
        public int goods_number;

        public int ischecked;
        public String cat_id;
        @MapKey
        public String goods_name;

        @MapKey
        public String cat_name;
        /**
         * goods_price and market_price are floats while shop_price and goods_discount_price are
         * strings, so comparing them takes a parse step first.
         */
        @MapKey
        public float goods_price;
        public String goods_volume_weight;
        public int goods_stock;
        public String is_clearance;
        public String shop_price;
        public int user_id;
        public String spec_names;
        public String modify;

        public double active_discount;
        public String active_avg_discount;
        public String bind_goods_message;
        public String fullActiveId;
        public String store;
        public String goods_discount_price;

        public String warehouse_code;
        public String goods_title;
        public String goods_thumb;
        public int is_collect;
        public String goods_sn;
        public String is_free_shipping;
        public String warehouse_name;
        public String bind_goods_type;
        public int is_on_sale;
        public String created;
        public int is_use_goods_stock;
        public int is_promote_price;
        public float market_price;
        public String is_delete;
        public String goods_weight;
        public String goods_attr;
        /**
         * Starts as USD and keeps that value unless the parsed data sets it.
         */
        @MapKey
        public String currency = "USD";

    }

    /**
     * Groups a title block with its own goods rows, reusing the cart row type.
     */
    public static class LikeGoodsBean extends NetBaseBean {
        public LikeTitle title;
        public List<GoodsListBean> goods;
    }

    public static class LikeTitle extends NetBaseBean {
        public String title_image;
        public String title_name;
    }

}
