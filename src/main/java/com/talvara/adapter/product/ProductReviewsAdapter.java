/*
 * Binds product reviews into one row layout that shows a masked nickname, the avatar, the rating,
 * optional text, the time and a strip of picture thumbnails. Tapping a thumbnail opens the
 * full-size pictures in the preview activity. setReviews replaces the list and appendReviews
 * extends it, and neither notifies the RecyclerView, so the caller must.
 */
package com.talvara.adapter.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.product.ReviewsListBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.util.DateTimeUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.product.ProductPreviewActivity;
import com.talvara.view.activity.product.ProductReviewsActivity;
import com.talvara.view.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewsAdapter extends RecyclerView.Adapter {

    final ProductReviewsActivity activity;

    /**
     * setReviews stores the caller's list itself, so appendReviews then adds into that same list,
     * which must be mutable.
     */
    List<ReviewsListBean.ReviewsInfo> reviews = new ArrayList<ReviewsListBean.ReviewsInfo>();

    public ProductReviewsAdapter(ProductReviewsActivity activity) {
        this.activity = activity;
    }

    public void setReviews(List<ReviewsListBean.ReviewsInfo> reviews) {

        this.reviews = reviews;
    }

    public void appendReviews(List<ReviewsListBean.ReviewsInfo> reviews) {

        this.reviews.addAll(reviews);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReview((ReviewViewHolder) holder, position);
    }

    public ReviewViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since the RecyclerView attaches rows
        // itself.
        final ReviewViewHolder holder = new ReviewViewHolder(LayoutInflater.from(activity).inflate(R.layout.reviews_item, parent, false));


        return holder;
    }

    public void bindReview(final ReviewViewHolder holder, int position) {

        final ReviewsListBean.ReviewsInfo info = reviews.get(position);
        //昵称
        String nikeName  = info.nickname;
        // Names longer than 3 characters keep their first 3, so "abcdef" becomes "abc***". Names
        // that TextUtil treats as null become "***", and other short names show unchanged.
        if(nikeName != null && nikeName.length()>3){
            nikeName = nikeName.substring(0,3)+"***";
        }else if(TextUtil.isNullString(nikeName)){
            nikeName = "***";
        }
        holder.usernameView.setText(nikeName);//用户名

        // Built on every bind, with the photo mipmap passed to both override setters.
        ImageLoadConfig imageConfig = new ImageLoadConfig.Builder()
            .setSampleSize(2)
            .setSkipCache(true)
            .setOverrideWidth(R.mipmap.photo)
            .setOverrideHeight(R.mipmap.photo)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

        ImageLoader2.load(holder.avatarView, info.avatar, imageConfig, null);//头像

        float value = NumberParser.parseFloat(info.rate_overall);
        holder.ratingBar.setRating(value);//ratingBar分数

        if(StringUtil.isNotNullOrNull(info.content)){
            holder.detailsView.setVisibility(View.VISIBLE);
            holder.detailsView.setText(info.content);//评论
        }else{
            holder.detailsView.setVisibility(View.GONE);
        }

        // The attribute line is hidden on every row.
        holder.attrView.setVisibility(View.GONE);
        String time = DateTimeUtil.formatMonthDayTimeFromText(info.add_time);
        holder.timeView.setText(time);//评论时间
        final List<ReviewsListBean.ReviewsPicture> pictures = info.reviewPic;
        // With no pictures the strip is hidden and binding stops here. Thumbnails from an earlier
        // bind stay as hidden children until the next bind with pictures.
        if (pictures == null || pictures.size() == 0){
            holder.imagesLayout.setVisibility(View.GONE);
            return;
        }
        Logger.warn("reviewPic Adapter size:"+pictures.size());
        // Cleared first because holders are recycled, so thumbnails would otherwise pile up across
        // binds.
        holder.imagesLayout.removeAllViews();
        for (ReviewsListBean.ReviewsPicture picture : pictures){//遍历图片
            holder.imagesLayout.setVisibility(View.VISIBLE);
            View view = View.inflate(activity, R.layout.item_reviews_image,null);
            final RatioImageView imageView = (RatioImageView) view.findViewById(R.id.iv_reviews);
            imageView.setUrl(picture.small_pic);
            imageView.setOnClickListener(new View.OnClickListener() {//图片的点击事件
                @Override
                public void onClick(View view) {
                    // The clicked view's child index within the strip is sent as the preview's
                    // starting position.
                    int index = holder.imagesLayout.indexOfChild(view);//获取图片的下标
                    // Full-size URLs are collected at click time from the list captured at bind,
                    // in the same order as the thumbnails.
                    List<String> bigList = new ArrayList<String>();
                    for (ReviewsListBean.ReviewsPicture pic : pictures){
                        bigList.add(pic.big_pic);
                    }
                    Intent intent = new Intent(activity, ProductPreviewActivity.class);
                    intent.putStringArrayListExtra("IMG_PREVIEW", (ArrayList<String>) bigList);
                    intent.putExtra("IMG_PREVIEW_POSITION", index);
                    activity.startActivity(intent);
                }
            });
            holder.imagesLayout.addView(view);
        }
    }


    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /**
     * Caches the row's views by id once per inflation.
     */
    static class ReviewViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;

        private final TextView usernameView;
        private final TextView timeView;
        private final RatingBar ratingBar;
        private final TextView detailsView;
        private TextView attrView;
        private final LinearLayout imagesLayout;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_product_reviews_header);
            usernameView = (TextView) itemView.findViewById(R.id.tv_product_reviews_username);
            timeView = (TextView) itemView.findViewById(R.id.tv_product_reviews_time);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_product_reviews_item);
            detailsView = (TextView) itemView.findViewById(R.id.tv_product_reviews_details);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_review_images);
            attrView = (TextView) itemView.findViewById(R.id.tv_attr);
        }
    }
}
