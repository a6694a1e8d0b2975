/*
 * Callbacks for a list of coupons and a separate coupon count.
 */
package com.talvara.view.user;

import com.talvara.bean.user.MyCouponsBean;

import java.util.List;

public interface CouponsView
{

    void showCoupons(List<MyCouponsBean> listCoupons);

    void showCouponCount(int count);
}
