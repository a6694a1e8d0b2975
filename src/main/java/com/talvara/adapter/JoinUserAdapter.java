/*
 * RecyclerView adapter for users who joined an order, with an optional footer row and a live
 * countdown to each user's end time. The view type decides the layout in createJoinUserViewHolder
 * and whether bindJoinUser fills in a row. Each bound row owns one CountDownTimer on its holder,
 * and every timer started is also kept in timers so that cancelTimers can stop them all together.
 */
package com.talvara.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvara.R;
import com.talvara.bean.product.JoinOrderBean;
import com.talvara.util.DurationFormatter;

import java.util.ArrayList;
import java.util.List;

public class JoinUserAdapter extends RecyclerView.Adapter {
	private List<JoinOrderBean.JoinUserBean> joinUsers;
	/**
	 * When true, the last position becomes the footer instead of a user row.
	 */
	private boolean showFooter = false;
	/**
	 * Type constants: 0 for the footer, 1 for a user row.
	 */
	private int footType = 0;
	private int itemType = 1;
	private Context context;
	private List<CountDownTimer> timers;
	private OnJoinClickListener joinClickListener;

	public JoinUserAdapter(Context context,List<JoinOrderBean.JoinUserBean> ls){
		this.context = context;
		this.joinUsers = ls;
		timers = new ArrayList<>();
	}

	public void setShowFooter(boolean isShow){
		showFooter = isShow;
	}

	public void setOnJoinClickListener(OnJoinClickListener joinClickListener){
		this.joinClickListener = joinClickListener;
	}

	@Override
	public int getItemViewType(int position){
		// The footer takes the last existing position rather than an extra one, since getItemCount
		// adds nothing for it. With 3 users and showFooter on, position 2 is the footer and only
		// users 0 and 1 are bound.
		if ( showFooter&&( getItemCount() - 1 == position)){
			return footType;
		}
		return itemType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		return createJoinUserViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		bindJoinUser((JoinUserViewHolder) holder,position);
	}

	public JoinUserViewHolder createJoinUserViewHolder(ViewGroup parent,int viewType){
		if ( viewType == footType ){
			return new JoinUserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot_show,parent,false));
		}
		return new JoinUserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_join_user,parent,false));
	}

	public void bindJoinUser(JoinUserViewHolder holder,final int position){
		if ( getItemViewType(position)==itemType ){
			final JoinOrderBean.JoinUserBean bean = joinUsers.get(position);
			// Splits the text on "1" and rebuilds it with that digit wrapped in a colored font
			// tag; descs[1] exists only if the string contains a "1".
			String[] descs = context.getString(R.string.need_one_more).split("1");
			holder.joinDesc.setText(Html.fromHtml(descs[0] + "<font color='#FFA63F'>1</>" + descs[1]));
			// In footer mode the name goes in joinNameUp and joinName is hidden; otherwise the
			// reverse, and both views are set each time because holders are reused.
			if ( showFooter ){
				holder.joinNameUp.setVisibility(View.VISIBLE);
				holder.joinNameUp.setText(bean.getNick_name());
				holder.joinName.setVisibility(View.GONE);
			}else{
				holder.joinName.setVisibility(View.VISIBLE);
				holder.joinName.setText(bean.getNick_name());
				holder.joinNameUp.setVisibility(View.GONE);
			}
			// A recycled holder may still run the timer from its earlier row, which would keep
			// writing that row's time into this one.
			if ( holder.timer != null ){
				holder.timer.cancel();
			}
			// end_time is in seconds, so it is multiplied by 1000 to compare with the clock in
			// milliseconds. An end time 90 s from now gives a 90,000 ms countdown that ticks once
			// per second.
			if ( bean.getEnd_time()*1000L > System.currentTimeMillis() ){
				holder.timer = new CountDownTimer(bean.getEnd_time()*1000L-System.currentTimeMillis(),1000L){
					@Override
					public void onTick(long millisUntilFinished){
						Log.d("onTick","count timer code ="+holder.timer.hashCode());
						holder.joinTime.setText(DurationFormatter.formatDuration(millisUntilFinished));
					}

					@Override
					public void onFinish(){
						holder.joinTime.setText("00:00:00");
					}
				};
				holder.timer.start();
				// Every timer started is added here, including ones later cancelled on rebind, so
				// the list only grows.
				this.timers.add(holder.timer);
			}else{
				holder.joinTime.setText("00:00:00");
			}
			holder.joinArea.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					if ( joinClickListener != null ){
						joinClickListener.onJoinClick();
					}
				}
			});
			holder.itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if ( joinClickListener != null ){
						joinClickListener.onJoinClick();
					}

				}
			});

		}

	}

	/**
	 * Cancels each stored timer but leaves them in the list.
	 */
	public void cancelTimers(){
		if ( timers == null ){
			return;
		}
		Log.e("TAG","size :  "+timers.size());
		int size = timers.size();
		for ( int i = 0 ; i < size ; i++ ){
			CountDownTimer timer = timers.get(i);
			if ( timer != null ){
				Log.e("TAG","counter cancel :  ");
				timer.cancel();
			}
		}
	}

	@Override
	public int getItemCount(){
		// A null list counts as empty.
		return joinUsers == null ? 0 : joinUsers.size();
	}

	public class JoinUserViewHolder extends RecyclerView.ViewHolder {

		TextView joinNameUp;
		TextView joinName;
		TextView joinArea;
		TextView joinTime;
		TextView joinDesc;
		public CountDownTimer timer;

		public JoinUserViewHolder(View itemView){
			super(itemView);
			joinNameUp = itemView.findViewById(R.id.tv_join_name_up);
			joinName = itemView.findViewById(R.id.tv_join_name);
			joinArea = itemView.findViewById(R.id.tv_join_area);
			joinTime = itemView.findViewById(R.id.tv_join_time);
			joinDesc = itemView.findViewById(R.id.tv_join_desc);
		}
	}

	public interface OnJoinClickListener{
		void onJoinClick();
	}
}
