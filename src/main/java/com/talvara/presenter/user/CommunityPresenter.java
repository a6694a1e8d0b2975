/*
 * Connects the community screens to the remote services and to the local recent-views store. Each
 * public load or action method builds one Rx request, registers it through addSubscription, and
 * sends the result to whichever view callbacks are currently attached. Screens are plugged in
 * through setters and kept in fields that every callback null-checks, so a screen gets only the
 * results its attached callbacks cover, and detachView clears every field. Several loads report
 * elapsed time to GoogleAnalyticsHelper on success. The follow, like and reward actions send the
 * same HttpResponse to every attached view that handles that action, and some results go instead
 * to the view field inherited from ApiPresenterBase.
 */
package com.talvara.presenter.user;

import com.fenvatec.library.util.DeviceUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.community.MyStyleBean;
import com.talvara.bean.community.ReviewDetailBean;
import com.talvara.bean.db.RecentViewsBean;
import com.talvara.bean.request.community.AddItemsRequest;
import com.talvara.bean.request.community.FavesRequest;
import com.talvara.bean.request.community.FollowAndFollowingListRequest;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.GetTagsRequest;
import com.talvara.bean.request.community.LikeOrCancelLikeRequest;
import com.talvara.bean.request.community.LikesUserRequest;
import com.talvara.bean.request.community.MyLikesRequest;
import com.talvara.bean.request.community.MyShowsRequest;
import com.talvara.bean.request.community.MyStyleRequest;
import com.talvara.bean.request.community.PopularRequest;
import com.talvara.bean.request.community.ReplyReviewsRequest;
import com.talvara.bean.request.community.ReviewsDetailRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.community.SendReplyReviewRequest;
import com.talvara.bean.request.community.SuggestedUsersRequest;
import com.talvara.bean.request.community.TopicDetailPostsRequest;
import com.talvara.bean.request.community.TopicDetailRequest;
import com.talvara.bean.request.community.TopicSearchRequest;
import com.talvara.bean.request.community.TopicsRequest;
import com.talvara.bean.response.community.AddItemsResponse;
import com.talvara.bean.response.community.FavesResponse;
import com.talvara.bean.response.community.FollowAndFollowingResponse;
import com.talvara.bean.response.community.LikesUserResponse;
import com.talvara.bean.response.community.MyLikesResponse;
import com.talvara.bean.response.community.MyShowsResponse;
import com.talvara.bean.response.community.PopularResponse;
import com.talvara.bean.response.community.RecentResponse;
import com.talvara.bean.response.community.ReplyReviewsResponse;
import com.talvara.bean.response.community.SuggestedUsersResponse;
import com.talvara.bean.response.community.TopicDetailPostsResponse;
import com.talvara.bean.response.community.TopicDetailResponse;
import com.talvara.bean.response.community.TopicsResponse;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.local.PreferencesImpl;
import com.talvara.local.ResultCallback;
import com.talvara.json.ApiServiceFactory;
import com.talvara.json.HttpResponse;
import com.talvara.json.ResponseCallback;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.util.RxHelper;
import com.talvara.view.callback.BaseCommunityView;
import com.talvara.view.callback.CommunityActionView;
import com.talvara.view.callback.CommunityView;
import com.talvara.view.callback.FollowActionView;
import com.talvara.view.callback.FollowListView;
import com.talvara.view.callback.LikeActionView;
import com.talvara.view.callback.LikesUserView;
import com.talvara.view.callback.MultiDataView;
import com.talvara.view.callback.MyLikesView;
import com.talvara.view.callback.MyShowsView;
import com.talvara.view.callback.MyStyleView;
import com.talvara.view.callback.RecentListView;
import com.talvara.view.callback.ReplyReviewsView;
import com.talvara.view.callback.ReviewDetailView;
import com.talvara.view.callback.ReviewListView;
import com.talvara.view.callback.SuggestedUsersView;
import com.talvara.view.callback.TopicDetailView;
import com.talvara.view.callback.TopicsView;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;

/**
 * One instance can serve several screens at once, so a single like, follow or reward response can
 * reach more than one attached view. Each of those views gets the result through its own callback.
 */
