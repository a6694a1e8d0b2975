/*
 * Pairs a row payload with the view type ProductAdapter uses to choose a layout and a cast.
 */
package com.talvara.moudel.product.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProductItem<T> implements MultiItemEntity {

    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public T data;
}
