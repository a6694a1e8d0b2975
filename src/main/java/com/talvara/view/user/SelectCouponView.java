/*
 * Callbacks for a selected coupon bean and a coupon index.
 */
package com.talvara.view.user;

import com.talvara.bean.user.SelectCouponsBean;

public interface SelectCouponView
{
    void showSelectedCoupon(SelectCouponsBean response);

    void showCouponIndex(int couponIndex);
}
