/*
 * Feeds a RecyclerView with community review posts. In front of them it can add a spinner row and,
 * whenever topics are set, a hot-topics row, on top of the banner rows handled by BannerAdapter.
 * getItemCount, getItemViewType and getDataPosition must agree on these extra rows: each adds one
 * to the count and claims a fixed early position (shifted by one when hasBigBanners is true), and
 * each is subtracted before a row position becomes an index into items. bindItem dispatches by
 * view type, and review rows read a PopularBean and report clicks to the PopularActionListener.
 * setLiked, setFollowed and incrementReplyCount edit the shared beans in place and redraw only
 * when a bean matched.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.callback.PopularActionListener;
import com.talvara.adapter.banner.BannerAdapter;
import com.talvara.adapter.banner.BaseListAdapter;
import com.talvara.adapter.banner.TextListAdapter;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.community.TopicBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.hashtag.HashTagHelper;
import com.talvara.util.DateTimeUtil;
import com.talvara.util.TextViewStyler;
import com.talvara.view.activity.community.TopicDetailActivity;
import com.talvara.view.activity.community.TopicsActivity;
import com.talvara.view.activity.community.TopicsListsActivity;
import com.talvara.view.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 社区点评列表适配器：可选的 Spinner 头部、热门话题行和点评条目
 */
public class PopularAdapter4 extends BannerAdapter<PopularBean> {
    /**
     * Label of the topic the hosting screen shows. A tapped hashtag equal to it, including its
     * leading '#', opens no new topic list.
     */
    private String topicLabel;
    /**
     * Spinner 列表项
     */
    private ArrayList<String> spinnerItems;

    /**
     * Spinner 默认选中项的索引
     */
    protected int selectedSpinnerIndex;

    /**
     * 交互接口类
     */
    private PopularActionListener actionListener;
    /**
     * Spinner 选中监听器
     */
    private SpinnerListener spinnerListener;
    /**
     * View types of the two extra rows. getLayoutId, createHolder and bindItem compare against
     * these exact values, so each must stay distinct from Integer.MAX_VALUE, which marks review
     * rows here.
     */
    private final int TYPE_SPINNER = 261;
    private final int TYPE_TOPIC = 262;
    /**
     * Hot topics for the topic row. A null or empty list removes that row from the count and from
     * the type mapping, and at most the first six are drawn.
     */
    private List<TopicBean> topics;
    /**
     * Compared with each review's userId to hide follow and reward on the user's own posts. The
     * default "0" applies until setCurrentUserId is called.
     */
    private String currentUserId = "0";

    /**
     * Spinner 数据适配器
     */
    private final TextListAdapter spinnerAdapter;

    /**
     * The spinner adapter is built once with the sp_16 text size and the color_333333 color, so
     * every bind of the spinner row reuses the same instance.
     */
    public PopularAdapter4(@NonNull Context context) {
        super(context);
        spinnerAdapter = new TextListAdapter(context);
        spinnerAdapter.setTextSize(ResourceUtil.getDimensionPixelSize2(R.dimen.sp_16));
        spinnerAdapter.setTextColor(context.getResources().getColor(R.color.color_333333));
    }

    public void setTopicLabel(String topicLabel) {
        this.topicLabel = topicLabel;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the spinner header and one for the topic row to the superclass count.
        // For example, with topics set and no header, the count is the superclass count plus 1.
        int realCount = super.getItemCount();
        if (hasHeader()) {//head
            realCount = realCount + 1;
        }
        if (hasTopics()) {
            realCount = realCount + 1;
        }
        return realCount;
    }

    /**
     * Stores the list by reference and does not redraw. The caller must notify the adapter
     * afterwards so the count and view types pick up the topic row.
     */
    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Flips the liked flag of every bean with this review id and moves its count by one, so "12"
     * becomes "13" on like and "11" on unlike. Empty ids are ignored, and the list is redrawn only
     * if something matched.
     */
    public void setLiked(String reviewId, boolean isLiked) {
        if (TextUtil.isEmpty(reviewId)) return;
        boolean changed = false;
        for (PopularBean item : items) {
            if (item == null) continue;
            if (reviewId.equals(item.getReviewId())) {
                item.setIsLiked(isLiked ? 1 : 0);
                int likeCount = NumberUtil.toInteger(item.getLikeCount());
                if (isLiked)
                    likeCount++;
                else
                    likeCount--;
                item.setLikeCount(NumberUtil.toText(likeCount));
                changed = true;
            }
        }
        if (changed)
            notifyDataSetChanged();
    }

