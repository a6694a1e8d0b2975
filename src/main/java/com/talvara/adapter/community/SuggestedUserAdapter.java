/*
 * Lists suggested users with avatar, nickname, post and like totals, a follow button and a
 * four-column strip of their post images. Follow taps go to a FollowActionListener by position.
 * Taps on the user area or on any image open MyStyleActivity for that user through openUserStyle.
 * setCurrentUserId has to be called before rows are bound, because bindItem compares it with each
 * user's id to hide the follow button on the user's own entry.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.talvara.R;
import com.talvara.adapter.banner.BaseListAdapter;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.community.SuggestedUserBean;
import com.talvara.callback.goods.FollowActionListener;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.activity.community.MyStyleActivity;

import java.util.ArrayList;
import java.util.List;

public final class SuggestedUserAdapter extends BaseRecyclerAdapter<SuggestedUserBean> {

    private FollowActionListener followListener;
    private String currentUserId;

    public SuggestedUserAdapter(@NonNull Context context) {
        super(context);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setFollowListener(FollowActionListener followListener) {
        this.followListener = followListener;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int holderIndex, final int position) {
        SuggestedUserBean user = getItem2(position);
        if (user != null) {
            // The position tag lets the click handler report the row it was last bound to.
            holder.setTagWithKey(holderIndex, R.id.follow_button, R.id.recycler_view_item_id, position);
            holder.setOnClickListener2(holderIndex, R.id.follow_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followListener != null) {
                        followListener.onFollowClick((Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
            // The entry matching currentUserId hides the follow button; on any other entry the
            // button is shown, selected and labelled from getIsFollow, where 1 means followed.
            if (currentUserId.equals(user.getUser_id())) {
                holder.setVisibility(holderIndex, R.id.follow_button, View.GONE);
            } else {
                boolean followed = user.getIsFollow() == 1;
                holder.setVisibility(holderIndex, R.id.follow_button, View.VISIBLE);
                holder.setSelected(holderIndex, R.id.follow_button, followed);
                holder.setTextRes(holderIndex, R.id.follow_button, followed ? R.string.followed : R.string.add_follow);
            }
            holder.setTagWithKey(holderIndex, R.id.style_gallery_user_layout, R.id.recycler_view_item_id, position);
            holder.setOnClickListener2(holderIndex, R.id.style_gallery_user_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag back as an int, falling back to -1 when it cannot be
                    // converted; openUserStyle ignores -1.
                    int position = NumberUtil.toInt(v.getTag(R.id.recycler_view_item_id), -1);
                    openUserStyle(position);

                }
            });
            ImageLoader2.load((ImageView) holder.findView(holderIndex, R.id.style_gallery_head_image_view), user.getAvatar(), ImageLoader2.avatarOptions, null);
            holder.setText(holderIndex, R.id.review_nickname_text_view, user.getNickname());
            // Puts the review total and the likes total into one string resource.
            holder.setText(holderIndex, R.id.post_like_count, context.getString(R.string.text_post_like_count, user.getReview_total(), user.getLikes_total()));
            List<String> images = user.getPostlist();
            if (images != null && images.size() > 0) {
                // Each image URL is wrapped in a ReviewPicBean that uses the same URL as the
                // small, origin and big picture, because ReviewImageAdapter takes ReviewPicBean
                // items.
                List<ReviewPicBean> reviews = new ArrayList<>();
                for (String imageUrl : images) {
                    ReviewPicBean bean = new ReviewPicBean();
                    bean.setSmallPic(imageUrl);
                    bean.setOriginPic(imageUrl);
                    bean.setBigPic(imageUrl);
                    reviews.add(bean);
                }
                holder.setVisibility(holderIndex, R.id.cgv_review_image_list, View.VISIBLE);
                int padding = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_16);
                // Always four columns, e.g. a 1080px screen with 48px padding gives (1080 - 96) /
                // 4 = 246px per column.
                int columnWidth = (ScreenUtil.getScreenWidth() - padding * 2) / 4;
                ReviewImageAdapter imageAdapter = new ReviewImageAdapter(context, columnWidth);
                holder.setNumColumns(holderIndex, R.id.cgv_review_image_list, 4);
                holder.setAdapter(holderIndex, R.id.cgv_review_image_list, imageAdapter);
                imageAdapter.setImages(reviews);
                imageAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int imagePosition) {
                        // Any image tap opens the user's page for the row position captured at
                        // bind time.
                        openUserStyle(position);
                    }
                });
            } else {
                holder.setVisibility(holderIndex, R.id.cgv_review_image_list, View.GONE);
            }
        }
    }

    /**
     * Opens the user page only when NetworkUtil reports a network, the position is not -1 and the
     * item exists; the user id is passed under the extra key USER_ID.
     */
    private void openUserStyle(int position) {
        if (NetworkUtil.checkNetwork(context, true)) {
            if (position > -1) {
                SuggestedUserBean user = getItem2(position);
                if (user != null) {
                    String userId = user.getUser_id();
                    Intent intent = new Intent(context, MyStyleActivity.class);
                    intent.putExtra("USER_ID", userId);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_suggest_user;
    }
}
