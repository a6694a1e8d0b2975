/*
 * Lists the users who liked something, each with an avatar, a nickname and a follow toggle, and
 * reflects follow changes made elsewhere without a reload. The viewer's own id, read once in the
 * constructor, hides the toggle on the viewer's own row. Button clicks reach the registered
 * listener as row positions. updateFollowState changes the flag on each matching row and then
 * triggers one full refresh.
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
import com.talvara.bean.community.LikesUserBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.widget.CircleImageView;

public class LikesUserAdapter extends BaseRecyclerAdapter<LikesUserBean>{

	private FollowActionListener listener;

	/**
	 * Replaced in the constructor by the id from UserPresenter; a row whose user id equals it has
	 * its follow button hidden.
	 */
	private String currentUserId="0";
	private final UserPresenter userSession;

	public LikesUserAdapter(@NonNull Context context) {
		super(context);
		userSession=new UserPresenter();
		currentUserId=userSession.getUserId();
	}

	public void setOnItemClickListener(FollowActionListener listener){
		this.listener=listener;
	}

	@Override
	protected ItemViewHolder createHolder(View itemView, int viewType) {
		return new LikesUserViewHolder(itemView);
	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.item_user_list_layout;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, int viewType, final int position) {
		LikesUserViewHolder viewHolder=(LikesUserViewHolder)holder;
		LikesUserBean bean=getItem2(position);
		if(bean!=null){
			viewHolder.nicknameText.setText(bean.getNickname());
			if(currentUserId.equals(bean.getUserId())){
				viewHolder.followButton.setVisibility(View.GONE);
			}else{
				// Only 1 means followed; the button's text and its selected state both come from
				// this one flag.
				final boolean isFollowed=bean.getIsFollow()==1;
				viewHolder.followButton.setText(isFollowed?R.string.followed:R.string.add_follow);
				viewHolder.followButton.setVisibility(View.VISIBLE);
				viewHolder.followButton.setSelected(isFollowed);
			}
			ImageLoader2.load(viewHolder.avatar,bean.getAvatar(), ImageLoader2.avatarOptions, null);
			if(listener !=null){
				// The tag is rewritten on each bind, so a click reports the position that this
				// recycled holder currently shows.
				viewHolder.followButton.setTag(R.id.recycler_view_item_id, position);
				viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position=(int)v.getTag(R.id.recycler_view_item_id);
						listener.onFollowClick(position);
					}
				});
			}
		}
		// Every row but the last shows a divider: with 3 items, positions 0 and 1 show it and
		// position 2 hides it.
		if(position < items.size() -1){
			viewHolder.divider.setVisibility(View.VISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.GONE);
		}
	}

	public void updateFollowState(String userId,boolean isFollowed){
		if(TextUtil.isEmpty(userId)){
			return;
		}
		boolean needNotify = false;

		// No row is ever removed here; each row whose user id matches is updated, not only the
		// first.
		for(LikesUserBean bean:items){
			if(bean!=null&&userId.equals(bean.getUserId())){
				bean.setIsFollow(isFollowed?1:0);
				needNotify = true;
			}
		}
		// The refresh is skipped when no row matched.
		if(needNotify){
			notifyDataSetChanged();
		}
	}

	class LikesUserViewHolder extends BaseRecyclerAdapter.ItemViewHolder{

		final CircleImageView avatar;
		final TextView nicknameText;
		final Button followButton;
		final View divider;

		public LikesUserViewHolder(View itemView) {
			super(itemView);
			avatar=(CircleImageView)itemView.findViewById(R.id.civ_user_avatar);
			nicknameText=(TextView)itemView.findViewById(R.id.tv_nickname);
			followButton=(Button)itemView.findViewById(R.id.btn_follow);
			divider=itemView.findViewById(R.id.line_view);
		}
	}
}