    /**
     * Every post by this user is updated, since one author can appear on several rows.
     */
    public void setFollowed(String userId, boolean isFollowed) {
        if (TextUtil.isEmpty(userId)) return;
        boolean changed = false;
        for (PopularBean item : items) {
            if (item == null) continue;
            if (userId.equals(item.getUserId())) {
                item.setIsFollow(isFollowed ? 1 : 0);
                changed = true;
            }
        }
        if (changed)
            notifyDataSetChanged();
    }

    public void incrementReplyCount(String reviewId) {
        if (TextUtil.isEmpty(reviewId)) return;
        boolean changed = false;
        for (PopularBean item : items) {
            if (item == null) continue;
            if (reviewId.equals(item.getReviewId())) {
                // The string count is parsed, increased by one and formatted back through
                // NumberUtil, so "4" becomes "5".
                item.setReplyCount(NumberUtil.toText(NumberUtil.toInteger(item.getReplyCount()) + 1));
                changed = true;
            }
        }
        if (changed)
            notifyDataSetChanged();
    }

    public void setSpinnerItems(ArrayList<String> spinnerItems) {
        this.spinnerItems = spinnerItems;
    }

    public void setSpinnerListener(SpinnerListener spinnerListener) {
        this.spinnerListener = spinnerListener;
    }

    public void setActionListener(PopularActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Takes effect only at the next bind of the spinner row, and only while it is below the number
     * of spinner items.
     */
    public void setSelectedSpinnerIndex(int selectedSpinnerIndex) {
        this.selectedSpinnerIndex = selectedSpinnerIndex;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are checked in row order: an optional big banner first, then the spinner, then
        // topics. For example, with no header, topics set and big banners present, position 1 is
        // TYPE_TOPIC and every other position goes to the superclass.
        if (hasHeader()) {
            if ((hasBigBanners() && position == 1) || (!hasBigBanners() && position == 0)) {//head
                return TYPE_SPINNER;
            }
            if (hasTopics() && ((hasBigBanners() && position == 2) || (!hasBigBanners() && position == 1))) {
                return TYPE_TOPIC;
            }
        } else {
            if (hasTopics() && ((hasBigBanners() && position == 1) || (!hasBigBanners() && position == 0))) {
                return TYPE_TOPIC;
            }
        }
        return super.getItemViewType(position);
    }

    private boolean hasTopics() {
        return topics != null && topics.size() > 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_SPINNER) {
            return R.layout.include_spinner;
        } else if (viewType == TYPE_TOPIC) {
            return R.layout.include_buyer_show_topic;
        } else if (viewType == Integer.MAX_VALUE) {//点评条目
            return R.layout.item_popular_layout;
        } else {
            return super.getLayoutId(viewType);
        }
    }

    @Override
    public int getDataPosition(int realPosition) {
        // Removes the rows added in front of the data, one for the header and one for the topic
        // row, before the superclass applies its own mapping.
        int position = realPosition;
        if (hasHeader()) position--;
        if (hasTopics()) position--;
        return super.getDataPosition(position);
    }

    @Override
    protected BaseRecyclerAdapter.ItemViewHolder createHolder(View itemView, int viewType) {
        if (viewType == TYPE_SPINNER) {
            return new SpinnerViewHolder(itemView);
        } else if (viewType == TYPE_TOPIC) {
            return new TopicViewHolder(itemView);
        } else if (viewType == Integer.MAX_VALUE) {
            return new ReviewViewHolder(itemView);
        } else {
            return super.createHolder(itemView, viewType);
        }
    }

