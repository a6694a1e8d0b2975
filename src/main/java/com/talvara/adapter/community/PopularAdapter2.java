/*
 * Renders a feed of posts, each with its author, a relative time, content text prefixed by topics,
 * a picture grid, and like, reply, share, reward and follow controls. bindItem passes each row to
 * bindPost. bindPost sends clicks to the PopularActionListener as row positions and hides the
 * reward and follow controls on the viewer's own posts, whose id comes from setCurrentUserId. The
 * update methods change the beans in the shared item list for likes, follows and new replies, then
 * do one full refresh when anything matched.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.adapter.banner.BaseListAdapter;
import com.talvara.callback.PopularActionListener;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.hashtag.HashTagHelper;
import com.talvara.util.DateTimeUtil;
import com.talvara.util.TextViewStyler;
import com.talvara.view.activity.community.TopicsListsActivity;
import com.talvara.view.widget.CircleImageView;

import java.util.List;

import org.json.JSONArray;

public class PopularAdapter2 extends BaseRecyclerAdapter<PopularBean>{

	/**
	 * Stays "0" until setCurrentUserId is called; posts whose user id equals it lose the follow
	 * and reward buttons.
	 */
	private String currentUserId="0";
	
	protected final int screenWidth = ScreenUtil.getScreenWidth();

	private PopularActionListener actionListener;
	public PopularAdapter2(@NonNull Context context) {
		super(context);
	}

	public void setCurrentUserId(String currentUserId){
		this.currentUserId=currentUserId;
	}

	public void setActionListener(PopularActionListener listener){
		this.actionListener=listener;
	}

	@Override
	protected ItemViewHolder createHolder(View itemView, int viewType) {
		return new PopularViewHolder(itemView);
	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.item_popular_layout;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, int viewType, final int position) {
		bindPost(holder,viewType,position);
	}

	private void bindPost(ItemViewHolder holder, int viewType, final int position) {
		PopularBean bean=getItem2(position);
		if(bean==null){
			return;
		}
		final PopularViewHolder viewHolder = (PopularViewHolder)holder;
		// These handlers are installed only when a listener is set, while the content text below
		// gets its handler in every case and checks for a listener at click time.
		if(actionListener!=null){
			// The position goes into the view tag on each bind, so each handler reports the row
			// that this recycled holder currently shows.
			viewHolder.followButton.setTag(R.id.recycler_view_item_id,position);
			viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(actionListener!=null){
						actionListener.onFollowClick((int)v.getTag(R.id.recycler_view_item_id));
					}
				}
			});
			viewHolder.userLayout.setTag(R.id.recycler_view_item_id,position);
			viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(actionListener!=null){
						actionListener.onUserClick((int)v.getTag(R.id.recycler_view_item_id));
					}
				}
			});
			viewHolder.rewordButton.setTag(R.id.recycler_view_item_id,position);
			viewHolder.rewordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(actionListener!=null){
						actionListener.onRewardClick((int)v.getTag(R.id.recycler_view_item_id));
					}
				}
			});
			viewHolder.likeCountText.setTag(R.id.recycler_view_item_id,position);
			viewHolder.likeCountText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(actionListener!=null){
						actionListener.onLikeClick((int)v.getTag(R.id.recycler_view_item_id));
					}
				}
			});
			viewHolder.shareButton.setTag(R.id.recycler_view_item_id,position);
			viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(actionListener!=null){
						actionListener.onShareClick((int)v.getTag(R.id.recycler_view_item_id));
					}
				}
			});
			viewHolder.replyText.setTag(R.id.recycler_view_item_id,position);
			viewHolder.replyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(actionListener!=null){
						actionListener.onReplyClick((int)v.getTag(R.id.recycler_view_item_id));
					}
				}
			});
		}
		viewHolder.contentText.setTag(R.id.recycler_view_item_id,position);
		viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(actionListener!=null){
					actionListener.onContentClick((int)v.getTag(R.id.recycler_view_item_id));
				}
			}
		});
		if(currentUserId.equals(bean.getUserId())){
			viewHolder.rewordButton.setVisibility(View.GONE);
			viewHolder.followButton.setVisibility(View.GONE);
		}else{
			viewHolder.rewordButton.setVisibility(View.VISIBLE);
			// Only an isFollow of 1 counts as followed, which sets both the selected state and the
			// followed label.
			final boolean isFollowed=bean.getIsFollow()==1;
			viewHolder.followButton.setVisibility(View.VISIBLE);
			viewHolder.followButton.setSelected(isFollowed);
			viewHolder.followButton.setText(isFollowed ? R.string.followed:R.string.add_follow);
		}
		ImageLoader2.load(viewHolder.avatarImage,bean.getAvatar(), ImageLoader2.avatarOptions, null);
		viewHolder.nicknameText.setText(bean.getNickname());
		// A count of exactly "0" is shown as empty text rather than as a number.
		viewHolder.replyText.setText(isZeroCount(bean.getReplyCount())?"" :bean.getReplyCount());
		viewHolder.likeCountText.setText(isZeroCount(bean.getLikeCount())?"" :bean.getLikeCount());
		viewHolder.likeCountText.setSelected(bean.getIsLiked()==1);
		// addTime is parsed to an int before DateTimeUtil turns it into the relative text of the
		// date label.
		int timestamp=NumberUtil.parseInteger(bean.getAddTime());
		viewHolder.dateText.setText(DateTimeUtil.getRelativeTime(timestamp));
		JSONArray jsonArray = bean.getTopicList();
		Logger.debug("topList-->" + jsonArray);
		// Topic names come first, each followed by a space, then the post text: topics ["a","b"]
		// and content "hi" give "a b hi".
		final StringBuilder text = new StringBuilder();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				text.append(jsonArray.optString(i)).append(" ");
			}
		}
		text.append(bean.getContent());
		// Tags in the text become clickable; a tapped tag without a leading "#" gets one, so
		// "sale" becomes "#sale", before TopicsListsActivity opens with it as topic_label.
		TextViewStyler.applyTextStyle(viewHolder.contentText, new HashTagHelper.OnHashTagClickListener() {
			@Override
			public void onTagClick(String tag) {
				if (!tag.startsWith("#")) {
					tag = "#" + tag;
				}
				Intent intent = new Intent(context, TopicsListsActivity.class);
				intent.putExtra("topic_label", tag);
				context.startActivity(intent);
			}
		}, true);
		// The content view is hidden only when the built text is empty, that is, with no topics
		// and empty content.
		if(text.length()==0){
			viewHolder.contentText.setVisibility(View.GONE);
		}else{
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText(text);
		}
		List<ReviewPicBean> picBeans=bean.getReviewPic();
		if(picBeans!=null&&picBeans.size()>0){
			viewHolder.picGrid.setVisibility(View.VISIBLE);
			int picSize=picBeans.size();
			int columns=3;
			// Columns by picture count: 1 or 2 pictures use that many columns, 4 uses 2 for a
			// two-by-two grid, and 3 or 5 and more use 3.
			if(picSize>=3){
				if(picSize==4){
					columns=2;
				}else{
					columns=3;
				}
			}else{
				columns=picSize;
			}
			// The columns share the screen width minus 16dp on each side: on a 1080 px screen
			// where dp_16 is 48 px, 3 columns give (1080 - 96) / 3 = 328 px.
			int columnsWidth=(ScreenUtil.getScreenWidth()-ResourceUtil.getDimensionPixelSize2(R.dimen.dp_16)*2)/columns;
			Logger.debug("doBindItem>>>>columnsWidth="+columnsWidth+",size="+picSize+",columns="+columns);
			// A new image adapter is built on every bind and sized to the column width just
			// computed.
			ReviewImageAdapter imgAdapter=new ReviewImageAdapter(context,columnsWidth);
			viewHolder.picGrid.setNumColumns(columns);
			viewHolder.picGrid.setAdapter(imgAdapter);
			imgAdapter.setData(picBeans);
			imgAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int index) {
					// any picture opens the whole review
					if(actionListener!=null){
						// This uses the row position captured at bind time, not the picture index,
						// so every picture leads to the same callback as tapping the text.
						actionListener.onContentClick(position);
					}
				}
			});
		}else{
			viewHolder.picGrid.setVisibility(View.GONE);
		}
	}

	class PopularViewHolder extends BaseRecyclerAdapter.ItemViewHolder{

		private final View userLayout;
		private final CircleImageView avatarImage;
		private final TextView nicknameText;
		private final TextView dateText;
		private final Button followButton;
		private final TextView contentText;
		private final GridView picGrid;
		private final TextView  likeCountText;
		private final ImageView shareButton;
		private final TextView replyText;
		private final ImageView rewordButton;

		public PopularViewHolder(View itemView) {
			super(itemView);
			userLayout=itemView.findViewById(R.id.style_gallery_user_layout);
			avatarImage=(CircleImageView)itemView.findViewById(R.id.style_gallery_head_image_view);
			nicknameText=(TextView)itemView.findViewById(R.id.review_nickname_text_view);
			dateText=(TextView)itemView.findViewById(R.id.review_date_text_view);
			followButton=(Button)itemView.findViewById(R.id.follow_button);
			contentText=(TextView)itemView.findViewById(R.id.review_content_text_view);
			picGrid=(GridView)itemView.findViewById(R.id.cgv_review_image_list);
			likeCountText=(TextView)itemView.findViewById(R.id.tv_like_count);
			shareButton=(ImageView)itemView.findViewById(R.id.ib_share);
			replyText=(TextView)itemView.findViewById(R.id.tv_reply);
			rewordButton=(ImageView)itemView.findViewById(R.id.ib_reword);
		}
	}

	/**
	 * Only the exact string "0" counts as zero; "00" or "" are shown as they are.
	 */
	private boolean isZeroCount(final String text){
		return "0".equals(text);
	}

	public void updateLikeState(String reviewId,boolean isLiked,boolean isClearAll){
		if(TextUtil.isEmpty(reviewId)){
			return;
		}
		boolean needNotify = false;
		synchronized (lock){
			PopularBean popularBean ;
			for(int i=0;i<items.size();i++){
				popularBean=items.get(i);
				if(popularBean!=null&&reviewId.equals(popularBean.getReviewId())){
					// When isClearAll is set and the post is unliked, its row is dropped, and
					// stepping i back keeps the loop from skipping the item that moves into its
					// index.
					if(isClearAll&&!isLiked){
						items.remove(popularBean);
						i--;
					}else{
						popularBean.setIsLiked(isLiked ? 1 : 0);
						// Otherwise the stored count moves by one: "12" becomes "13" on a like and
						// "11" on an unlike.
						int likeCount = NumberUtil.parseInteger(popularBean.getLikeCount());
						likeCount = isLiked ? likeCount + 1 : likeCount - 1;
						popularBean.setLikeCount(NumberUtil.integerToString(likeCount));
					}
					needNotify = true;
				}
			}
			// The refresh runs inside the lock, after every matching post has been handled.
			if(needNotify){
				notifyDataSetChanged();
			}
		}
	}

	public void updateFollowState(String userId,boolean isFollowed,boolean isClearAll){
		if(TextUtil.isEmpty(userId)){
			return;
		}
		boolean needNotify = false;
		// Every post by that user is updated, so all of an author's posts show the same follow
		// state.
		for(PopularBean bean:items){
			if(bean!=null&&userId.equals(bean.getUserId())){
				bean.setIsFollow(isFollowed?1:0);
				needNotify = true;
			}
		}
		if(needNotify) {
			notifyDataSetChanged();
		}
	}

	public void incrementReplyCount(String reviewId){
		if(TextUtil.isEmpty(reviewId)){
			return;
		}
		boolean needNotify = false;
		for(PopularBean bean:items){
			if(bean!=null&&reviewId.equals(bean.getReviewId())){
				// The reply count is parsed and raised by one on each post with this id, so "4"
				// becomes "5".
				int replyCount = NumberUtil.parseInteger(bean.getReplyCount());
				bean.setReplyCount(NumberUtil.integerToString(replyCount+1));
				needNotify = true;
			}
		}
		if(needNotify) {
			notifyDataSetChanged();
		}
	}
}
