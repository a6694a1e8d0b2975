/*
 * Wraps one cart row: itemType selects its layout, data holds the object the adapter casts for
 * that type, and checked holds its selection.
 */
package com.talvara.moudel.cart2;

import android.widget.Checkable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CartItem<T> implements Checkable, MultiItemEntity {
    public int itemType;
    public boolean toggleable = false;
    public boolean checked;
    public boolean selectable;
    public T data;

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 1 becomes true, and any other value becomes false.
     */
    public void setCheckedState(int checkedState) {
        this.checked = checkedState == 1;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // toggleable defaults to false, so toggle does nothing unless it is enabled.
        if (toggleable) {
            this.checked = !checked;
        }
    }
}
