/*
 * Pairs a payload of any type with an itemType that getItemType hands to a multi-type quick
 * adapter for layout choice.
 */
package com.talvara.moudel.order.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * des : 订单评价详情多Item类
 */
public class MultiTypeItem<T> implements MultiItemEntity{
    /** 泛型，填充的不同的类 */
    public T data;

    /** 实例类型 */
    public int itemType;



    @Override
    public int getItemType() {
        return itemType;
    }
}
