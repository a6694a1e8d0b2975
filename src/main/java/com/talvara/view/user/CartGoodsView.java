/*
 * Callbacks for cart goods, grouped as a list of lists together with a usable point value, or for
 * an error code and message.
 */
package com.talvara.view.user;

import android.support.annotation.NonNull;

import com.talvara.bean.db.CartGoodsBean;

import java.util.List;

public interface CartGoodsView
{
    /**
     * 显示购物车中的物品
     *
     * @param list        listGoods
     * @param usablePoint 积分值
     */
    void showCartGoods(@NonNull List<List<CartGoodsBean>> list, int usablePoint);

    void showCartError(int code, String message);
}
