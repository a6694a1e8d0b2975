/*
 * Shows community posts as list rows with the author, follow state, hashtag-styled text, counts,
 * relative post time and an image grid, and reports taps to a PopularActionListener by row
 * position. The recycler base class calls getLayoutId and then bindItem for each row, and bindItem
 * writes the PostBean into the row through holder helpers keyed by holderIndex. The update methods
 * change items in place after a like, follow or reply and refresh the whole list only when at
 * least one item matched. currentUserId decides whether the follow and reward controls appear, so
 * it should be set before rows are bound.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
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
import com.talvara.bean.community.PostBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.callback.PopularActionListener;
import com.talvara.config.image.ImageLoader2;
import com.talvara.hashtag.HashTagHelper;
import com.talvara.util.DateTimeUtil;
import com.talvara.util.TextViewStyler;
import com.talvara.view.activity.community.TopicsListsActivity;

import java.util.List;

import org.json.JSONArray;

/**
 * Popular 帖子列表 adapter
 */
public final class PopularPostAdapter extends BaseRecyclerAdapter<PostBean> {

    protected int listType;
    /**
     * A tapped hashtag equal to this value does not open the topic list; while it is null, every
     * tap opens it.
     */
    private String lastTopic;
    private PopularActionListener actionListener;
    /**
     * Starts as "0" so the equals call in bindItem has a non-null receiver before setCurrentUserId
     * runs; a post whose user id matches it hides its follow and reward buttons.
     */
    private String currentUserId = "0";

