/*
 * Recycler adapter listing ExchangeBean rows, each showing the bean's code and a check mark on the
 * one bean that equals selectedBean. The base adapter inflates item_exchanges_layout for every
 * view type and calls bindItem for each row.
 */
package com.talvara.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.bean.db.ExchangeBean;

public class ExchangeAdapter extends BaseRecyclerAdapter<ExchangeBean> {
	private ExchangeBean selectedBean;

	/**
	 * Only stores the bean; rows that are already bound keep their old mark until they are bound
	 * again.
	 */
	public void setSelectedBean(ExchangeBean selectedBean){
		this.selectedBean=selectedBean;
	}

	public ExchangeAdapter(@NonNull Context context){
		super(context);
	}

	@Override
	public int getItemViewType(int position){
		return super.getItemViewType(position);
	}

	@Override
	protected void bindItem(ItemViewHolder holder,int viewType,int position){
		ExchangeBean bean=getItem2(position);
		Logger.debug("bindViewHolder>>>exchangeBean:"+bean);
		if (bean!=null){
			holder.setText(viewType, R.id.tv_exchange_name,bean.getCode());

			// Both branches set visibility because views are recycled; skipping GONE would leave a
			// stale check mark on reused rows.
			if(selectedBean.equals(bean)){
				holder.setVisibility(viewType,R.id.iv_selected,View.VISIBLE);
			}else{
				holder.setVisibility(viewType,R.id.iv_selected,View.GONE);
			}

		}
	}

	@Override
	public int getLayoutId(int type){
		return R.layout.item_exchanges_layout;
	}
}
