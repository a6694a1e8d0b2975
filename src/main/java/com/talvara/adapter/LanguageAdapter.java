/*
 * Recycler adapter for the language picker: each row shows a language name and ticks the checkbox
 * of the one whose locale name matches selectedLocale, ignoring case. Rows use
 * item_switch_language for every view type.
 */
package com.talvara.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.CheckBox;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.talvara.R;
import com.talvara.bean.system.ChangeLanguageBean;

/**
 * 语言适配器
 *
 */
public class LanguageAdapter extends BaseRecyclerAdapter<ChangeLanguageBean> {
	private String selectedLocale="";

	public LanguageAdapter(@NonNull Context context){
		super(context);
	}

	@Override
	protected void bindItem(ItemViewHolder holder,int viewType,int position){
		ChangeLanguageBean bean=getItem2(position);
		holder.setText(viewType,R.id.tv_language, bean.getLanguageName());
		CheckBox checkBox=(CheckBox) holder.findView(viewType,R.id.checkBox);
		// Both branches set the checkbox because recycled rows keep their old checked state.
		if (bean.getLocaleName().equalsIgnoreCase(selectedLocale)){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
	}

	@Override
	public int getItemCount(){
		return super.getItemCount();
	}

	@Override
	public int getLayoutId(int viewType){
		return R.layout.item_switch_language;
	}

	/**
	 * Stores the locale only; rows refresh once they are bound again.
	 */
	public void setSelectedLocale(String selectedLocale){
		this.selectedLocale = selectedLocale;
	}
}
