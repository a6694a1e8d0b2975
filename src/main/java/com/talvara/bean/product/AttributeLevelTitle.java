package com.talvara.bean.product;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A filter group of a product listing, shown as an expandable title row (item type 1) over its
 * values. id is the group's search_attr_id, -1 when it was missing.
 */
public class AttributeLevelTitle extends AbstractExpandableItem<AttributeLevelContent> implements MultiItemEntity {

    private int id;
    private String title;
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        return "AttributeLevelTitle{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", order=" + order +
                ", subItems=" + mSubItems +
                '}';
    }
}
