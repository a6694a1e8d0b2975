package com.talvara.bean.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The price range row at the head of a listing's filters (item type 3), holding the price text
 * the server sent with the listing.
 */
public class AttributeLevelPrice implements MultiItemEntity {

    private final String price;

    public AttributeLevelPrice(String price) {
        this.price = price;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public String toString() {
        return "AttributeLevelPrice{" +
                "price='" + price + '\'' +
                '}';
    }
}
