/*
 * Binds a list of PopularBean posts into recycler rows, each built from item_popular_layout. A row
 * shows the author's avatar, nickname and relative post time, plus follow and reward buttons that
 * are hidden on the current user's own posts. It also shows the topics and content as
 * hashtag-styled text, a picture grid, and like and reply counts. Row clicks go to a
 * PopularActionListener as the adapter position stored in each view's tag. The public update
 * methods change matching items in place and refresh the whole list. Set the current user id
 * before items are bound, or rows compare against "0".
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

public class PopularAdapter3 extends BaseRecyclerAdapter<PopularBean> {

    /**
     * Compared with each post's user id during binding to decide whether the follow and reward
     * buttons are hidden; the default "0" applies until setCurrentUserId is called.
     */
    private String currentUserId = "0";

    protected final int screenWidth;
    /**
     * Receives every row click; when null at bind time, only the content text gets a click
     * handler, and that handler then does nothing.
     */
    private PopularActionListener reviewListener;

    public PopularAdapter3(@NonNull Context context) {
        super(context);
        this.screenWidth = ScreenUtil.getScreenWidth();
    }

    /**
     * Takes effect only for rows bound afterwards, so rows already on screen keep their button
     * visibility until they are rebound.
     */
    public void setCurrentUserId(final String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Read both at bind time, to decide whether the six action handlers are attached, and again
     * inside each handler before calling it.
     */
    public void setReviewListener(PopularActionListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    @Override
    protected ItemViewHolder createHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, final int viewType, final int position) {
        bindPopularItem(holder, viewType, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_popular_layout;
    }

    /**
     * Returns without touching any view when the item at this position is null, so a recycled row
     * keeps whatever it showed before.
     */
    private void bindPopularItem(final ItemViewHolder holder, int viewType, final int position) {
        final PopularBean popularBean = getItem2(position);
        if (popularBean == null) return;
        ViewHolder localHolder = (ViewHolder) holder;

        // Each handler reads the position back from the view's tag under recycler_view_item_id
        // instead of capturing it, so the callback receives the position of the latest bind of
        // that view.
        if (reviewListener != null) {
            localHolder.followButton.setTag(R.id.recycler_view_item_id, position);
            localHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(reviewListener != null) {
                        reviewListener.onFollowClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });

            localHolder.userLayout.setTag(R.id.recycler_view_item_id, position);
            localHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(reviewListener != null) {
                        reviewListener.onUserClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });

            localHolder.rewordButton.setTag(R.id.recycler_view_item_id, position);
            localHolder.rewordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(reviewListener != null) {
                        reviewListener.onRewardClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });


            localHolder.likeCountView.setTag(R.id.recycler_view_item_id, position);
            localHolder.likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(reviewListener != null) {
                        reviewListener.onLikeClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });


            localHolder.shareButton.setTag(R.id.recycler_view_item_id, position);
            localHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(reviewListener != null) {
                        reviewListener.onShareClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });


            localHolder.replyCountView.setTag(R.id.recycler_view_item_id, position);
            localHolder.replyCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(reviewListener != null) {
                        reviewListener.onReplyClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
        }


        // Attached whether or not a listener is set, so content taps are wired even when the
        // action handlers above are skipped.
        localHolder.contentView.setTag(R.id.recycler_view_item_id, position);
        localHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reviewListener != null) {
                    reviewListener.onContentClick((Integer) v.getTag(R.id.recycler_view_item_id));
                }
            }
        });

        // A post by the current user hides follow and reward. Any other post shows both, and the
        // follow button is selected and labelled "followed" only when getIsFollow() is exactly 1.
        if (currentUserId.equals(popularBean.getUserId())) {
            localHolder.followButton.setVisibility(View.GONE);
            localHolder.rewordButton.setVisibility(View.GONE);
        } else {
            localHolder.rewordButton.setVisibility(View.VISIBLE);
            boolean isFollowed = popularBean.getIsFollow() == 1;
            localHolder.followButton.setVisibility(View.VISIBLE);
            localHolder.followButton.setSelected(isFollowed);
            int textResId = isFollowed ? R.string.followed : R.string.add_follow;
            localHolder.followButton.setText(textResId);
        }

        ImageLoader2.load(localHolder.avatarView,
                popularBean.getAvatar(),
                ImageLoader2.avatarOptions,
                null);

        localHolder.nicknameView.setText(popularBean.getNickname());

        // A count of exactly "0" is shown as empty text; any other string is shown as is, so "12"
        // stays "12".
        String replyCount = isZeroCount(popularBean.getReplyCount()) ? "" : popularBean.getReplyCount();
        localHolder.replyCountView.setText(replyCount);

        String likeCount = isZeroCount(popularBean.getLikeCount()) ? "" : popularBean.getLikeCount();
        localHolder.likeCountView.setText(likeCount);
        localHolder.likeCountView.setSelected(popularBean.getIsLiked() == 1);

        // The add time is parsed to an int and turned into relative text by
        // DateTimeUtil.getRelativeTime.
        int timestamp = NumberUtil.parseInteger(popularBean.getAddTime());
        String relativeTime = DateTimeUtil.getRelativeTime(timestamp);
        localHolder.dateView.setText(relativeTime);

        // 处理话题
        JSONArray topList = popularBean.getTopicList();
        Logger.debug("topList-->" + topList);
        // Each topic is appended with a trailing space, then the content. For example, topics
        // ["#a","#b"] and content "hi" give "#a #b hi".
        StringBuilder contentBuilder = new StringBuilder();
        if (topList != null) {
            for (int i = 0; i < topList.length(); i++) {
                contentBuilder.append(topList.optString(i));
                contentBuilder.append(" ");
            }
        }
        contentBuilder.append(popularBean.getContent());

        // The style and tag listener are applied before the text is set. A tapped tag without a
        // leading '#' gets one added, then TopicsListsActivity opens with it in the "topic_label"
        // extra.
        TextViewStyler.applyTextStyle(localHolder.contentView, new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onTagClick(final String tag) {
                String topic = tag;
                if (!tag.startsWith("#")) topic = "#" + tag;
                Intent intent = new Intent(context, TopicsListsActivity.class);
                intent.putExtra("topic_label", topic);
                context.startActivity(intent);
            }
        }, true);

        // The text view is hidden only when both the topic list and the appended content add
        // nothing to the builder.
        if (contentBuilder.length() == 0) {
            localHolder.contentView.setVisibility(View.GONE);
        } else {
            localHolder.contentView.setVisibility(View.VISIBLE);
            localHolder.contentView.setText(contentBuilder);
        }

        List<ReviewPicBean> uris = popularBean.getReviewPic();
        if (uris != null && uris.size() > 0) {
            localHolder.imageGridView.setVisibility(View.VISIBLE);
            // The column count follows the picture count: 1, 2 or 3 pictures give that many
            // columns, 4 gives 2 columns, and 5 or more give 3.
            int columns = 3;
            int size = uris.size();
            if (size < 3) {
                columns = size;
            } else {
                if (size == 4) {
                    columns = 2;
                }
            }
            // The column width is the screen width minus two dp_16 margins, divided by the column
            // count. For example, a 1080 px screen with dp_16 at 48 px and 4 pictures gives
            // (1080-96)/2 = 492 px.
            int columnsWidth = (ScreenUtil.getScreenWidth() - 2*ResourceUtil.getDimensionPixelSize2(R.dimen.dp_16)) / columns;
            Logger.debug("doBindItem>>>>columnsWidth=" + columnsWidth + ",size=" + size + ",columns=" + columns);
            // A new image adapter is created on every bind, so the grid never reuses another row's
            // adapter or items.
            ReviewImageAdapter adapter = new ReviewImageAdapter(context, columnsWidth);
            localHolder.imageGridView.setNumColumns(columns);
            localHolder.imageGridView.setAdapter(adapter);
            adapter.setItems(uris);
            // A tap on any picture reports the row's position through onContentClick and ignores
            // imagePosition, so it acts like a tap on the content.
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int imagePosition) {
                    if(reviewListener != null) {
                        reviewListener.onContentClick(position);
                    }
                }
            });
        } else {
            localHolder.imageGridView.setVisibility(View.GONE);
        }

    }

    /**
     * Matches only the exact string "0"; values such as "00" are treated as non-zero.
     */
    private boolean isZeroCount(String count) {
        return "0".equals(count);
    }

    /**
     * Looks up the row's views once per inflated layout so that binding can reuse them when the
     * row is recycled.
     */
    class ViewHolder extends ItemViewHolder {

        private final View userLayout;
        private final CircleImageView avatarView;
        private final TextView nicknameView;
        private final TextView dateView;
        private final Button followButton;

        private final TextView contentView;
        private final GridView imageGridView;

        private final TextView likeCountView;

        private final ImageView shareButton;
        private final TextView replyCountView;
        private final ImageView rewordButton;

        public ViewHolder(View itemView) {
            super(itemView);
            userLayout = itemView.findViewById(R.id.style_gallery_user_layout);
            avatarView = itemView.findViewById(R.id.style_gallery_head_image_view);
            nicknameView = itemView.findViewById(R.id.review_nickname_text_view);
            dateView = itemView.findViewById(R.id.review_date_text_view);
            followButton = itemView.findViewById(R.id.follow_button);

            contentView = itemView.findViewById(R.id.review_content_text_view);

            imageGridView = itemView.findViewById(R.id.cgv_review_image_list);

            likeCountView = itemView.findViewById(R.id.tv_like_count);
            shareButton = itemView.findViewById(R.id.ib_share);
            replyCountView = itemView.findViewById(R.id.tv_reply);
            rewordButton = itemView.findViewById(R.id.ib_reword);
        }
    }

    /**
     * 通过评论id，来更新对应评论的状态
     * 包括：点赞状态、点赞数
     */
    public void updateLikeStatus(final String reviewId, boolean isLike) {
        // An empty id is a no-op. Every non-null item with this review id is updated, and the list
        // is refreshed only if at least one matched.
        if (TextUtil.isEmpty(reviewId)) return;
        boolean needUpdate = false;
        for (PopularBean item : items) {
            if (item != null) {
                if (reviewId.equals(item.getReviewId())) {
                    needUpdate = true;
                    item.setIsLiked(isLike ? 1 : 0);

                    final String likeCountStr = item.getLikeCount();
                    int likeCount = NumberUtil.parseInteger(likeCountStr);
                    // The count is parsed, changed by one and formatted back; for example, "9"
                    // with isLike true becomes 10 passed to formatNumber. The previous isLiked
                    // value is not checked, so two calls with the same flag change the count
                    // twice.
                    likeCount = isLike ? ++likeCount : --likeCount;
                    item.setLikeCount(NumberUtil.formatNumber(likeCount));

                }
            }
        }
        if (needUpdate) notifyDataSetChanged();
    }

    /**
     * 通过用户id，来更新对应用户的状态
     */
    public void updateFollowStatus(final String userId, boolean isFollow, boolean selected) {
        // Returns without changes when the id is empty or when selected is true.
        if (TextUtil.isEmpty(userId)) return;
        if(selected) return;
        boolean needUpdate = false;
        for (PopularBean item : items) {
            if (item != null) {
                // The follow flag is a property of the author, so every post by that user in the
                // list is updated at once.
                if (userId.equals(item.getUserId())) {
                    needUpdate = true;
                    item.setIsFollow(isFollow ? 1 : 0);
                }
            }
        }
        if (needUpdate) notifyDataSetChanged();
    }

    /**
     * 通过评论id，来更新对应评论的状态
     * 包括：评论数+1
     */
    public void incrementReplyCount(final String reviewId) {
        // Every item with this review id has its parsed reply count raised by one and formatted
        // back; for example, "4" becomes 5 passed to formatNumber. The list is refreshed only when
        // a match was found.
        if (TextUtil.isEmpty(reviewId)) return;
        boolean needUpdate = false;
        for (PopularBean item : items) {
            if (item != null) {
                if (reviewId.equals(item.getReviewId())) {
                    needUpdate = true;

                    final String replyCountStr = item.getReplyCount();
                    int replyCount = NumberUtil.parseInteger(replyCountStr);
                    ++replyCount;
                    item.setReplyCount(NumberUtil.formatNumber(replyCount));

                }
            }
        }
        if (needUpdate) notifyDataSetChanged();
    }
}
