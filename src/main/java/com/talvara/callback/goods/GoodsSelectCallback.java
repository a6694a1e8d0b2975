package com.talvara.callback.goods;

import com.talvara.bean.community.GoodsBean;

public interface GoodsSelectCallback {
    /**
     * Adds the goods to the selection or takes it out; false when that was refused.
     */
    boolean addGoods(GoodsBean json);
    boolean removeGoods(GoodsBean json);
}
