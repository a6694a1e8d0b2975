package com.talvara.bean.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One value of a filter group, shown as a value row (item type 2). parentId is the id of its
 * group; isChecked is true for a value the server sent as selected.
 */
public class AttributeLevelContent implements MultiItemEntity {

    private int id;
    private String title;
    private int order;
    private int parentId;
    public boolean isChecked;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public String toString() {
        return "AttributeLevelContent{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", order=" + order +
                ", parentId=" + parentId +
                ", isChecked=" + isChecked +
                '}';
    }
}
