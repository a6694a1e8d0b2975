package com.talvara.callback.goods;

import com.talvara.bean.community.GoodsBean;

public interface GoodsSelectCallback {
    /**
     * Two separate checks on one goods item: whether it matches and whether it can be selected.
     */
    boolean matches(GoodsBean json);
    boolean isSelectable(GoodsBean json);
}
