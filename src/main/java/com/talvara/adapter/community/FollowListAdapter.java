/*
 * Shows the users of a follow or following list, each row with an avatar, a nickname and a follow
 * toggle, and keeps those rows in step with follow changes made elsewhere. The user id read once
 * in the constructor marks the viewer's own row, whose toggle is hidden. Button clicks reach the
 * registered listener as row positions. updateFollowState edits the shared item list under the
 * base adapter's lock and then makes one full refresh.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.callback.goods.FollowActionListener;
import com.talvara.bean.community.FollowAndFollowingBean;
import com.talvara.bean.request.community.FollowAndFollowingListRequest;
import com.talvara.config.image.ImageLoader2;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.widget.CircleImageView;

public class FollowListAdapter extends BaseRecyclerAdapter<FollowAndFollowingBean>{

	private FollowActionListener listener;
	private FollowAndFollowingListRequest.FollowType followType;
	/**
	 * Holds "0" only until the constructor replaces it with the id from UserPresenter.
	 */
	private String currentUserId="0";
	private final UserPresenter userSession;
	
	public FollowListAdapter(@NonNull Context context) {
		super(context);
		userSession=new UserPresenter();
		currentUserId=userSession.getUserId();
	}
	
	public void setFollowType(FollowAndFollowingListRequest.FollowType followType){
		this.followType=followType;
	}

	public void setOnItemClickListener(FollowActionListener listener){
		this.listener=listener;
	}

	@Override
	protected ItemViewHolder createHolder(View itemView, int viewType) {
		return new FollowViewHolder(itemView);
	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.item_user_list_layout;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, int viewType, final int position) {
		FollowViewHolder viewHolder=(FollowViewHolder)holder;
		FollowAndFollowingBean bean=getItem2(position);
		if(bean!=null){
			if(currentUserId.equals(bean.getUserId())){
				viewHolder.followButton.setVisibility(View.GONE);
			}else{
				// Only the value 1 counts as followed; any other value shows the add-follow text
				// and an unselected button.
				final boolean isFollowed=bean.getIsFollow()==1;
				viewHolder.followButton.setText(isFollowed?R.string.followed:R.string.add_follow);
				viewHolder.followButton.setVisibility(View.VISIBLE);
				viewHolder.followButton.setSelected(isFollowed);
			}
			viewHolder.nicknameText.setText(bean.getNickname());
			if(listener!=null){
				// The position is written into the view tag on every bind, so a recycled holder's
				// click reports the row it currently shows.
				viewHolder.followButton.setTag(R.id.recycler_view_item_id, position);
				viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							int position=(int)v.getTag(R.id.recycler_view_item_id);
							listener.onFollowClick(position);
						}
					}
				});
			}
			ImageLoader2.load(viewHolder.avatar,bean.getAvatar(), ImageLoader2.avatarOptions, null);
		}
		// Every row but the last gets a divider: with 5 items, positions 0 to 3 show it and
		// position 4 hides it.
		if(position < items.size() -1){
			viewHolder.divider.setVisibility(View.VISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.GONE);
		}
	}

	public void updateFollowState(String userId,boolean isFollowed,boolean isClearAll){
		if(TextUtil.isEmpty(userId)){
			return;
		}
		boolean needNotify = false;
		synchronized (lock){
			FollowAndFollowingBean bean;
			for (int i=0;i<items.size();i++){
				bean=items.get(i);
				if(bean!=null&&userId.equals(bean.getUserId())){
					// A row is removed only when all three hold; otherwise it stays and only its
					// flag changes to 1 or 0.
					if(isClearAll&&!isFollowed&&followType== FollowAndFollowingListRequest.FollowType.FOLLOWING){
						//取消关注 从当前列表移除item
						items.remove(bean);
						// After a removal, the next item has shifted into index i, and stepping
						// back makes the loop check it: removing A from [A,B,C] at i=0 leaves B at
						// index 0, which is checked next.
						i--;
					}else{
						bean.setIsFollow(isFollowed?1:0);
					}
					needNotify = true;
				}
			}
			// A single notify covers all matches, and none is sent when the user is not in the
			// list.
			if(needNotify){
				notifyDataSetChanged();
			}
		}
	}

	class FollowViewHolder extends BaseRecyclerAdapter.ItemViewHolder{

		final CircleImageView avatar;
		final TextView nicknameText;
		final Button followButton;
		final View divider;

		public FollowViewHolder(View itemView) {
			super(itemView);
			avatar=(CircleImageView)itemView.findViewById(R.id.civ_user_avatar);
			nicknameText=(TextView)itemView.findViewById(R.id.tv_nickname);
			followButton=(Button)itemView.findViewById(R.id.btn_follow);
			divider=itemView.findViewById(R.id.line_view);
		}
	}
}
