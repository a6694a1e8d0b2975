package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.user.PayOrderDetailNewBean;

import java.util.ArrayList;
import java.util.List;

//结算时可选优惠券请求
public class SelectCouponsRequest extends BaseRequest {

    private final String user_id;
    /**
     * The goods being checked out, so the server can tell which coupons apply to them.
     */
    private final List<CouponGoodsBean> goods_list;

    /**
     * Copies goods_id, wid and goods_number from each checkout line. A null list sends an empty
     * one; null lines are skipped.
     */
    public SelectCouponsRequest(String user_id, List<PayOrderDetailNewBean.GoodListBean> goodList) {
        this.user_id = user_id;
        this.goods_list = new ArrayList<>();
        if (goodList != null) {
            for (PayOrderDetailNewBean.GoodListBean good : goodList) {
                if (good != null) {
                    goods_list.add(new CouponGoodsBean(good));
                }
            }
        }
    }

    /**
     * One checkout line, written as {"goods_id":..,"wid":..,"goods_number":..}.
     */
    public static class CouponGoodsBean {
        private final String goods_id;
        private final String wid;
        private final int goods_number;

        public CouponGoodsBean(PayOrderDetailNewBean.GoodListBean good) {
            goods_id = good.goods_id;
            wid = good.wid;
            goods_number = good.goods_number;
        }
    }
}
