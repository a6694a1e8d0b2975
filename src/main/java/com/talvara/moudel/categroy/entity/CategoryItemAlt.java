package com.talvara.moudel.categroy.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * List entry that carries its view type for a multi-type adapter.
 */

public class CategoryItemAlt<T> implements MultiItemEntity {
    /**
     * getItemType returns this; the adapter picks the row layout by it.
     */
    public int itemType;
    public T data;

    @Override
    public int getItemType() {
        return itemType;
    }
}
