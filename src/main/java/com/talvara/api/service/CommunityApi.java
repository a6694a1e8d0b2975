/*
 * Declares Retrofit calls for community features: styles, shows, reviews and replies, topics,
 * likes, follows, faves and tags. Every method posts to the same path and query, so the only part
 * of the HTTP request that tells these operations apart is the body serialized from the typed
 * request object. The declared return type decides what the converter parses the reply into, so
 * each method pairs one request class with the response class the caller expects back. All calls
 * return RxJava 1 Observables, which Retrofit can only produce if its builder has a matching call
 * adapter.
 */
package com.talvara.api.service;

import android.support.annotation.NonNull;

import com.talvara.json.HttpResponse;
import com.talvara.bean.community.MyStyleBean;
import com.talvara.bean.community.ReviewDetailBean;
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
import com.talvara.bean.request.community.SendReplyReviewRequest;
import com.talvara.bean.request.community.SuggestedUsersRequest;
import com.talvara.bean.request.community.TopicDetailPostsRequest;
import com.talvara.bean.request.community.TopicDetailRequest;
import com.talvara.bean.request.community.TopicSearchRequest;
import com.talvara.bean.request.community.TopicsRequest;
import com.talvara.bean.response.community.FavesResponse;
import com.talvara.bean.response.community.FollowAndFollowingResponse;
import com.talvara.bean.response.community.LikesUserResponse;
import com.talvara.bean.response.community.MyLikesResponse;
import com.talvara.bean.response.community.MyShowsResponse;
import com.talvara.bean.response.community.PopularResponse;
import com.talvara.bean.response.community.ReplyReviewsResponse;
import com.talvara.bean.response.community.SuggestedUsersResponse;
import com.talvara.bean.response.community.TopicDetailPostsResponse;
import com.talvara.bean.response.community.TopicDetailResponse;
import com.talvara.bean.response.community.TopicsResponse;
import com.talvara.config.WebUrls;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommunityApi {

    /**
     * The host constants of the other service interfaces here copy WebUrls.apiVersionUrl, but this
     * one copies WebUrls.webBaseUrl. The paths below are relative, so Retrofit resolves them
     * against the base URL given to the builder that creates this service, and this field has
     * effect only if that builder is given it.
     */
    String communityHost = WebUrls.webBaseUrl;

    /**
     * Get style information
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<MyStyleBean>> getMyStyle(@Body @NonNull MyStyleRequest request);

    /**
     * List my shows
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<MyShowsResponse>> listMyShows(@Body @NonNull MyShowsRequest request);

    /**
     * Get review detail
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<ReviewDetailBean>> getReviewDetail(@Body @NonNull ReviewsDetailRequest request);

    /**
     * List popular
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<PopularResponse>> listPopular(@Body @NonNull PopularRequest request);

    /**
     * List suggested users
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<SuggestedUsersResponse>> listSuggestedUsers(@Body @NonNull SuggestedUsersRequest request);

    /**
     * List topics
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<TopicsResponse>> listTopics(@Body @NonNull TopicsRequest request);

    /**
     * List topic detail posts
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<TopicDetailPostsResponse>> listTopicDetailPosts(@Body @NonNull TopicDetailPostsRequest request);

    /**
     * Search topics
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<PopularResponse>> searchTopics(@Body @NonNull TopicSearchRequest request);

    /**
     * Send reply of review
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse> sendReplyReview(@Body @NonNull SendReplyReviewRequest request);

    /**
     * Get reply list of review
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<ReplyReviewsResponse>> listReplyReviews(@Body @NonNull ReplyReviewsRequest request);

    /**
     * List user likes
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<MyLikesResponse>> listMyLikes(@Body @NonNull MyLikesRequest request);

    /**
     * Follow user
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse> followUser(@Body @NonNull FollowAndFollowingRequest request);

    /**
     * List follow and following users
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<FollowAndFollowingResponse>> listFollowAndFollowing(@Body @NonNull FollowAndFollowingListRequest request);

    /**
     * List users of likes
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<LikesUserResponse>> listLikesUser(@Body @NonNull LikesUserRequest request);

    /**
     * Get tags
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<List<String>>> getTags(@Body @NonNull GetTagsRequest request);

    /**
     * Topic detail info
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<TopicDetailResponse>> getTopicDetail(@Body @NonNull TopicDetailRequest request);

    /**
     * Like or cancel like review
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse> likeOrCancelLike(@Body @NonNull LikeOrCancelLikeRequest request);

    /**
     * List user faves
     */
    @POST("api-talvara-community/index?site=yoshopcommunity")
    Observable<HttpResponse<FavesResponse>> listFaves(@Body @NonNull FavesRequest request);

}
