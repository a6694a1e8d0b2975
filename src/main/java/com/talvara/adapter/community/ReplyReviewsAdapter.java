/*
 * Binds the replies of a review into item_reply_reviews rows with avatar, nickname and
 * HTML-rendered content, and reports avatar and content taps to a ReplyListener by row position.
 * The base list adapter builds a ReplyViewHolder for each row and then calls bindViewHolder. The
 * constructor prepares the reply prefix text and the avatar load settings once, and every row
 * shares them.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.adapter.banner.BaseListAdapter;
import com.talvara.bean.community.ReplyReviewsBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.widget.CircleImageView;

public class ReplyReviewsAdapter extends BaseListAdapter<ReplyReviewsBean> {
    /**
     * Resource text put before the target nickname in second-level replies.
     */
    private final String replyPrefix;
    private ReplyListener listener;
    /**
     * Avatar load settings shared by every row: sample size 2, skipped cache, disk cache strategy
     * ALL and high priority.
     */
    private final ImageLoadConfig avatarConfig;

    public ReplyReviewsAdapter(Context context) {
        super(context);
        replyPrefix = ResourceUtil.getString2(R.string.text_re);
        avatarConfig = new ImageLoadConfig.Builder().setSampleSize(2).setSkipCache(true)
                .setOverrideWidth(Integer.valueOf(R.mipmap.ic_my_style_user_avatar)).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return new ReplyViewHolder(itemView);
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int viewType, int position) {
        ReplyReviewsBean bean = getItem(position);
        if (bean != null) {
            ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
            replyHolder.nicknameView.setText(bean.getNickname());
            // A value of 1 marks a reply to another reply; its text is the prefix, the target
            // nickname, a colon and the content, e.g. nickname Anna and content hello give prefix
            // + "Anna:hello". The string concatenation turns the Spanned HTML result into plain
            // text, so in this branch the HTML styling is not kept.
            if (bean.getIsSecondFloorReply() == 1) {
                replyHolder.contentView.setText(replyPrefix + bean.getReplyNickName() + ":" + Html.fromHtml(bean.getContent()));
            } else {
                replyHolder.contentView.setText(Html.fromHtml(bean.getContent()));
            }
            ImageLoader2.load(replyHolder.avatarView, bean.getAvatar(), avatarConfig, null);
            // Click handlers are attached only when a listener exists at bind time; each handler
            // reads the row position from the tag under recycler_view_item_id.
            if (listener != null) {
                replyHolder.avatarFrame.setTag(R.id.recycler_view_item_id, position);
                replyHolder.avatarFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unboxes the Integer tag that was set on this view during the same bind.
                        int clickPosition = (int) v.getTag(R.id.recycler_view_item_id);
                        // Checked again at click time because setListener can replace the listener
                        // or set it to null after binding.
                        if (listener != null) {
                            listener.onAvatarClick(clickPosition);
                        }
                    }
                });

                replyHolder.contentView.setTag(R.id.recycler_view_item_id, position);
                replyHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickPosition = (int) v.getTag(R.id.recycler_view_item_id);
                        if (listener != null) {
                            listener.onReplyClick(clickPosition);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_reply_reviews;
    }

    /**
     * Caches the four row views, looked up once when the row is created.
     */
    class ReplyViewHolder extends BaseViewHolder {
        private final FrameLayout avatarFrame;
        private final CircleImageView avatarView;
        private final TextView nicknameView;
        private final TextView contentView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatarFrame = (FrameLayout) itemView.findViewById(R.id.fl_user_avatar);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_user_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            contentView = (TextView) itemView.findViewById(R.id.tv_reply_content);
        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface ReplyListener {
        void onAvatarClick(int position);

        void onReplyClick(int position);
    }
}
