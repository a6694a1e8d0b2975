/*
 * Binds community posts to list rows. Each row shows the author, follow state, reply and like
 * counts, relative post time, topic names joined with the content text and hashtag links, and a
 * grid of review pictures. Taps on row controls pass the bound adapter position to a
 * PopularActionListener. Hashtag taps open TopicsListsActivity directly. The update methods change
 * matching beans in items in place and call notifyDataSetChanged once if any bean matched. Of the
 * three, only updateFollowed holds lock while doing so.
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
import com.talvara.adapter.banner.BaseListAdapter.OnItemClickListener;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.hashtag.HashTagHelper;
import com.talvara.callback.PopularActionListener;
import com.talvara.util.DateTimeUtil;
import com.talvara.util.TextViewStyler;
import com.talvara.view.activity.community.TopicsListsActivity;
import com.talvara.view.widget.CircleImageView;

import java.util.List;

import org.json.JSONArray;

public class PopularAdapter extends BaseRecyclerAdapter<PopularBean> {

    protected final int screenWidth;

    /**
     * May be null; when it is null at bind time, the follow, user, reward, like, share and reply
     * handlers are not set for that row, and each handler checks it again when clicked.
     */
    private PopularActionListener listener;

    public PopularAdapter(@NonNull Context context) {
        super(context);
        this.screenWidth = ScreenUtil.getScreenWidth();
    }

    public void setOnPopularListener(PopularActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected ItemViewHolder createHolder(View view, int viewType) {
        return new PopularViewHolder(view);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_popular_layout;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        bindPost(holder, viewType, position);
    }

    /**
     * Every row uses one layout and one holder type, so viewType is not consulted here.
     */
    private void bindPost(ItemViewHolder holder, int viewType, final int position) {
        final PopularBean item = getItem2(position);
        // A null item returns at once, leaving the holder showing whatever it showed before.
        if (item == null) return;
        PopularViewHolder viewHolder = (PopularViewHolder) holder;
        if (listener != null) {
            // The position is kept in the view tag and read back on click, so a recycled view
            // reports the position of its latest bind.
            viewHolder.followButton.setTag(R.id.recycler_view_item_id, position);
            viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFollowClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
            viewHolder.userLayout.setTag(R.id.recycler_view_item_id, position);
            viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });

            viewHolder.rewordButton.setTag(R.id.recycler_view_item_id, position);
            viewHolder.rewordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRewardClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
            viewHolder.likeCountText.setTag(R.id.recycler_view_item_id, position);
            viewHolder.likeCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLikeClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
            viewHolder.shareButton.setTag(R.id.recycler_view_item_id, position);
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
            viewHolder.replyText.setTag(R.id.recycler_view_item_id, position);
            viewHolder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplyClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
        }
        // Set even without a listener; the click is dropped until one is present.
        viewHolder.contentText.setTag(R.id.recycler_view_item_id, position);
        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick((int) v.getTag(R.id.recycler_view_item_id));
                }
            }
        });

        // Only 1 counts as followed; any other value shows the add-follow state.
        boolean isFollowed = item.getIsFollow() == 1;
        ImageLoader2.load(viewHolder.headImage, item.getAvatar(), ImageLoader2.avatarOptions,null);
        viewHolder.nicknameText.setText(item.getNickname());

        // A sign of 0 hides the top marker view; any other value shows it.
        viewHolder.topView.setVisibility(item.getSign()==0?View.GONE:View.VISIBLE);

        viewHolder.followButton.setSelected(isFollowed);
        viewHolder.followButton.setText(isFollowed ? R.string.followed : R.string.add_follow);
        // Only the exact string "0" is blanked, so "12" is shown as 12 and "0" as an empty label.
        viewHolder.replyText.setText(isZeroCount(item.getReplyCount()) ? "" : item.getReplyCount());
        viewHolder.likeCountText.setText(isZeroCount(item.getLikeCount())?"":item.getLikeCount());
        viewHolder.likeCountText.setSelected(item.getIsLiked()==1);
        // addTime is converted to an integer before DateTimeUtil turns it into relative text.
        viewHolder.dateText.setText(DateTimeUtil.getRelativeTime(NumberUtil.toInteger(item.getAddTime())));
        JSONArray topList = item.getTopicList();
        Logger.debug("topList-->"+topList);
        // Topic names are joined with a space after each and the content is appended, e.g. topics
        // a and b with content hi give "a b hi".
        StringBuilder topic = new StringBuilder();
        if(topList!=null) {
            for (int i = 0; i < topList.length(); i++) {
                String t = topList.optString(i);
                topic.append(t).append(" ");
            }
        }
        topic.append(item.getContent());
        // Hashtag handling is attached before the text is set; a tapped tag without a leading #
        // gets one, so travel becomes #travel, and is sent as the topic_label extra.
        TextViewStyler.applyTextStyle(viewHolder.contentText, new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if(!tag.startsWith("#")){
                    tag = "#"+tag;
                }
                Intent intent = new Intent(context, TopicsListsActivity.class);
                intent.putExtra("topic_label", tag);
                context.startActivity(intent);
            }
        },true);
        if (topic.length() == 0) {
            viewHolder.contentText.setVisibility(View.GONE);
        } else {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(topic);
        }

        List<ReviewPicBean> reviewPic = item.getReviewPic();
        if (reviewPic != null && reviewPic.size() > 0) {
            viewHolder.imageGrid.setVisibility(View.VISIBLE);
            int size = reviewPic.size();
            // Column count follows the picture count: 1 → 1, 2 → 2, 3 → 3, 4 → 2 for a two-by-two
            // grid, and 5 or more → 3.
            int columns = size >= 3 ? 3 : size;
            if(size==4)columns=2;
            // Width left after a dp_16 margin on each side, split evenly: if dp_16 were 48 px on a
            // 1080 px screen, three columns would get (1080 - 96) / 3 = 328 px each.
            final int columnWidth = (ScreenUtil.getScreenWidth()
                    - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_16) * 2) / columns;
            Logger.debug("doBindItem>>>>columnsWidth=" + columnWidth + ",size=" + size + ",columns=" + columns);
            // A new picture adapter is built on each bind, sized by the width computed above.
            ReviewImageAdapter reviewImageAdapter = new ReviewImageAdapter(context, columnWidth);
            viewHolder.imageGrid.setNumColumns(columns);
            viewHolder.imageGrid.setAdapter(reviewImageAdapter);
            // Any picture tap is reported as a content click for the whole post; the picture index
            // is not passed on.
            reviewImageAdapter.setOnItemClickListener(new com.talvara.adapter.banner.BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    if (listener != null) {
                        listener.onContentClick(position);
                    }
                }
            });
            reviewImageAdapter.setData(reviewPic);
        } else {
            viewHolder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Matches only the exact string "0"; null or any other text counts as non-zero.
     */
    private boolean isZeroCount(String ss){
        return "0".equals(ss);
    }

    /**
     * For every bean whose reviewId matches, sets the liked flag and moves the like count by one,
     * e.g. "12" becomes "13" when liking and "11" when unliking; an empty id does nothing.
     */
    public void updateLiked(String reviewId, boolean liked) {
        if (TextUtil.isEmpty(reviewId)) return;
        boolean reviewLiked = false;
        for (PopularBean bean : items) {
            if (bean != null && reviewId.equals(bean.getReviewId())) {
                bean.setIsLiked(liked?1:0);
                //更新点赞数
                int likecount = NumberUtil.toInteger(bean.getLikeCount());
                if(liked) ++likecount;
                else --likecount;
                bean.setLikeCount(NumberUtil.toString(likecount));
                reviewLiked = true;
            }
        }
        if (reviewLiked) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the follow flag on every bean by this user, then refreshes once if any matched.
     * Runs under lock.
     */
    public void updateFollowed(String followingId, boolean followed) {
        if (TextUtil.isEmpty(followingId)) return;
        synchronized (lock) {
            boolean reviewFollowed = false;
            // Matches on the author's user id, so every listed post by that user changes at once.
            for (int i = 0; i < items.size(); i++) {
                PopularBean bean = items.get(i);
                if (bean != null && followingId.equals(bean.getUserId())) {
                    bean.setIsFollow(followed ? 1 : 0);
                    reviewFollowed = true;
                }
            }
            if (reviewFollowed) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds one to the reply count of each matching bean, e.g. "4" becomes "5", and refreshes once
     * if any matched; an empty id does nothing.
     */
    public void increaseReplyCount(String reviewId){
        if (TextUtil.isEmpty(reviewId)) return;
        boolean Replyed = false;
        for (PopularBean bean : items) {
            if (bean != null && reviewId.equals(bean.getReviewId())) {
                int count = NumberUtil.toInteger(bean.getReplyCount());
                bean.setReplyCount(NumberUtil.toString(++count));
                Replyed = true;
            }
        }
        if (Replyed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Child views are looked up once per holder and reused on each bind.
     */
    class PopularViewHolder extends ItemViewHolder {

        private final View userLayout;
        private final CircleImageView headImage;
        private final TextView nicknameText;
        private final TextView dateText;
        private final Button followButton;
        private final TextView contentText;
        private final GridView imageGrid;
        private final TextView likeCountText;
        private final ImageView shareButton;
        private final TextView replyText;
        private final ImageView rewordButton;
        private final View topView;

        public PopularViewHolder(View itemView) {
            super(itemView);
            this.userLayout = itemView.findViewById(R.id.style_gallery_user_layout);
            this.headImage = (CircleImageView) itemView.findViewById(R.id.style_gallery_head_image_view);
            this.nicknameText = (TextView) itemView.findViewById(R.id.review_nickname_text_view);
            this.dateText = (TextView) itemView.findViewById(R.id.review_date_text_view);
            this.followButton = (Button) itemView.findViewById(R.id.follow_button);
            this.contentText = (TextView) itemView.findViewById(R.id.review_content_text_view);
            this.imageGrid = (GridView) itemView.findViewById(R.id.cgv_review_image_list);
            this.likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
            this.shareButton = (ImageView) itemView.findViewById(R.id.ib_share);
            this.replyText = (TextView) itemView.findViewById(R.id.tv_reply);
            this.rewordButton = (ImageView) itemView.findViewById(R.id.ib_reword);
            this.topView = itemView.findViewById(R.id.tv_top);
        }
    }
}
