/*
 * Shows a product's reviews as a paged list with the total count and average rating, supporting
 * pull-to-refresh and auto load-more. loadReviews asks the review API for 20 per page and handles
 * the result on the main thread. The shared loadType field tells success and error handlers
 * whether to fill the first screen, replace the list or append to it, and on a failed page they
 * step currentPage back. showReviews and handleLoadError route each result to its views;
 * bindReviews fills the header and replaces the list.
 */
package com.talvara.view.activity.product;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.product.ProductReviewsAdapter;
import com.talvara.bean.product.ReviewsListBean;
import com.talvara.bean.response.product.ProductReviewsResponse;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.base.NetResult;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.widget.ProgressLayout;
import com.talvara.view.widget.a.ColorDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ProductReviewsActivity extends OldToolbarActivity<ProductPresenter, ProductReviewsResponse> {
    private ProductReviewsAdapter reviewsAdapter;
    private String goodsId, goodsSn;
    /**
     * currentPage is the last page asked for, and pageCount comes from the newest response; their
     * comparison decides whether load-more stays on.
     */
    private int currentPage = 1, pageCount;
    // 1: first load, 2: pull to refresh, 3: load more
    private int loadType = 1;
    private RatingBar ratingBar;
    private TextView totalText, gradeText;
    private ProgressLayout progressLayout;
    private SwipeRefreshLayout refreshLayout;
    private SmartRecyclerView recyclerView;

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString2(R.string.text_reviews);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_product_reviews))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_product_reviews))
                .buildScreen();
        goodsId = getIntent().getStringExtra("goods_id");
        goodsSn = getIntent().getStringExtra("goodsSn");
        totalText = (TextView) findViewById(R.id.tv_product_reviews_total);
        ratingBar = (RatingBar) findViewById(R.id.rb_product_reviews_grade);
        gradeText = (TextView) findViewById(R.id.tv_product_reviews_grade);
        progressLayout = (ProgressLayout) findViewById(R.id.progress_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (SmartRecyclerView)findViewById(R.id.recyclerView);
        reviewsAdapter = new ProductReviewsAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(R.color.color_e5e5e5,ResourceUtil.getDimensionPixelSize2(R.dimen.dp_0_5), LinearLayoutManager.VERTICAL));
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setAdapter(reviewsAdapter);
        // The loading view shows before the first request, and showReviews or an error handler
        // later replaces it.
        progressLayout.showLoading();
        loadReviews(currentPage);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Assigning 1 inside the call resets the page counter, so a later load-more asks
                // for page 2.
                loadType=2;
                loadReviews(currentPage=1);
            }
        });
        recyclerView.setOnRecycleViewLoadMoreListener(new SmartRecyclerView.OnRecycleViewLoadMoreListener() {
            @Override
            public void loadMore() {
                Logger.info("loadMore>>>D");
                // Pre-increments the page, so after page 1 this asks for page 2; a failure steps
                // it back.
                loadType = 3;
                loadReviews(++currentPage);
            }
        });
    }

    /**
     * The currentPage parameter hides the field of the same name, so the handlers inside use
     * ProductReviewsActivity.this.currentPage to reach the field.
     */
    private void loadReviews(int currentPage){
        RequestParam param=new RequestParam();
        param.put("goods_id",goodsId);
        param.put("page",currentPage);
        param.put("page_size",20);
        ApiClient.getReviewApi().getReviewLists(param.build())
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultObserver<NetResult<ReviewsListBean>>(this,false) {
                    @Override
                    public void onSuccess(NetResult<ReviewsListBean> reviewsListBeanNetResult) {
                        // A successful call with a null result changes no view; an unsuccessful
                        // one goes to handleLoadError.
                        if(reviewsListBeanNetResult.isSuccess()){
                            if(reviewsListBeanNetResult.result!=null){
                                showReviews(reviewsListBeanNetResult.result);
                            }
                        }else{
                            handleLoadError(reviewsListBeanNetResult);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the state of the request kind that failed: the first load shows
                        // the content view, a refresh stops its spinner, and a load-more steps the
                        // page field back and calls setLoadMoreFinish(true).
                        switch(loadType){
                            case 1:
                                progressLayout.showContent();
                                break;
                            case 2:
                                refreshLayout.setRefreshing(false);
                                break;
                            case 3:
                                ProductReviewsActivity.this.currentPage--;
                                recyclerView.setLoadMoreFinish(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
    private void showReviews(ReviewsListBean result){
        try{

            List<ReviewsListBean.ReviewsInfo> data = result.data;
            Logger.info("loadType:"+this.loadType);
            // loadType is not reset after a request, so it stays as the most recent kind until the
            // next refresh or load-more sets it.
            switch(this.loadType){
                case 1:
                    if(data!=null&&data.size()>0){
                        progressLayout.showContent();
                        bindReviews(result);
                    }else{
                        Drawable nullCart = this.getResources().getDrawable(R.mipmap.categories_bank);
                        // An empty first page shows the empty view with the same string as both
                        // texts; a refresh with empty data instead clears the list through
                        // bindReviews.
                        progressLayout.showEmpty(nullCart,this.getString(R.string.text_empty_wish_4), this.getString(R.string.text_empty_wish_4));
                    }
                    break;
                case 2:
                    this.refreshLayout.setRefreshing(false);
                    this.bindReviews(result);
                    break;
                case 3:
                    // Load-more appends only the rows and leaves the header count and rating as
                    // they were.
                    this.reviewsAdapter.appendReviews(data);
                    break;
                default:
                    break;
            }
            this.pageCount=result.pageCount;
            // Passes true while pages remain, e.g. page 2 of 5 gives true and page 5 of 5 gives
            // false.
            this.recyclerView.setLoadMoreFinish(currentPage < pageCount);
            this.reviewsAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same routing as the network error path, plus a retry button on the first load; the server
     * message is shown for every load type.
     */
    private void handleLoadError(NetResult<ReviewsListBean> bean){
        try{
            switch(loadType){
                case 1:
                    this.progressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressLayout.showLoading();
                            // The retry calls loadReviews with the page field, which is still 1
                            // during a first load.
                            loadReviews(currentPage);
                        }
                    }, bean.statusCode);
                    break;
                case 2:
                    refreshLayout.setRefreshing(false);
                    break;
                case 3:
                    // No shadowing here, so this steps back the field directly.
                    currentPage--;
                    recyclerView.setLoadMoreFinish(true);
                    break;
                default:
                    break;
            }
            onFailure(bean.message);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_product_reviews;
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    public void bindReviews(ReviewsListBean result) {
        reviewsAdapter.setReviews(result.data);
        // A null count shows "0" and any count above 999 shows "999+", e.g. "1500" gives "999+"
        // and "42" stays "42"; a non-numeric count makes parseInt throw, which the try in
        // showReviews catches.
        String reviewCount= StringUtil.isNotNullOrNull(result.reviewCount)?Integer.parseInt(result.reviewCount)>999?"999+":result.reviewCount:"0";
        totalText.setText(String.format(ResourceUtil.getString2(R.string.text_reviews_list),reviewCount));
        gradeText.setText(String.valueOf(result.avg_rate_all));
        ratingBar.setRating(result.avg_rate_all);
        Logger.info("pageCount>>>"+pageCount);
    }

}