    @Override
    protected void bindItem(BaseRecyclerAdapter.ItemViewHolder holder, int viewType, int position) {
        if (viewType == TYPE_SPINNER) {
            SpinnerViewHolder vh = (SpinnerViewHolder) holder;
            // The spinner is bound only with a non-empty list and an in-range index. Otherwise
            // nothing on the row is set.
            if (spinnerItems != null && spinnerItems.size() > 0 && selectedSpinnerIndex < spinnerItems.size()) {
                vh.spinner.setAdapter(spinnerAdapter);
                spinnerAdapter.setItems(spinnerItems);
                vh.spinner.setSelection(selectedSpinnerIndex, true);
                vh.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // The first onItemSelected callback, which the spinner delivers for the
                    // selection set just above, is swallowed. Only later choices reach
                    // spinnerListener.
                    boolean initialSelection = true;

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (initialSelection) {
                            initialSelection = false;
                            return;
                        }
                        if (spinnerListener != null)
                            spinnerListener.onSpinnerSelected(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        } else if (viewType == TYPE_TOPIC) {
            TopicViewHolder vh = (TopicViewHolder) holder;
            Logger.debug("TYPE_TOPIC");
            vh.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转全部话题页面
                    context.startActivity(new Intent(context, TopicsActivity.class));
                }
            });
            // The container is emptied first because a holder may already carry tiles from an
            // earlier bind. Without this, tiles would pile up on every bind.
            vh.hotTopicContainer.removeAllViews();
            // Caps the row at six topic tiles. For example, nine topics give six tiles plus the
            // "more" tile added below.
            int size = topics.size() > 6 ? 6 : topics.size();
            for (int i = 0; i < size; i++) {
                final TopicBean topicBean = topics.get(i);
                View view = inflater.inflate(R.layout.include_topic_container, null);
                final String androidListpic = topicBean.getAndroid_listpic();
                final ImageView thumb = (ImageView) view.findViewById(R.id.iv_topic_thumb);
                // A loaded thumbnail is cropped to fill the tile, and a failed load switches the
                // tile to FIT_CENTER.
                ImageLoader2.load(thumb, androidListpic, null, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadFailed() {
                        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                });

                vh.hotTopicContainer.addView(view);
                // The topic id rides on the tile's tag, and the click handler reads it back from
                // the clicked view to pass it as "topicId".
                view.setTag(R.id.recycler_view_item_id, topicBean.getId());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("topicId", (String) v.getTag(R.id.recycler_view_item_id));
                        context.startActivity(intent);
                    }
                });
            }
            // The extra tile is added only when topics were left out by the six-tile cap. Like the
            // "more" text, it opens the full topic list.
            if (topics.size() > 6) {
                View viewMore = inflater.inflate(R.layout.include_topic_container_more, null);
                viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转全部话题页面
                        context.startActivity(new Intent(context, TopicsActivity.class));
                    }
                });
                vh.hotTopicContainer.addView(viewMore);

            }
        } else if (viewType == Integer.MAX_VALUE) {
            bindReviewItem(holder, viewType, position);
        } else {
            super.bindItem(holder, viewType, position);
        }
    }

    private void bindReviewItem(BaseRecyclerAdapter.ItemViewHolder holder, int viewType, final int position) {
        // position is the adapter position. getDataPosition maps it to the bean, while the click
        // handlers below receive the adapter position itself.
        PopularBean itemData = getItem2(getDataPosition(position));
        if (itemData != null) {
            final ReviewViewHolder reviewHolder = ((ReviewViewHolder) holder);
            // Follow, user, reward, like, share and reply clicks are wired only when a listener is
            // set. Each stores the adapter position in its view's tag and reads it back on click.
            if (actionListener != null) {
                reviewHolder.followButton.setTag(R.id.recycler_view_item_id, position);
                reviewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onFollowClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                });
                reviewHolder.userLayout.setTag(R.id.recycler_view_item_id, position);
                reviewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onUserClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                });
                reviewHolder.rewordButton.setTag(R.id.recycler_view_item_id, position);
                reviewHolder.rewordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onRewardClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                });
                reviewHolder.likeCountText.setTag(R.id.recycler_view_item_id, position);
                reviewHolder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onLikeClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                });
                reviewHolder.shareButton.setTag(R.id.recycler_view_item_id, position);
                reviewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onShareClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                });
                reviewHolder.replyText.setTag(R.id.recycler_view_item_id, position);
                reviewHolder.replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onReplyClick((int) v.getTag(R.id.recycler_view_item_id));
                    }
                });
            }
            reviewHolder.contentText.setTag(R.id.recycler_view_item_id, position);
            // Content taps are wired even without a listener; in that case the handler does
            // nothing.
            reviewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("HashTagUtils>>>>>>hashTag:");
                    if (actionListener != null)
                        actionListener.onContentClick((int) v.getTag(R.id.recycler_view_item_id));
                }
            });
            String userId = itemData.getUserId();
            // setCurrentUserId must not be given null, because equals is called on currentUserId.
            boolean isMine = currentUserId.equals(userId);
            if (isMine) {
                reviewHolder.followButton.setVisibility(View.GONE);
                reviewHolder.rewordButton.setVisibility(View.GONE);
            } else {
                reviewHolder.rewordButton.setVisibility(View.VISIBLE);
                boolean isFollowed = itemData.getIsFollow() == 1;
                reviewHolder.followButton.setVisibility(View.VISIBLE);
                reviewHolder.followButton.setSelected(isFollowed);
                // The followed state drives both the button's selected look and its text, so both
                // must be set together on every bind.
                reviewHolder.followButton.setText(isFollowed ? R.string.followed : R.string.add_follow);
            }
            String avatar = itemData.getAvatar();
            ImageLoader2.load(reviewHolder.avatarImage, avatar, ImageLoader2.avatarOptions, null);
            reviewHolder.nicknameText.setText(itemData.getNickname());

            //设置话题
            JSONArray topList = itemData.getTopicList();
            Logger.debug("topList-->" + topList);
            // Each topic name is followed by a space and placed before the body. For example,
            // topics ["#a","#b"] and content "hi" give "#a #b hi".
            StringBuilder stringBuilder = new StringBuilder();
            if (topList != null) {
                for (int i = 0; i < topList.length(); i++) {
                    stringBuilder.append(topList.optString(i));
                    stringBuilder.append(" ");
                }
            }
            stringBuilder.append(itemData.getContent());
            TextViewStyler.applyTextStyle(reviewHolder.contentText, new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onTagClick(String hashTag) {
                    // The tag is normalized to start with '#' before it is compared with
                    // topicLabel, so "sale" and "#sale" match the same label.
                    if (!hashTag.startsWith("#")) {
                        hashTag = "#" + hashTag;
                    }
                    Logger.debug("HashTagUtils>>>>>>hashTag:" + hashTag);
                    if (topicLabel == null || (topicLabel != null && !topicLabel.equals(hashTag))) {
                        Intent intent = new Intent(context, TopicsListsActivity.class);
                        intent.putExtra("topic_label", hashTag);
                        context.startActivity(intent);
                    }
                }
            }, true);
            // A sign of 0 hides the top marker, and any other value shows it.
            reviewHolder.topView.setVisibility(itemData.getSign() == 0 ? View.GONE : View.VISIBLE);
            // Counts of exactly "0" show as empty text. Other strings are shown as given.
            reviewHolder.replyText.setText(isZeroCount(itemData.getReplyCount()) ? "" : itemData.getReplyCount());
            reviewHolder.likeCountText.setText(isZeroCount(itemData.getLikeCount()) ? "" : itemData.getLikeCount());
            reviewHolder.likeCountText.setSelected(itemData.getIsLiked() == 1);
            reviewHolder.dateText.setText(DateTimeUtil.getRelativeTime(NumberUtil.toInteger(itemData.getAddTime())));
            // Content is hidden only when the built string is empty, meaning no topics and empty
            // body text.
            if (stringBuilder.length() == 0) {
                reviewHolder.contentText.setVisibility(View.GONE);
            } else {
                reviewHolder.contentText.setVisibility(View.VISIBLE);
                reviewHolder.contentText.setText(stringBuilder);
            }
            List<ReviewPicBean> reviewPicBeans = itemData.getReviewPic();
            if (reviewPicBeans == null || reviewPicBeans.size() <= 0) {
                reviewHolder.imageGrid.setVisibility(View.GONE);
            } else {
                reviewHolder.imageGrid.setVisibility(View.VISIBLE);

                // Sets the column count from the picture count. One or two pictures use that many
                // columns, four use a 2x2 grid, and three, or five and more, use three columns.
                int columns = 3, size = reviewPicBeans.size();
                if (size < 3) {
                    columns = size;
                } else {
                    if (size == 4) {
                        columns = 2;
                    }
                }
                // Each column gets an equal share of the screen width minus dp_16 on each side.
                // For example, a 1080 px screen with dp_16 at 48 px and three columns gives (1080
                // - 96) / 3 = 328 px.
                int columnWidth = (ScreenUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_16) * 2) / columns;
                Logger.debug("doBindItem>>>>columnsWidth=" + columnWidth + ",size=" + size + ",columns=" + columns);
                // A fresh image adapter per bind holds only this review's pictures and the column
                // width just computed.
                ReviewImageAdapter adapter = new ReviewImageAdapter(context, columnWidth);
                reviewHolder.imageGrid.setNumColumns(columns);
                reviewHolder.imageGrid.setAdapter(adapter);
                adapter.setItems(reviewPicBeans);
                // A tap on any picture is reported as a content tap for the whole review, using
                // the adapter position.
                adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int imagePosition) {
                        if (actionListener != null)
                            actionListener.onContentClick(position);
                    }
                });
            }
        }
    }

    private boolean isZeroCount(String count) {
        // This is an exact string match, so null and "" are not treated as zero.
        return "0".equals(count);
    }

    /*      是否添加header      */
    private boolean hasHeader() {
        // Returns false, so getItemCount, getItemViewType and getDataPosition add no spinner row
        // and TYPE_SPINNER is never produced.
        return false;
    }

    /**
     * Spinner 选中监听器
     */
    public interface SpinnerListener {
        /**
         * Receives the index chosen in the spinner list, never the adapter position.
         */
        void onSpinnerSelected(int position);
    }

    /**
     * Spinner Item ViewHolder
     */
    public class SpinnerViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        private final Spinner spinner;

        public SpinnerViewHolder(View itemView) {
            super(itemView);

            spinner = (Spinner) itemView.findViewById(R.id.spinner);
        }
    }

    /**
     * 热门话题 ViewHolder
     */
    class TopicViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        final CardView bannerLayout;
        final TextView labelText;
        final ImageView thumbImage;
        final TextView moreText;
        final LinearLayout hotTopicContainer;

        public TopicViewHolder(View itemView) {
            super(itemView);

            bannerLayout = (CardView) itemView.findViewById(R.id.auto_scroll_loop_banner_layout);
            // bindItem sets up moreText and hotTopicContainer; the other views are only looked up
            // here.
            moreText = (TextView) itemView.findViewById(R.id.tv_topic_more);//全部
            hotTopicContainer = (LinearLayout) itemView.findViewById(R.id.ll_hot_topic);//热门话题容器
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_topic_thumb);
            labelText = (TextView) itemView.findViewById(R.id.tv_topic_label);
        }
    }

    /**
     * 点评 Item ViewHolder
     */
    class ReviewViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private final View userLayout;
        private final CircleImageView avatarImage;
        private final TextView nicknameText;
        private final Button followButton;
        private final TextView contentText;
        private final GridView imageGrid;
        private final TextView replyText;
        private final TextView dateText;
        private final TextView likeCountText;
        private final ImageView shareButton;
        private final ImageView rewordButton;
        private final View topView;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            // Every view a review row binds is looked up once here, so the ids must exist in
            // item_popular_layout.
            userLayout = itemView.findViewById(R.id.style_gallery_user_layout);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.style_gallery_head_image_view);
            nicknameText = (TextView) itemView.findViewById(R.id.review_nickname_text_view);
            dateText = (TextView) itemView.findViewById(R.id.review_date_text_view);
            followButton = (Button) itemView.findViewById(R.id.follow_button);
            contentText = (TextView) itemView.findViewById(R.id.review_content_text_view);
            imageGrid = (GridView) itemView.findViewById(R.id.cgv_review_image_list);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
            shareButton = (ImageView) itemView.findViewById(R.id.ib_share);
            replyText = (TextView) itemView.findViewById(R.id.tv_reply);
            rewordButton = (ImageView) itemView.findViewById(R.id.ib_reword);
            topView = itemView.findViewById(R.id.tv_top);

        }
    }
}
