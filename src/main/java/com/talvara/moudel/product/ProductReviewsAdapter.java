/*
 * Shows the reviews on a product detail screen, each in a reviews_item row, with at most three
 * rows. convert fills one recycled row per review. It masks the reviewer's name and loads the
 * avatar and time when they are present. It hides the rating, text and attribute views when their
 * data is empty and rebuilds the strip of review pictures on every bind.
 */
package com.talvara.moudel.product;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.product.ProductDetailReviewBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.util.DateTimeUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.CircleImageView;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

/**
 * 商品详情，里面的商品评价列表适配器
 */
public class ProductReviewsAdapter extends BaseQuickAdapter<ProductDetailReviewBean.Reviews,BaseViewHolder> {
	private Context context;

	public ProductReviewsAdapter(Context context) {
		super(R.layout.reviews_item);
		this.context = context;
	}

	/**
	 * 产品详情默认设置显示3条评论
	 */
	@Override
	public int getItemCount() {
		// Caps the list at three rows. With 5 reviews this returns 3; with 2 it returns the base
		// count.
		if (mData != null && mData.size() > 3) {
			return 3;
		}
		return super.getItemCount();
	}

	@Override
	protected void convert(BaseViewHolder helper, ProductDetailReviewBean.Reviews item) {
		String user_name = item.nickname;
		// Keeps the first three characters and masks the rest, so "Alexander" becomes "Ale***". A
		// name of three or fewer characters such as "Bob" stays as is, and names
		// TextUtil.isNullString flags become "***".
		if (user_name != null && user_name.length()>3) {
			user_name = user_name.substring(0,3)+"***";
		}else if(TextUtil.isNullString(user_name)){
			user_name = "***";
		}
		helper.setText(R.id.tv_product_reviews_username, user_name);
		CircleImageView iv = (CircleImageView) helper.getView(R.id.iv_product_reviews_header);
		if (StringUtil.isNotNullOrNull(item.avatar)) {
			ImageLoader2.load(
					iv,
					item.avatar,
					new ImageLoadConfig.Builder()
							.setSampleSize(2)
							.setSkipCache(true)
							.setOverrideWidth(R.mipmap.photo)
							.setOverrideHeight(R.mipmap.photo)
							.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
							.setPriority(ImageLoadConfig.LoadPriority.HIGH)
							.build(), null);
		}
		if(StringUtil.isNotNullOrNull(item.add_time))
		helper.setText(R.id.tv_product_reviews_time, DateTimeUtil.formatMonthDayTimeFromText(item.add_time));
		RatingBar ratingBar = (RatingBar) helper.getView(R.id.rb_product_reviews_item);
		// A rating of 0 means no rating and hides the bar. Any other value is drawn as stars, so 4
		// shows four.
		if(item.rate_overall != 0){
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating(item.rate_overall);
		} else {
			ratingBar.setVisibility(View.GONE);
		}
		TextView tv = (TextView) helper.getView(R.id.tv_product_reviews_details);
		if (StringUtil.isNotNullOrNull(item.content)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(item.content);
		}else{
			tv.setVisibility(View.GONE);
		}

		TextView attrView = helper.getView(R.id.tv_attr);
		if (StringUtil.isNotNullOrNull(item.goods_attr)) {
			attrView.setVisibility(View.VISIBLE);
			attrView.setText(item.goods_attr);
		} else {
			attrView.setVisibility(View.GONE);
		}

		List<ProductDetailReviewBean.Picture> reviewPic = item.reviewPic;
		LinearLayout ll_review = helper.getView(R.id.ll_review_images);
		if (reviewPic == null || reviewPic.size() == 0) {
			ll_review.setVisibility(View.GONE);
		} else {
			Logger.info("reviewPic Adapter size:" + reviewPic.size());
			// Rows are recycled, so thumbnails added on an earlier bind must be removed first or
			// they would pile up.
			ll_review.removeAllViews();
			for (ProductDetailReviewBean.Picture img : reviewPic) {
				// Runs on each pass, so the strip is visible whenever the list has at least one
				// picture.
				ll_review.setVisibility(View.VISIBLE);
				View view_item = View.inflate(mContext, R.layout.item_reviews_image, null);
				RatioImageView riv_reviews = view_item.findViewById(R.id.iv_reviews);
				// A picture without small_pic still gets a slot, with an empty URL.
				String url = StringUtil.isNotNullOrNull(img.small_pic)?img.small_pic:"";
				riv_reviews.setUrl(url);
				ll_review.addView(view_item);
			}
		}
	}
}
