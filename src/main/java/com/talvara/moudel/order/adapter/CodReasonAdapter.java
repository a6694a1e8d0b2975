/*
 * Binds COD reason beans to item_cod_reason rows through BaseQuickAdapter, putting each bean's
 * content into the reason text; a null bean leaves that row's text unchanged.
 */
package com.talvara.moudel.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.user.CodReasonBean;

public class CodReasonAdapter extends BaseQuickAdapter<CodReasonBean, BaseViewHolder> {

    public CodReasonAdapter() {
        super(R.layout.item_cod_reason);
    }

    @Override
    protected void convert(BaseViewHolder helper, CodReasonBean item) {
        if (item != null) {
            helper.setText(R.id.tv_reason, item.content);
        }

    }
}
