/*
 * Holds one goods thumbnail string as a multi-item list entry; getItemType returns the constant 0,
 * so every instance reports the same row type.
 */
package com.talvara.bean.cart;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@SuppressWarnings("all")
public class BannerCartBean implements MultiItemEntity {

	private String goods_thumb;
	
	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	@Override
	public int getItemType() {
		return 0;
	}
}
