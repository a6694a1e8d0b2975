/*
 * Shows the signed-in user's own review of one order item: the item arrives as a serialized intent
 * extra, its product header is filled from that extra, and the review itself is fetched from the
 * review API by goods id. onCreate binds every view first, then initData either starts the request
 * (showing the loading state) or does nothing when the extra is missing. The response path runs
 * loadReviews, then showReviews or showError, and finally bindReview, which fills the reviewer,
 * rating, text, attribute and photo strip. Both error paths put a retry listener on the loading
 * layout that calls loadReviews again.
 */
package com.talvara.view.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.product.ReviewsListBean;
import com.talvara.bean.response.user.MyProductsReviewResponse;
import com.talvara.bean.user.OrderBeanNew;
import com.talvara.config.image.ImageLoader2;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.DateTimeUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.activity.product.ProductPreviewActivity;
import com.talvara.view.widget.CircleImageView;
import com.talvara.view.widget.ProgressLayout;
import com.talvara.view.widget.RatioImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyReviewActivity extends OldToolbarActivity<UserPresenter,MyProductsReviewResponse> {
    /**
     * Although this field is injected, initData assigns a new SystemPresenter to it, so
     * bindReview's price formatting and onDestroy's detach both act on that new instance.
     */
    @Inject
    SystemPresenter reviewPresenter;
    private ImageView productIcon;
    private TextView productName;
    private TextView productDesc;
    private TextView productCount;
    private TextView productPrice;
    private CircleImageView reviewerHeader;
    private TextView reviewerName;
    private TextView reviewTime;
    private RatingBar ratingBar;
    private TextView detailsText;
    private RatioImageView reviewImageView;
    private TextView attrText;
    private LinearLayout imagesLayout;
    private ProgressLayout loadingLayout;
    /**
     * Order line item read from the intent; loadReviews dereferences it, so it must be non-null
     * before any request is made.
     */
    private OrderBeanNew.GoodsListBean goodsBean;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        // The views are looked up before initData runs, because initData can immediately call
        // loadingLayout.showLoading and the request callbacks write into these views.
        super.onCreate(savedInstanceState);

        productIcon = (ImageView) findViewById(R.id.iv_pay_order_product_icon);
        productName = (TextView) findViewById(R.id.tv_pay_order_product_name);
        productDesc = (TextView) findViewById(R.id.tv_pay_order_product_desc);
        productCount = (TextView) findViewById(R.id.tv_pay_order_product_count);
        productPrice = (TextView) findViewById(R.id.tv_pay_order_product_price);
        reviewerHeader = (CircleImageView) findViewById(R.id.iv_product_reviews_header);
        reviewerName = (TextView) findViewById(R.id.tv_product_reviews_username);
        reviewTime = (TextView) findViewById(R.id.tv_product_reviews_time);
        ratingBar = (RatingBar) findViewById(R.id.rb_product_reviews_item);
        detailsText = (TextView) findViewById(R.id.tv_product_reviews_details);
        attrText = (TextView) findViewById(R.id.tv_attr);
        imagesLayout = (LinearLayout) findViewById(R.id.ll_review_images);
        loadingLayout = (ProgressLayout) findViewById(R.id.pl_check_review_loading);
        initData();
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_product_reviews_detail))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_product_reviews_detail))
                .buildScreen();
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString2(R.string.text_my_reviews);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_check_review;
    }

    @Override
    protected void onDestroy() {
        // Detaching only when the presenter exists covers an activity destroyed before initData
        // assigned it.
        super.onDestroy();
        if (reviewPresenter != null) {
            reviewPresenter.detachView();
        }
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    private void initData() {
        // The extra must hold a serializable OrderBeanNew.GoodsListBean under this key; a missing
        // extra or a different type without the cast failing gives null here.
        goodsBean = (OrderBeanNew.GoodsListBean) getIntent().getSerializableExtra("ORDER_GOOD_BEAN");
        reviewPresenter = new SystemPresenter();
        // Without the item there is no goods id to query, so the screen stays in whatever state
        // the layout starts in and no request is sent.
        if (null != goodsBean) {
            loadingLayout.showLoading();
            loadReviews();
        }
    }

    private void loadReviews() {
        // The only request parameter is the goods id of the item passed in, so the server decides
        // which of the user's reviews is returned.
        RequestParam param = new RequestParam();
        param.put("goods_id", goodsBean.goods_id);
        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // which lets the callbacks below update views directly.
        ApiClient.getReviewApi().getMyReviews(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<ReviewsListBean.ReviewsInfo>>(this, false) {
                    @Override
                    public void onResult(NetResult<ReviewsListBean.ReviewsInfo> result) {
                        // Three outcomes are handled: success with a body binds the review,
                        // success with a null body shows the error state with a retry but no
                        // message, and a failed result shows the server message plus the error
                        // state.
                        if (result.isSuccess()) {
                            if (null != result.result) {
                                showReviews(result.result);
                            } else {
                                // The retry switches back to the loading state before
                                // re-requesting, so a second failure replaces the spinner with the
                                // error view again.
                                loadingLayout.showError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingLayout.showLoading();
                                        loadReviews();
                                    }
                                }, result.statusCode);
                            }
                        } else {
                            showError(result.message, result.statusCode);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base observer handles the throwable first; this screen then shows a
                        // generic failure text with status code -1, because no server status
                        // exists for a transport error.
                        super.onError(t);
                        showError(getString(R.string.text_failure_message), -1);
                    }
                });
    }

    private void showReviews(ReviewsListBean.ReviewsInfo data) {
        // The content view is shown before binding, so if binding throws the exception is only
        // printed and the partly filled content stays on screen.
        try {
            loadingLayout.showContent();
            bindReview(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError(String msg, int statusCode) {
        // Shows the message and then the error state whose retry listener restarts the request;
        // failures inside either call are printed and swallowed.
        try {
            showMessage(msg);
            loadingLayout.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingLayout.showLoading();
                    loadReviews();
                }
            }, statusCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindReview(ReviewsListBean.ReviewsInfo data) {
        // The product header comes from the intent extra, not from the review response, so it is
        // filled only when that extra is present.
        if (null != goodsBean) {
            productName.setText(goodsBean.getGoodsName());
            productPrice.setText(reviewPresenter.formatPriceText(goodsBean.getPrice()));
            productDesc.setText(goodsBean.getAttr());
            productIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The thumbnail is requested with high priority, skipping the memory cache and caching
            // the source image on disk.
            ImageLoader2.load(productIcon, goodsBean.goods_thumb,
                    new ImageLoadConfig.Builder()
                            .setSampleSize(0)
                            .setSkipCache(true)
                            .setOverrideWidth(R.mipmap.ic_loading_normal)
                            .setOverrideHeight(R.mipmap.ic_loading_failure_normal)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
                            .build(), null);
        }

        String showUserName = data.nickname;
        // The nickname is partly hidden: a name longer than three characters keeps its first
        // three, for example "Jonathan" becomes "Jon***"; a name of one to three characters is
        // shown unchanged unless TextUtil.isNullString flags it, in which case only "***" is
        // shown.
        if (showUserName != null && showUserName.length() > 3) {
            showUserName = showUserName.substring(0, 3) + "***";
        } else {
            if (TextUtil.isNullString(showUserName)) {
                showUserName = "***";
            }
        }
        reviewerName.setText(showUserName);
        // With no avatar URL the header view keeps whatever image the layout gives it.
        if (StringUtil.isNotNullOrNull(data.avatar)) {
            ImageLoader2.load(reviewerHeader, data.avatar,
                    new ImageLoadConfig.Builder()
                            .setSampleSize(2)
                            .setSkipCache(true)
                            .setOverrideWidth(R.mipmap.photo)
                            .setOverrideHeight(R.mipmap.photo)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
                            .build(), null);
        }
        // The server time text is reformatted by DateTimeUtil into a month, day and time form;
        // with no time the view keeps its previous text.
        if (StringUtil.isNotNullOrNull(data.add_time)) {
            String time = DateTimeUtil.formatMonthDayTimeFromText(data.add_time);
            reviewTime.setText(time);
        }
        // The overall rating is a string; NumberParser turns it into the float the RatingBar
        // needs, and the bar is hidden entirely when the server sends none.
        if (StringUtil.isNotNullOrNull(data.rate_overall)) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(NumberParser.parseFloat(data.rate_overall));
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNullOrNull(data.content)) {
            detailsText.setVisibility(View.VISIBLE);
            detailsText.setText(data.content);
        } else {
            detailsText.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNullOrNull(data.goods_attr)) {
            attrText.setVisibility(View.VISIBLE);
            attrText.setText(data.goods_attr);
        } else {
            attrText.setVisibility(View.GONE);
        }

        // Each photo becomes one inflated thumbnail in a horizontal strip, and the strip is hidden
        // when the review has no photos.
        if (data.reviewPic != null && data.reviewPic.size() != 0) {
            Logger.warn("reviewPic Adapter size:" + data.reviewPic.size());
            // Clearing first keeps thumbnails from a previous bind from piling up if the review is
            // bound again.
            imagesLayout.removeAllViews();
            // Every thumbnail's click listener shares this one list, which is completely filled by
            // the time any click can happen, so each listener sees all large images.
            final List<String> bigPics = new ArrayList<String>();
            for (int i = 0; i < data.reviewPic.size(); i++) {
                imagesLayout.setVisibility(View.VISIBLE);
                View view = View.inflate(MyReviewActivity.this, R.layout.item_reviews_image, null);
                reviewImageView = (RatioImageView) view.findViewById(R.id.iv_reviews);
                // A missing small URL becomes an empty string, but the large URL is still added,
                // so bigPics index i always matches thumbnail i.
                String smallUrl = StringUtil.isNotNullOrNull(data.reviewPic.get(i).small_pic)
                        ? data.reviewPic.get(i).small_pic : "";
                reviewImageView.setUrl(smallUrl);
                bigPics.add(data.reviewPic.get(i).big_pic);
                // The loop index is copied into a final local so each anonymous listener captures
                // its own position, for example the third thumbnail opens the preview at 2.
                final int position = i;
                reviewImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyReviewActivity.this, ProductPreviewActivity.class);
                        // The cast is valid because bigPics was created as an ArrayList, which
                        // putStringArrayListExtra requires.
                        intent.putStringArrayListExtra("IMG_PREVIEW", (ArrayList<String>) bigPics);
                        intent.putExtra("IMG_PREVIEW_POSITION", position);
                        startActivity(intent);
                    }
                });
                imagesLayout.addView(view);
            }
        } else {
            imagesLayout.setVisibility(View.GONE);
        }
    }
}