public class CommunityPresenter extends ApiPresenterBase {

    /**
     * Each field holds the screen attached through its setter, or null. The declared type, not the
     * field name, decides which callbacks the field receives: followActionView is a
     * ReviewListView, rewardView is a FollowActionView and communityActionView is a CommunityView.
     */
    private MyStyleView profileInfoView;
    private MyShowsView showsView;
    private MyLikesView likesView;
    private LikesUserView likesUserView;
    private FollowListView followListView;
    private ReplyReviewsView replyReviewsView;
    private ReviewDetailView reviewDetailView;
    private LikeActionView sendReplyView;
    /**
     * Assigned only inside setSuggestedUsersView, which stores the same object it puts in
     * suggestedUsersView. Follow results therefore reach the suggested-users screen through this
     * BaseCommunityView reference.
     */
    private BaseCommunityView followView;
    private CommunityActionView likeActionView;
    private RecentListView recentView;
    private TopicsView topicsView;
    private TopicDetailView topicDetailView;
    private SuggestedUsersView suggestedUsersView;
    private MultiDataView sendReviewView;
    /**
     * This view gets like, follow and reward results, but no list load of its own is routed to it
     * in this class.
     */
    private ReviewListView followActionView;
    private FollowActionView rewardView;
    private CommunityView communityActionView;

    /**
     * Attaching replaces any earlier view, because the presenter keeps one reference per field.
     * The replaced view stops receiving results at once, even for requests already in flight.
     */
    public void setFollowActionView(ReviewListView followActionView) {
        this.followActionView = followActionView;
    }

    /**
     * The attached CommunityView receives follow, like and reward results. These come from
     * followOrUnfollow, likeOrCancelLike and rewardPoint.
     */
    public void setCommunityActionView(CommunityView communityActionView) {
        this.communityActionView = communityActionView;
    }

    /**
     * Only loadMyStyle reports to this view.
     */
    public void setProfileInfoView(MyStyleView profileInfoView) {
        this.profileInfoView = profileInfoView;
    }

    public void setShowsView(MyShowsView showsView) {
        this.showsView = showsView;
    }

    public void setLikesView(MyLikesView likesView) {
        this.likesView = likesView;
    }

    public void setLikesUserView(LikesUserView likesUserView) {
        this.likesUserView = likesUserView;
    }

    public void setFollowListView(FollowListView followListView) {
        this.followListView = followListView;
    }

    public void setReviewDetailView(ReviewDetailView reviewDetailView) {
        this.reviewDetailView = reviewDetailView;
    }

    public void setSendReviewView(MultiDataView sendReviewView) {
        this.sendReviewView = sendReviewView;
    }

    public void setRecentView(RecentListView recentView) {
        this.recentView = recentView;
    }

    public void setTopicsView(TopicsView topicsView) {
        this.topicsView = topicsView;
    }

    public void setTopicDetailView(TopicDetailView topicDetailView) {
        this.topicDetailView = topicDetailView;
    }

    /**
     * Stores the argument in two fields. suggestedUsersView gets the list results from
     * loadSuggestedUsers, while followOrUnfollow reports through followView. The assignment
     * compiles only because SuggestedUsersView is a subtype of BaseCommunityView, so one screen
     * serves both roles.
     */
    public void setSuggestedUsersView(SuggestedUsersView suggestedUsersView) {
        this.suggestedUsersView = suggestedUsersView;
        this.followView = suggestedUsersView;
    }

    /**
     * Injection constructor. The three collaborators go to ApiPresenterBase, which supplies the
     * apiFactory field that every request method here calls.
     */
    @Inject
    public CommunityPresenter(AppPreferences appPreferences, ApiServiceFactory apiFactory, DbManager dbManager) {
        super(appPreferences, apiFactory, dbManager);
    }

    /**
     * Fallback for callers outside injection. It reuses the preferences and database singletons
     * but builds a new ApiServiceFactory for each presenter created this way.
     */
    public CommunityPresenter() {
        this(PreferencesImpl.getInstance(), new ApiServiceFactory(), DbManager.getInstance());
    }

