/*
 * List row holding an integer layout type and an untyped payload that the adapter casts per type.
 */
package com.talvara.moudel.home.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeDiscoverItem<T> implements MultiItemEntity {

    public T data;
    public boolean expanded = false;
    public int  itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
