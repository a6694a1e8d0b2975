/*
 * Pairs a payload with the type code that picks its row layout.
 */
package com.talvara.moudel.order.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderItem<T> implements MultiItemEntity {
    public int type;
    public T data;


    @Override
    public int getItemType() {
        return type;
    }
}