    /**
     * Loads the popular feed for the base-class view. That view must implement DataView, or
     * the cast in the callbacks throws ClassCastException when the response arrives.
     */
    public void loadPopular(PopularRequest request) {
        // Captured before the request is built, so the reported interval runs from this call until
        // onSuccess executes. For example, if startTime is 10000 ms and onSuccess runs at 10350
        // ms, 350 is sent.
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        // The subscription is handed to the base class through addSubscription, not kept here. The
        // loads compose dataTransformer typed with the expected payload.
        addSubscription(apiFactory.cartService().listPopular(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<PopularResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<PopularResponse>() {
                    @Override
                    public void onSuccess(PopularResponse result) {
                        final long endTime = System.currentTimeMillis();//记录请求结束时间
                        // Timing is sent only on success, so a failed load leaves no analytics
                        // entry. Of the three labels, only the last one names the feed being
                        // timed.
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Load Time(Popular)", (endTime - startTime));

                        // Result and error both go to the inherited view through onSuccess3 and
                        // onError2. The null check drops them when no base-class view is attached.
                        if (view != null) view.onSuccess3(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (view != null) view.onError2(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Same flow as loadPopular, timed under the Faves label; the base-class view must also
     * implement DataView.
     */
    public void loadFaves(FavesRequest request) {
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        addSubscription(apiFactory.cartService().listFaves(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<FavesResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<FavesResponse>() {
                    @Override
                    public void onSuccess(FavesResponse result) {
                        final long endTime = System.currentTimeMillis();//记录请求结束时间
                        // Only the final label separates this timing from the Popular one, so the
                        // two feeds can be told apart in the reports.
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Load Time(Faves)", (endTime - startTime));

                        if (view != null) view.onSuccess3(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (view != null) view.onError2(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * MyStyleBean is used directly as the payload type, not a response wrapper. It goes only to
     * profileInfoView, timed under a profile label.
     */
    public void loadMyStyle(MyStyleRequest request) {
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        addSubscription(apiFactory.cartService().getMyStyle(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<MyStyleBean>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<MyStyleBean>() {
                    @Override
                    public void onSuccess(MyStyleBean result) {
                        final long endTime = System.currentTimeMillis();//记录请求结束时间
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Profile Load Time(User's Information)", (endTime - startTime));

                        // The profile view shows the data or the error. Nothing is cached here, so
                        // calling again repeats the request.
                        if (profileInfoView != null) profileInfoView.showMyStyle(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (profileInfoView != null) profileInfoView.showMyStyleError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * showsView also receives follow, like and reward results from the action methods below. A
     * shows tab that is attached therefore hears both its list and the actions taken on it.
     */
    public void loadMyShows(MyShowsRequest request) {
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        addSubscription(apiFactory.cartService().listMyShows(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<MyShowsResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<MyShowsResponse>() {
                    @Override
                    public void onSuccess(MyShowsResponse result) {
                        final long endTime = System.currentTimeMillis();//记录请求结束时间
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Profile Load Time(User's Shows)", (endTime - startTime));

                        // Without an attached view the response is discarded after the timing has
                        // already been sent.
                        if (showsView != null) {
                            showsView.showMyShows(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (showsView != null) showsView.showMyShowsError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Same flow as loadMyShows, but routed to likesView, which likewise receives follow, like and
     * reward results.
     */
    public void loadMyLikes(MyLikesRequest request) {
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        addSubscription(apiFactory.cartService().listMyLikes(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<MyLikesResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<MyLikesResponse>() {
                    @Override
                    public void onSuccess(MyLikesResponse result) {
                        final long endTime = System.currentTimeMillis();//记录请求结束时间
                        // The label marks this as the likes tab of the profile timings.
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Profile Load Time(User's Likes)", (endTime - startTime));

                        if (likesView != null) {
                            likesView.showMyLikes(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (likesView != null) likesView.showMyLikesError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Untimed. likesUserView also receives follow results from followOrUnfollow, but no like
     * results.
     */
    public void loadLikesUsers(LikesUserRequest request) {
        addSubscription(apiFactory.cartService().listLikesUser(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<LikesUserResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<LikesUserResponse>() {
                    @Override
                    public void onSuccess(LikesUserResponse result) {
                        if (likesUserView != null)
                            likesUserView.showLikesUsers(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (likesUserView != null)
                            likesUserView.showLikesUsersError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Untimed. followListView also gets follow results from followOrUnfollow, so a follow changed
     * from this list is reported back to the same view.
     */
    public void loadFollowList(FollowAndFollowingListRequest request) {
        addSubscription(apiFactory.cartService().listFollowAndFollowing(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<FollowAndFollowingResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<FollowAndFollowingResponse>() {
                    @Override
                    public void onSuccess(FollowAndFollowingResponse result) {
                        if (followListView != null) followListView.showFollowList(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (followListView != null)
                            followListView.showFollowError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Timed under a detail label. reviewDetailView also receives reply, like and reward results
     * from the methods below.
     */
    public void loadReviewDetail(ReviewsDetailRequest request) {
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        addSubscription(apiFactory.cartService().getReviewDetail(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<ReviewDetailBean>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<ReviewDetailBean>() {
                    @Override
                    public void onSuccess(ReviewDetailBean result) {
                        final long endTime = System.currentTimeMillis();//记录请求结束时间
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Detail Load Time(Detail Review)", (endTime - startTime));

                        if (reviewDetailView != null) reviewDetailView.showReviewDetail(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (reviewDetailView != null) reviewDetailView.showReviewDetailError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Sends one page of replies to up to two views: the review detail screen and a separate reply
     * list. Either, both or neither may be attached, and each gets the same result object.
     */
    public void loadReplyReviews(ReplyReviewsRequest request) {
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        addSubscription(apiFactory.cartService().listReplyReviews(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<ReplyReviewsResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<ReplyReviewsResponse>() {
                    @Override
                    public void onSuccess(ReplyReviewsResponse result) {
                        final long endTime = System.currentTimeMillis();//记录请求结束时间
                        // The timing is sent once per response, however many views receive it.
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Detail Load Time(Reply)", (endTime - startTime));

                        if (reviewDetailView != null)
                            reviewDetailView.showReplyReviews(result);
                        if (replyReviewsView != null)
                            replyReviewsView.showReplyReviews(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (reviewDetailView != null)
                            reviewDetailView.showReplyReviewsError(errorCode, errorMsg);
                        if (replyReviewsView != null)
                            replyReviewsView.showReplyReviewsError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Posting a reply composes responseTransformer on the raw HttpResponse instead of
     * dataTransformer. It reports through the like-action callbacks, showLikeActionResult and
     * showLikeActionError, of reviewDetailView and sendReplyView.
     */
    public void sendReplyReview(SendReplyReviewRequest request) {
        addSubscription(apiFactory.cartService().sendReplyReview(request)
                .compose(RxHelper.<HttpResponse>ioMainTransformer())
                .compose(RxHelper.<HttpResponse>responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        if (reviewDetailView != null)
                            reviewDetailView.showLikeActionResult(result);
                        if (sendReplyView != null) {
                            sendReplyView.showLikeActionResult(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (reviewDetailView != null)
                            reviewDetailView.showLikeActionError(errorCode, errorMsg);
                        if (sendReplyView != null) {
                            sendReplyView.showLikeActionError(errorCode, errorMsg);
                        }
                    }
                })));
    }

    /**
     * Sends the result to up to seven views, each behind its own null check, so any mix of
     * attached screens is served. Success is delivered through the methods named showFailure,
     * called with the response; failure goes through showRequestError with the code and message.
     */
    public void followOrUnfollow(FollowAndFollowingRequest request) {
        addSubscription(apiFactory.cartService().followUser(request)
                .compose(RxHelper.<HttpResponse>ioMainTransformer())
                .compose(RxHelper.<HttpResponse>responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        // followView and suggestedUsersView are the same object after
                        // setSuggestedUsersView. That screen hears the result here, and its list
                        // callbacks are not called.
                        if (followView != null)
                            followView.showFailure(result);
                        if (followActionView != null)
                            followActionView.showFailure(result);
                        if (communityActionView != null)
                            communityActionView.showFailure(result);
                        if (likesView != null)
                            likesView.showFailure(result);
                        if (showsView != null)
                            showsView.showFailure(result);
                        if (likesUserView != null)
                            likesUserView.showFailure(result);
                        if (followListView != null)
                            followListView.showFailure(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (followView != null)
                            followView.showRequestError(errorCode, errorMsg);
                        if (followActionView != null)
                            followActionView.showRequestError(errorCode, errorMsg);
                        if (communityActionView != null)
                            communityActionView.showRequestError(errorCode, errorMsg);
                        if (likesView != null)
                            likesView.showRequestError(errorCode, errorMsg);
                        if (showsView != null)
                            showsView.showRequestError(errorCode, errorMsg);
                        if (likesUserView != null)
                            likesUserView.showRequestError(errorCode, errorMsg);
                        if (followListView != null)
                            followListView.showRequestError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Same pattern as followOrUnfollow, over six views through showActionResult and
     * showActionError. reviewDetailView is included here, while likesUserView and followListView
     * are not.
     */
    public void likeOrCancelLike(LikeOrCancelLikeRequest request) {
        addSubscription(apiFactory.cartService().likeOrCancelLike(request)
                .compose(RxHelper.<HttpResponse>ioMainTransformer())
                .compose(RxHelper.<HttpResponse>responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        // likeActionView is the CommunityActionView field. communityActionView,
                        // two checks below, is a different field of type CommunityView.
                        if (likeActionView != null)
                            likeActionView.showActionResult(result);
                        if (followActionView != null)
                            followActionView.showActionResult(result);
                        if (communityActionView != null)
                            communityActionView.showActionResult(result);
                        if (likesView != null)
                            likesView.showActionResult(result);
                        if (showsView != null)
                            showsView.showActionResult(result);
                        if (reviewDetailView != null)
                            reviewDetailView.showActionResult(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (likeActionView != null)
                            likeActionView.showActionError(errorCode, errorMsg);
                        if (followActionView != null)
                            followActionView.showActionError(errorCode, errorMsg);
                        if (communityActionView != null)
                            communityActionView.showActionError(errorCode, errorMsg);
                        if (likesView != null)
                            likesView.showActionError(errorCode, errorMsg);
                        if (showsView != null)
                            showsView.showActionError(errorCode, errorMsg);
                        if (reviewDetailView != null)
                            reviewDetailView.showActionError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Goes through userService rather than cartService. The result goes to the base-class view,
     * which must implement DataView.
     */
    public void addItems(AddItemsRequest request) {
        // Untimed. It differs from the other view-routed loads only in the service object it
        // calls.
        addSubscription(apiFactory.userService().getCommunityGoods(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<AddItemsResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<AddItemsResponse>() {
                    @Override
                    public void onSuccess(AddItemsResponse result) {
                        if (view != null) view.onSuccess3(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (view != null) view.onError2(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Reads the locally stored recent views instead of calling the network. The list is wrapped in
     * a RecentResponse, so recentView gets a response object like the remote loads produce.
     */
    public void loadRecentViews() {
        try {
            // The catch covers exceptions thrown while the chain is built and subscribed, for
            // example by loadAll. Errors emitted later go to onFailure instead, and both paths
            // show the same localized message.
            addSubscription(
                    localCartStore.loadAll(RecentViewsBean.class)
                            .compose(RxHelper.<List<RecentViewsBean>>ioMainTransformer())
                            .compose(RxHelper.<List<RecentViewsBean>>responseTransformer())
                            .subscribe(RxHelper.toSubscriber(new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    onRecentLoaded((List) result);
                                }

                                // Declared on the anonymous callback, so only onSuccess above can
                                // call it. An empty list still produces a RecentResponse and is
                                // shown, not treated as an error.
                                public void onRecentLoaded(List<RecentViewsBean> recentData) {
                                    RecentResponse response = new RecentResponse();
                                    response.setRecentData(recentData);
                                    if (recentView != null)
                                        recentView.showRecent(response);
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    // The store's message is not shown; the view always gets the
                                    // fixed string resource. No error code is passed because
                                    // ResultCallback supplies none.
                                    if (recentView != null)
                                        recentView.showRecentError(ResourceUtil.getString2(R.string.tips_get_recent_failure));
                                }
                            })));

        } catch (Exception e) {
            e.printStackTrace();
            if (recentView != null)
                recentView.showRecentError(ResourceUtil.getString2(R.string.tips_get_recent_failure));
        }
    }

    /**
     * Uploads a post picture through postMultipart from the base class instead of a typed service
     * call, so no addSubscription is involved here. The caller's map is changed in place: the five
     * keys below are added, replacing any entries with the same names. params must therefore be
     * non-null and mutable, or put throws NullPointerException or UnsupportedOperationException.
     */
    public void uploadPostPicture(Map<String, Object> params) {
        //定义文件类型为图片类型
        MediaType mediaType = MediaType.parse("image/*");
        final long startTime = System.currentTimeMillis();//记录请求开始时间
        // The site value appears both here and in the query string of the path passed to
        // postMultipart.
        params.put("site", "examplecommunity");
        // The device id is read from DeviceUtil on every call, not cached.
        params.put("device_id", DeviceUtil.getAndroidId());
        params.put("type", "1");
        params.put("commparam", "ver=4.6.2&pf=android");
        // The language code is read at call time, so an upload follows the app language current at
        // that moment.
        params.put("lang", MyApplication.getInstance().getLanguageCode());
        // mediaType is handed to postMultipart together with the filled map. The anonymous
        // callback is the only place the result is delivered.
        postMultipart("api-example-community/post-pic?site=examplecommunity", mediaType, params, new ResponseCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse result) {
                final long endTime = System.currentTimeMillis();//记录请求结束时间
                // Timed from before the map was filled, under the Send Review label, and only on
                // success.
                GoogleAnalyticsHelper.getInstance().sendTimingInterval("Community Load Time", "Community Load Time", "Community Load Time(Send Review)", (endTime - startTime));
                if (sendReviewView != null)
                    sendReviewView.showResult(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (sendReviewView != null)
                    sendReviewView.showRequestError(errorCode, errorMsg);
            }

        });
    }

    /**
     * Sent through goodsService, unlike the other community actions. It reports through the
     * follow-action callbacks, showFollowActionResult and showFollowActionError, of up to six
     * views.
     */
    public void rewardPoint(RewardPointRequest request) {
        addSubscription(apiFactory.goodsService().giveRewardPoints(request)
                .compose(RxHelper.<HttpResponse>ioMainTransformer())
                .compose(RxHelper.<HttpResponse>responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        // rewardView is the FollowActionView field, checked first. The other five
                        // fields also appear in the like fan-out above.
                        if (rewardView != null)
                            rewardView.showFollowActionResult(httpResponse);
                        if (communityActionView != null)
                            communityActionView.showFollowActionResult(httpResponse);
                        if (followActionView != null)
                            followActionView.showFollowActionResult(httpResponse);
                        if (likesView != null)
                            likesView.showFollowActionResult(httpResponse);
                        if (showsView != null)
                            showsView.showFollowActionResult(httpResponse);
                        if (reviewDetailView != null)
                            reviewDetailView.showFollowActionResult(httpResponse);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (rewardView != null)
                            rewardView.showFollowActionError(errorCode, errorMsg);
                        if (communityActionView != null)
                            communityActionView.showFollowActionError(errorCode, errorMsg);
                        if (followActionView != null)
                            followActionView.showFollowActionError(errorCode, errorMsg);
                        if (likesView != null)
                            likesView.showFollowActionError(errorCode, errorMsg);
                        if (showsView != null)
                            showsView.showFollowActionError(errorCode, errorMsg);
                        if (reviewDetailView != null)
                            reviewDetailView.showFollowActionError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Tag names arrive as a plain List<String> payload and go to sendReviewView. The same
     * MultiDataView also receives the picture upload result, through showNames here and showResult
     * there.
     */
    public void loadTags(GetTagsRequest request) {
        addSubscription(apiFactory.cartService().getTags(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<List<String>>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> result) {
                        // An empty list is passed on as it is. What the view shows in that case is
                        // up to the view.
                        if (sendReviewView != null)
                            sendReviewView.showNames(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (sendReviewView != null)
                            sendReviewView.showError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Untimed. The topics list goes only to topicsView, and no action method reports to it.
     */
    public void loadTopics(TopicsRequest request) {
        addSubscription(apiFactory.cartService().listTopics(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<TopicsResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<TopicsResponse>() {
                    @Override
                    public void onSuccess(TopicsResponse result) {
                        if (topicsView != null)
                            topicsView.showTopics(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (topicsView != null)
                            topicsView.showTopicsError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Untimed, like loadTopics. Its result goes only to topicDetailView.
     */
    public void loadTopicDetail(TopicDetailRequest request) {
        addSubscription(apiFactory.cartService().getTopicDetail(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<TopicDetailResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<TopicDetailResponse>() {
                    @Override
                    public void onSuccess(TopicDetailResponse result) {
                        // Unlike the other loads, the view receives result.getResult(), the inner
                        // payload, not the response object. A null inner result is passed on as
                        // null.
                        if (topicDetailView != null)
                            topicDetailView.showTopicDetail(result.getResult());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (topicDetailView != null)
                            topicDetailView.showTopicDetailError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Untimed; results go to the base-class view, which must implement DataView.
     */
    public void loadTopicDetailPosts(TopicDetailPostsRequest request) {
        // Posts for one topic, sent to the inherited view, separate from the topic header
        // delivered by loadTopicDetail.
        addSubscription(apiFactory.cartService().listTopicDetailPosts(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<TopicDetailPostsResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<TopicDetailPostsResponse>() {
                    @Override
                    public void onSuccess(TopicDetailPostsResponse result) {
                        if (view != null) view.onSuccess3(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (view != null) view.onError2(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Search results are decoded as PopularResponse. The attached DataView receives the same
     * type as from loadPopular, through the same onSuccess3 entry.
     */
    public void searchTopics(TopicSearchRequest request) {
        // The view cannot tell search results from the popular feed by type alone; it must track
        // which call it made.
        addSubscription(apiFactory.cartService().searchTopics(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<PopularResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<PopularResponse>() {
                    @Override
                    public void onSuccess(PopularResponse result) {
                        if (view != null) view.onSuccess3(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (view != null) view.onError2(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * List results go only to suggestedUsersView. Follow results for the same screen arrive
     * through followView, which setSuggestedUsersView points at the same object.
     */
    public void loadSuggestedUsers(SuggestedUsersRequest request) {
        addSubscription(apiFactory.cartService().listSuggestedUsers(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.<SuggestedUsersResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<SuggestedUsersResponse>() {
                    @Override
                    public void onSuccess(SuggestedUsersResponse result) {
                        if (suggestedUsersView != null)
                            suggestedUsersView.showSuggestedUsers(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (suggestedUsersView != null)
                            suggestedUsersView.showSuggestedError(errorCode, errorMsg);
                    }
                })));
    }

    /**
     * Calls the base first, then clears all eighteen view fields. Because every callback
     * null-checks its field, a response that arrives after detaching is dropped instead of
     * reaching a detached view. Attaching again through the setters makes the presenter usable
     * again.
     */
    @Override
    public void detachView() {
        super.detachView();

        followActionView = null;
        communityActionView = null;
        profileInfoView = null;
        showsView = null;
        likesView = null;
        likesUserView = null;
        followListView = null;
        replyReviewsView = null;
        reviewDetailView = null;
        likeActionView = null;
        // followView and suggestedUsersView were set to the same object, so both must be cleared
        // for no reference to that view to remain.
        followView = null;
        sendReplyView = null;
        sendReviewView = null;
        topicsView = null;
        topicDetailView = null;
        suggestedUsersView = null;
        recentView = null;
        rewardView = null;
    }
}
