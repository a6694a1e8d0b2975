/*
 * Carries a payload and one of four row type codes; MessageDetailAdapter casts the payload to
 * String for TYPE_TIME and to MessageDetailBean otherwise.
 */
package com.talvara.moudel.message.adapter;

public class DetailItem<T> implements com.chad.library.adapter.base.entity.MultiItemEntity {
	public static final int TYPE_TIME = 0;
	public static final int TYPE_TITLE_CONTENT = 1;
	public static final int TYPE_TITLE_IMAGE_CONTENT = 2;
	public static final int TYPE_TITLE = 3;
	public T data;
	public int itemType;

	@Override
	public int getItemType() {
		return this.itemType;
	}
}
