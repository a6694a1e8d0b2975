/*
 * Pairs a payload with a view-type code; getItemType hands that code to the multi-type list
 * adapter so it can pick a layout.
 */
package com.talvara.moudel.message.adapter;

public class BubbleItem<T> implements com.chad.library.adapter.base.entity.MultiItemEntity {
	public static final int TYPE_ONE = 0;
	public static final int TYPE_CUSTOMER = 1;
	public T data;
	public int itemType;

	@Override
	public int getItemType() {
		return this.itemType;
	}
}