    public PopularPostAdapter(@NonNull Context context) {
        super(context);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Sets the liked flag of every post with this review id and moves its like count by one, e.g.
     * "12" becomes "13" on a like and "11" on an unlike. An empty id does nothing.
     */
    public void updateLikeState(String reviewId, boolean isLike) {
        if (TextUtil.isEmpty(reviewId)) {
            return;
        }
        boolean changed = false;
        for (PostBean bean : items) {
            if (bean != null) {
                if (reviewId.equals(bean.getReviewId())) {
                    bean.setIsLiked(isLike ? 1 : 0);
                    // The count is stored as text, so it is parsed, changed and written back
                    // through NumberUtil.
                    int like = NumberUtil.parseInteger(bean.getLikeCount());
                    if (isLike) {
                        like++;
                    } else {
                        like--;
                    }
                    bean.setLikeCount(NumberUtil.toText(like));
                    changed = true;
                }
            }
        }
        // A single full refresh after the loop covers any number of matching posts; with no match
        // the list is not redrawn.
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Follow state belongs to the author, so every post by that user id is updated, not only one
     * row. An empty id is ignored.
     */
    public void updateFollowState(String userId, boolean isFollow) {
        if (TextUtil.isEmpty(userId)) {
            return;
        }
        boolean changed = false;
        for (PostBean bean : items) {
            if (bean != null) {
                if (userId.equals(bean.getUserId())) {
                    bean.setIsFollow(isFollow ? 1 : 0);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one to the reply count text of each post with this review id, e.g. "4" becomes "5"; an
     * empty id is ignored.
     */
    public void incrementReplyCount(String reviewId) {
        if (TextUtil.isEmpty(reviewId)) {
            return;
        }
        boolean changed = false;
        for (PostBean bean : items) {
            if (bean != null) {
                if (reviewId.equals(bean.getReviewId())) {
                    int replyCount = NumberUtil.parseInteger(bean.getReplyCount());
                    replyCount++;
                    bean.setReplyCount(NumberUtil.toText(replyCount));
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void setActionListener(PopularActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int holderIndex, final int position) {
        // Rows whose item comes back null are left unbound.
        final PostBean bean = getItem2(position);
        if (bean != null) {
            // The follow, user, reward, like, share and reply taps get handlers only when a
            // listener is present at bind time; rows bound before setActionListener get none of
            // them until they are bound again.
            if (actionListener != null) {
                // Each click handler reads the row position back from this tag under
                // recycler_view_item_id instead of capturing it.
                holder.setTagWithKey(holderIndex, R.id.follow_button, R.id.recycler_view_item_id, position);
                holder.setOnClickListener2(holderIndex, R.id.follow_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time because setActionListener can replace the
                        // listener or set it to null after binding.
                        if (actionListener != null) {
                            actionListener.onFollowClick((Integer) v.getTag(R.id.recycler_view_item_id));
                        }
                    }
                });
                holder.setTagWithKey(holderIndex, R.id.style_gallery_user_layout, R.id.recycler_view_item_id, position);
                holder.setOnClickListener2(holderIndex, R.id.style_gallery_user_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onUserClick((Integer) v.getTag(R.id.recycler_view_item_id));
                        }
                    }
                });
                holder.setTagWithKey(holderIndex, R.id.ib_reword, R.id.recycler_view_item_id, position);
                holder.setOnClickListener2(holderIndex, R.id.ib_reword, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onRewardClick((Integer) v.getTag(R.id.recycler_view_item_id));
                        }
                    }
                });
                holder.setTagWithKey(holderIndex, R.id.tv_like_count, R.id.recycler_view_item_id, position);
                holder.setOnClickListener2(holderIndex, R.id.tv_like_count, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onLikeClick((Integer) v.getTag(R.id.recycler_view_item_id));
                        }
                    }
                });
                holder.setTagWithKey(holderIndex, R.id.ib_share, R.id.recycler_view_item_id, position);
                holder.setOnClickListener2(holderIndex, R.id.ib_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onShareClick((Integer) v.getTag(R.id.recycler_view_item_id));
                        }
                    }
                });
                holder.setTagWithKey(holderIndex, R.id.tv_reply, R.id.recycler_view_item_id, position);
                holder.setOnClickListener2(holderIndex, R.id.tv_reply, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onReplyClick((Integer) v.getTag(R.id.recycler_view_item_id));
                        }
                    }
                });
            }
            // The content tap is wired even without a listener; its handler checks for one only
            // when clicked.
            holder.setTagWithKey(holderIndex, R.id.review_content_text_view, R.id.recycler_view_item_id, position);
            holder.setOnClickListener2(holderIndex, R.id.review_content_text_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onContentClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
            // On the current user's own post neither the follow nor the reward button is shown; on
            // other posts the follow button is selected and labelled from getIsFollow, where 1
            // means followed.
            if (currentUserId.equals(bean.getUserId())) {
                holder.setVisibility(holderIndex, R.id.follow_button, View.GONE);
                holder.setVisibility(holderIndex, R.id.ib_reword, View.GONE);
            } else {
                holder.setVisibility(holderIndex, R.id.ib_reword, View.VISIBLE);
                boolean followed = bean.getIsFollow() == 1;
                holder.setVisibility(holderIndex, R.id.follow_button, View.VISIBLE);
                holder.setSelected(holderIndex, R.id.follow_button, followed);
                holder.setTextRes(holderIndex, R.id.follow_button, followed ? R.string.followed : R.string.add_follow);
            }
            ImageLoader2.load((ImageView) holder.findView(holderIndex, R.id.style_gallery_head_image_view), bean.getAvatar(), ImageLoader2.avatarOptions, null);
            holder.setText(holderIndex, R.id.review_nickname_text_view, bean.getNickname());
            //----------------------- 显示topic和内容--------------------------
            JSONArray topList = bean.getTopicList();
            Logger.info("topList-->" + topList);
            // Topic labels are joined, each followed by a space, and put before the content, e.g.
            // topics "#a" and "#b" with content "hi" give "#a #b hi".
            StringBuilder topics = new StringBuilder();
            if (topList != null) {
                for (int i = 0; i < topList.length(); i++) {
                    topics.append(topList.optString(i));
                    topics.append(" ");
                }
            }
            topics.append(bean.getContent());
            // Styles the hashtags in the content view and sends a tapped tag to
            // TopicsListsActivity under the extra key topic_label.
            TextViewStyler.applyTextStyle((TextView) holder.findView(holderIndex, R.id.review_content_text_view), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onTagClick(String originTopic) {
                    String HASH_SIGN = "#";
                    // A leading # is added when missing, so tapping "sale" or "#sale" opens the
                    // same topic list.
                    if (!originTopic.startsWith(HASH_SIGN)) {
                        originTopic = HASH_SIGN + originTopic;//统一把#加上
                    }
                    Logger.info("HashTagUtils>>>>>>hashTag:" + originTopic);
                    // A tag equal to lastTopic is skipped; any other tag starts the topic list
                    // from this adapter's context.
                    if (lastTopic == null || (lastTopic != null && !lastTopic.equals(originTopic))) {
                        Intent intent = new Intent(context, TopicsListsActivity.class);
                        intent.putExtra("topic_label", originTopic);
                        context.startActivity(intent);
                    }
                }
            }, true);
            // The tv_top marker is shown for any sign value other than 0.
            holder.setVisibility(holderIndex, R.id.tv_top, bean.getSign() == 0 ? View.GONE : View.VISIBLE);
            // A reply or like count that is null, blank or "0" is shown as empty text instead of a
            // zero.
            holder.setText(holderIndex, R.id.tv_reply, isEmptyOrZero(bean.getReplyCount()) ? "" : bean.getReplyCount());
            holder.setText(holderIndex, R.id.tv_like_count, isEmptyOrZero(bean.getLikeCount()) ? "" : bean.getLikeCount());
            holder.setSelected(holderIndex, R.id.tv_like_count, bean.getIsLiked() == 1);
            // add_time is parsed as an integer and turned into relative time text.
            holder.setText(holderIndex, R.id.review_date_text_view, DateTimeUtil.getRelativeTime(NumberUtil.parseInteger(bean.getAdd_time())));
            // The content view is hidden only when there are no topics and the content appends
            // nothing.
            if (topics.length() == 0) {
                holder.setVisibility(holderIndex, R.id.review_content_text_view, View.GONE);
            } else {
                holder.setVisibility(holderIndex, R.id.review_content_text_view, View.VISIBLE);
                holder.setText(holderIndex, R.id.review_content_text_view, topics);
            }
            List<ReviewPicBean> images = bean.getReviewPic();
            if (images != null && images.size() > 0) {
                holder.setVisibility(holderIndex, R.id.cgv_review_image_list, View.VISIBLE);
                int size = images.size();
                // The column count follows the image count: 1 image gives 1 column, 2 give 2, 4
                // give a 2 by 2 grid, and 3 or any count of 5 or more give 3 columns.
                int columnNumber = size >= 3 ? 3 : size;
                if (size == 4) {
                    columnNumber = 2;
                }
                int padding = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_16);
                // The screen width minus the 16dp padding on both sides is split evenly, e.g. a
                // 1080px screen with 48px padding and 3 columns gives (1080 - 96) / 3 = 328px.
                int columnWidth = (ScreenUtil.getScreenWidth() - padding * 2) / columnNumber;
                Logger.info("doBindItem>>>>columnsWidth=" + columnWidth + ",size=" + size + ",columns=" + columnNumber);
                // A new image adapter is made on every bind, so the grid shows only this post's
                // images.
                ReviewImageAdapter imageAdapter = new ReviewImageAdapter(context, columnWidth);
                holder.setNumColumns(holderIndex, R.id.cgv_review_image_list, columnNumber);
                holder.setAdapter(holderIndex, R.id.cgv_review_image_list, imageAdapter);
                imageAdapter.setImages(images);
                imageAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int imagePosition) {
                        // A tap on any image is reported as a content tap for the post position
                        // captured at bind time, not the image index.
                        if (actionListener != null) {
                            actionListener.onContentClick(position);
                        }
                    }
                });
            } else {
                holder.setVisibility(holderIndex, R.id.cgv_review_image_list, View.GONE);
            }
        }
    }

    /**
     * Only the exact string "0" counts as zero; values such as " 0" or "00" are shown as they are.
     */
    private boolean isEmptyOrZero(String s) {
        if (s == null || s.trim().equals("") || "0".equals(s)) {
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_popular_layout;
    }

}
