/*
 * Coupon list view type that adds nothing to the user info callbacks.
 */
package com.talvara.view.user;

public interface CouponListView extends UserInfoView
{

}
