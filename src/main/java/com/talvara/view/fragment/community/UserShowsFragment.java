/*
 * Shows one user's community posts as a paged list and handles the follow, like, reward, share,
 * reply and navigation taps on its items. newInstance stores the listed user id, and
 * initLoadingDialog compares it with the signed-in id to set isMyProfile, which picks the
 * analytics labels and the empty-state text. hasMore asks CommunityPresenter for each page, and
 * its callbacks showMyShows or showMyShowsError feed the base list through setData or
 * onLoadFailure. Like and follow taps build an event that is held in a field until a result
 * callback (showActionResult or showFailure) posts it. A reward is a chain: UserPresenter loads
 * the point balance, showPoints opens RewardPointDialog, and the amount chosen there comes back to
 * onPositiveButtonClicked, which sends the reward.
 */
package com.talvara.view.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.PopularActionListener;
import com.talvara.callback.event.CommunityItemListener;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.adapter.community.PopularAdapter3;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.LikeOrCancelLikeRequest;
import com.talvara.bean.request.community.MyShowsRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.response.community.MyShowsResponse;
import com.talvara.bean.response.user.GetAllPointsResponse;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.event.community.CommunityHomePositionEvent;
import com.talvara.event.community.CommunityIdEvent;
import com.talvara.event.community.LikeEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.MyShowsView;
import com.talvara.view.dialog.RewardPointDialog;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * +--------------------------------------------------------------------------------------------+
 * 用户个人中心 - 我的晒图标签页
 * +--------------------------------------------------------------------------------------------+
 */
public class UserShowsFragment extends BaseListFragment implements Keyed,
        CommunityItemListener, PopularActionListener, MyShowsView {

    /**
     * Filled by the fragment component in initViews or by UserShowsFragmentInjector. It is used
     * only for the points lookup and is detached in onDetach.
     */
    @Inject
    UserPresenter        presenter3;

    /**
     * Built in onLikeClick before the request is sent. showActionResult posts it and clears it
     * when a non-null response arrives.
     */
    private LikeEvent                   likeEvent;
    /**
     * Built in onFollowClick before the request is sent. showFailure posts it and clears it when a
     * non-null response arrives.
     */
    private CommunityFollowMessageEvent followEvent;
    /**
     * Id of the user whose posts are listed. It is read from the arguments in initLoadingDialog
     * and is "0" when no USER_ID argument is set.
     */
    private String                      userId;
    /**
     * Stays true until initLoadingDialog compares userId with the signed-in id. It selects the
     * analytics labels and the empty-state text, and it decides whether avatar taps can open
     * another profile.
     */
    private boolean                     isMyProfile           = true;
    /**
     * Passed to the reward dialog through setTargetFragment. onPositiveButtonClicked ignores any
     * other request code.
     */
    private final int rewardRequestCode = 0x103;
    /**
     * Set in onRewardClick and read in onPositiveButtonClicked. The value "0" stops the reward
     * from being sent.
     */
    private String                      rewardUserId          = "";                             // 赞赏目前用户id

    @Override
    public Object getAdapter() {
        return newAdapter();
    }

    /**
     * Stores userId under USER_ID, and initLoadingDialog reads that key back, so both places must
     * use the same key.
     */
    public static UserShowsFragment newInstance(@NonNull String userId) {
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        UserShowsFragment fragment = new UserShowsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // initLoadingDialog calls setPointsView on presenter3, so presenter3 must already be
        // injected by the time that method runs.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        ((CommunityPresenter) presenter).setShowsView(this);
        // Registers this fragment as the view for both presenters, so their callbacks such as
        // showMyShows and showPoints reach it.
        presenter3.setPointsView(this);

        ((PopularAdapter3) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        // Falls back to "0" when the argument is missing. A userId equal to the signed-in id marks
        // the page as the user's own profile.
        userId = getArguments().getString("USER_ID", "0");
        isMyProfile = userId.equals(((CommunityPresenter) presenter).getUserId());
        ((PopularAdapter3) adapter).setReviewListener(this);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // presenter3 stays null if injection never ran, so the check prevents a crash when the
        // fragment detaches early.
        if (presenter3 != null) {
            presenter3.detachView();
        }
    }

    public PopularAdapter3 newAdapter() {
        return new PopularAdapter3(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new SpacingItemDecoration(true, 0, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8));
    }

    @Override
    public boolean hasMore() {
        // Sends a request on every call and returns true without waiting for it. The request asks
        // for page pageIndex of pageSize items, sends the signed-in id as userId and the listed id
        // as listUserId, and its results arrive in showMyShows or showMyShowsError.
        final MyShowsRequest request = new MyShowsRequest();
        request.setPageSize(pageSize);
        request.setCurPage(pageIndex);
        request.setUserId(((CommunityPresenter) presenter).getUserId());
        request.setListUserId(userId);
        ((CommunityPresenter) presenter).loadMyShows(request);
        return true;
    }

    @Override
    public void showMyShows(MyShowsResponse response) {
        Logger.debug("getFavesSuccess>>>>popularResponse=" + response);
        List<PopularBean> popularBeans = null;
        // Defaults to one page, so a null response reaches setData as no items spread over a
        // single page.
        int totalPage = 1;
        if (response != null) {
            popularBeans = response.getResult();
            totalPage = response.getPageCount();
        }

        setData(popularBeans, totalPage);

        // Posts CommunityHomePositionEvent only when a refresh leaves the list empty. Its first
        // argument is therefore false here, and isMyProfile tells subscribers which kind of
        // profile it is.
        if (isRefreshMode() && (((PopularAdapter3) adapter).getItemCount() <= 0)) {
            postEvent(new CommunityHomePositionEvent(((PopularAdapter3) adapter).getItemCount() > 0, 0, isMyProfile));
        }
    }

    @Override
    public void showMyShowsError(int code, String message) {

        // The message is shown only when it is present. The empty-list check below runs either
        // way.
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
        if (isRefreshMode() && (((PopularAdapter3) adapter).getItemCount() <= 0)) {
            postEvent(new CommunityHomePositionEvent(((PopularAdapter3) adapter).getItemCount() > 0, 0, isMyProfile));
        }
        // Code 10006 is passed to setData as no items with the current totalPages instead of being
        // treated as a load failure. Every other code goes to onLoadFailure.
        if (code == 10006) {
            setData(null, totalPages);
        } else {
            onLoadFailure();
        }
    }

    @Override
    public void onFollowClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (((CommunityPresenter) presenter).isLoggedIn()) {
                // getItem2 can return null for a position, and the tap is then ignored.
                final PopularBean bean = ((PopularAdapter3) adapter).getItem2(position);
                if (bean != null) {
                    int isFollow = bean.getIsFollow();
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                                                  isMyProfile ? (
                                                                          isFollow == 1 ? "My Profile - unfollow Tab(Shows Page)" :
                                                                                  "My Profile - Follow Tab(Shows Page)"
                                                                  ) : (isFollow == 1 ? "Other User's Profile - unfollow Tab(Shows Page)" :
                                                                          "Other User's Profile - Follow Tab(Shows Page)"));

                    // Flips the follow state: an isFollow of 1 gives a request flag of 0, and 0 or
                    // any other value gives 1.
                    isFollow = isFollow == 1 ? 0 : 1;
                    String userId = ((CommunityPresenter) presenter).getUserId();
                    String followedUserId = bean.getUserId();
                    // Holds the new state until showFailure posts it. onFollowMessageEvent and any
                    // other subscribers then update their follow buttons.
                    followEvent = new CommunityFollowMessageEvent(followedUserId, isFollow == 1 ? true : false);
                    FollowAndFollowingRequest request = new FollowAndFollowingRequest();
                    request.setUserId(userId);
                    request.setFollowedUserId(followedUserId);
                    request.setFlag(isFollow);

                    // 4097 is sent before each request in this class, and each action callback
                    // below sends 4098 when its result or error arrives.
                    handler.sendEmptyMessage(4097);
                    ((CommunityPresenter) presenter).followOrUnfollow(request);
                }
            } else {
                // A tap while logged out opens LoginActivity. A later UserUpdateEvent reloads the
                // list through onLoginSuccessEvent.
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    @Override
    public void onRewardClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (((CommunityPresenter) presenter).isLoggedIn()) {
                final PopularBean bean = ((PopularAdapter3) adapter).getItem2(position);
                if (bean != null) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                                                  isMyProfile ? "My Profile - Reward Tab(Shows Page)" : "Other User's Profile - Reward Tab(Shows Page)");

                    // Saved here because the reward is only sent later, when the points dialog is
                    // confirmed. onPositiveButtonClicked reads this value.
                    rewardUserId = bean.getUserId();
                    // The reward flow goes on in showPoints once the point balance arrives.
                    requestAllPoints();
                }
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    /**
     * 获取账号所有积分数
     */
    private void requestAllPoints() {
        // Loads the signed-in user's point total through presenter3. The answer comes back in
        // showPoints, or in showPointsMessage when it fails.
        if (NetworkUtil.checkNetwork(this, true)) {
            String user_id = ((CommunityPresenter) presenter).getUserId();
            GetAllPointsRequest request = new GetAllPointsRequest();
            request.setUser_id(user_id);
            handler.sendEmptyMessage(4097);
            presenter3.loadAllPoints(request);
        }
    }

    @Override
    public void onLikeClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (((CommunityPresenter) presenter).isLoggedIn()) {
                final PopularBean bean = ((PopularAdapter3) adapter).getItem2(position);
                if (bean != null) {
                    int isLiked = bean.getIsLiked();
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                                                  isMyProfile ? "My Profile - Likes Tab(Shows Page)" : "Other User's Profile - Likes Tab(Shows Page)");

                    // 对点赞取反
                    isLiked = isLiked == 1 ? 0 : 1;
                    String userId = ((CommunityPresenter) presenter).getUserId();
                    String reviewId = bean.getReviewId();
                    // Held until showActionResult, which posts it once and clears it so subscribers
                    // pick up the new like state.
                    likeEvent = new LikeEvent(reviewId, isLiked == 1 ? true : false);
                    LikeOrCancelLikeRequest request = new LikeOrCancelLikeRequest();
                    request.setUserId(userId);
                    request.setReviewId(reviewId);
                    request.setFlag(isLiked);

                    handler.sendEmptyMessage(4097);
                    ((CommunityPresenter) presenter).likeOrCancelLike(request);
                }
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    @Override
    public void onShareClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            final PopularBean bean = ((PopularAdapter3) adapter).getItem2(position);
            if (bean != null) {
                List<ReviewPicBean> pics = bean.getReviewPic();
                // Sharing needs at least one picture, because the first picture's origin image
                // becomes the share image. A post without pictures ignores the tap.
                if (pics != null && pics.size() > 0) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                                                  isMyProfile ? "My Profile - Share Tab(Shows Page)" : "Other User's Profile - Share Tab(Shows Page)");

                    String content = bean.getContent();
                    // A post with empty text is shared with the community_share_content string
                    // instead.
                    if (TextUtil.isEmpty(content)) {
                        content = ResourceUtil.getString2(R.string.community_share_content);
                    }
                    ShareDialogFragment.Builder builder = ShareDialogFragment.newBuilder(context, getFragmentManager()).setEventLabel(
                            isMyProfile ? "My Profile(Shows Page) - Share" : "Other User's Profile(Shows Page) - Share").setEventAction(
                            "Community - Profile").setEventCategory("Community");
                    builder.setType(2).setTitle(getString(R.string.community_share_title)).setImageUrl(
                            pics.get(0).getOriginPic()).setContent(content).setUrl("https://m.store.example").show();
                }
            }
        }
    }

    @Override
    public void onContentClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            final PopularBean bean = ((PopularAdapter3) adapter).getItem2(position);
            if (bean != null) {
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                                              isMyProfile ? "My Profile - Detail Tab(Shows Page)" : "Other User's Profile - Detail Tab(Shows Page)");

                String reviewId = bean.getReviewId();
                Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                intent.putExtra("REVIEW_ID", reviewId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onUserClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            final PopularBean bean = ((PopularAdapter3) adapter).getItem2(position);
            if (bean != null) {
                // Avatar taps do something only on another user's profile, and only when the
                // post's author differs from that profile's owner. The page already on screen is
                // therefore never opened again.
                if (!isMyProfile) {
                    String userId = bean.getUserId();
                    if (!this.userId.equals(userId)) {
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                                                      isMyProfile ? "My Profile - Avartar Tab(Shows Page)" : "Other User's Profile - Avartar Tab(Shows Page)");
                        Intent intent = new Intent(context, MyStyleActivity.class);
                        intent.putExtra("USER_ID", userId);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onReplyClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (((CommunityPresenter) presenter).isLoggedIn()) {
                final PopularBean bean = ((PopularAdapter3) adapter).getItem2(position);
                if (bean != null) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                                                  isMyProfile ? "My Profile - Review Tab(Shows Page)" : "Other User's Profile - Review Tab(Shows Page)");

                    String reviewId = bean.getReviewId();
                    Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                    intent.putExtra("REVIEW_ID", reviewId);
                    // Same detail screen as onContentClick. This extra asks it to open with the
                    // keyboard up for replying.
                    intent.putExtra("keyboard", true);
                    startActivity(intent);
                }
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    // 用户关注和取消关注
    @Override
    public void showFailure(HttpResponse response) {
        // Sends 4098 to match the 4097 sent in onFollowClick. With a non-null response it shows
        // the message and then posts the held follow event once. With a null response, followEvent
        // stays set until the next follow tap replaces it.
        handler.sendEmptyMessage(4098);

        if (response != null) {
            onFailure(response.getMessage());
            if (followEvent != null) {
                postEvent(followEvent);
                followEvent = null;
            }
        }
    }

    @Override
    public void showRequestError(int code, String message) {
        // Error path for the follow request. It sends 4098 and shows the message, but does not
        // post followEvent, so the list keeps its old follow state.
        handler.sendEmptyMessage(4098);

        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    @Override
    public void showActionResult(HttpResponse response) {
        handler.sendEmptyMessage(4098);

        // A non-null response shows its message and posts the held like event once, then clears
        // it. A null response leaves likeEvent set until the next like tap replaces it.
        if (response != null) {
            onFailure(response.getMessage());
            if (likeEvent != null) {
                postEvent(likeEvent);
                likeEvent = null;
            }
        }
    }

    @Override
    public void showActionError(int code, String message) {
        // Error path for the like request. likeEvent is not posted, so the list keeps its old like
        // state.
        handler.sendEmptyMessage(4098);

        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    @Override
    public View createNoDataView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_community_empty, null);
        TextView tips = (TextView) view.findViewById(R.id.tv_empty);
        // The empty-state text depends on isMyProfile, so the user's own profile and another
        // user's profile show different messages.
        tips.setText(ResourceUtil.getString2(isMyProfile ? R.string.tips_my_shows_no_data : R.string.tips_other_shows_no_data));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tips.getLayoutParams();
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_40);
        ImageView emptyView = (ImageView) view.findViewById(R.id.image_view);
        layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_35);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setImageResource(R.mipmap.mystyle_empty);
        return view;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, int value) {
        Logger.debug("onPositiveButtonClicked>>>values[0]:" + value);
        // Only answers from the reward dialog are handled. A rewardUserId of "0" sends nothing.
        if (requestCode == rewardRequestCode) {
            if (!"0".equals(rewardUserId)) {
                requestReward(value, rewardUserId);
            }
        }
    }

    /**
     * 赞赏给用户点赞数
     */
    private void requestReward(int points, String toUserId) {
        if (NetworkUtil.checkNetwork(this, true)) {
            RewardPointRequest request = new RewardPointRequest();
            // The sender is the signed-in user and the receiver is the post author saved in
            // onRewardClick. The chosen amount goes through NumberUtil.format before it is set on
            // the request.
            request.setFrom_id(((CommunityPresenter) presenter).getUserId());
            request.setPoint(NumberUtil.format(points));
            request.setTo_id(toUserId);
            handler.sendEmptyMessage(4097);
            ((CommunityPresenter) presenter).rewardPoint(request);
        }
    }

    public boolean hasItems() {
        // Returns false before the adapter exists and while it holds no items.
        return (adapter != null) && (((PopularAdapter3) adapter).getItemCount() > 0);
    }

    @Override
    public void showFollowActionResult(HttpResponse response) {
        handler.sendEmptyMessage(4098);
        if (response != null && !TextUtil.isEmpty(response.getMessage())) {
            onFailure(response.getMessage());
        }
    }

    @Override
    public void showFollowActionError(int code, String message) {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    @Override
    public void showPoints(GetAllPointsResponse response) {
        handler.sendEmptyMessage(4098);
        // A positive balance opens the reward dialog with that total, for example 120 points gives
        // a dialog with 120 available. Zero or a negative balance shows points_not_enough instead.
        if (response != null) {
            int point = response.getResult().intValue();
            if (point > 0) {
                RewardPointDialog.Builder builder = RewardPointDialog.create(context, getFragmentManager()).setTotalPoints(point);
                // Targets this fragment with rewardRequestCode so the chosen amount comes back
                // through onPositiveButtonClicked.
                builder.setTargetFragment(this, rewardRequestCode).show();
            } else {
                showMessageResId(R.string.points_not_enough);
            }
        }
    }

    @Override
    public void showPointsMessage(String message) {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMessageEvent(CommunityFollowMessageEvent event) {
        // 同步列表中的关注状态
        Logger.debug("onFollowMessageEvent>>>>event=" + event);
        // Each subscriber first sets the adapter's current user id from the presenter, so the
        // adapter matches the present sign-in state before it updates items.
        if (event != null && adapter != null) {
            ((PopularAdapter3) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
            ((PopularAdapter3) adapter).updateFollowStatus(event.getUserId(), event.isFollow(), isMyProfile);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeMessageEvent(LikeEvent event) {
        // 同步列表中的点赞状态
        Logger.debug("onLikeMessageEvent>>>>event=" + event);
        // Updates the like state of the review whose id matches the event, including events posted
        // by this fragment's own showActionResult.
        if (event != null && adapter != null) {
            ((PopularAdapter3) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
            ((PopularAdapter3) adapter).updateLikeStatus(event.getReviewId(), event.isLiked());
        }
    }

    @Subscribe
    public void onLoginSuccessEvent(UserUpdateEvent userUpdateEvent) {
        Logger.debug("onLoginSuccessEvent>>>>>:loginSuccessEvent:" + userUpdateEvent.user);
        ((PopularAdapter3) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        // Reloads the list after sign-in. hasMore then sends the newly signed-in id with the
        // request.
        loadData(18);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(UserLogoutEvent logoutEvent) {
        ((PopularAdapter3) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        // Logout reloads the list the same way, so the next request carries the id the presenter
        // now reports.
        loadData(18);
    }

    @Override
    public View createNetworkErrorView(LayoutInflater inflater) {
        View networkView = inflater.inflate(R.layout.error_no_network_mini_view, null);
        networkView.findViewById(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads with loadData(17) only when checkNetwork passes.
                if (NetworkUtil.checkNetwork(context, true)) {
                    loadData(17);
                }
            }
        });
        return networkView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyReviewMessageEvent(CommunityIdEvent message) {
        // Increments the reply count of the review whose id matches the CommunityIdEvent.
        if (message != null) {
            ((PopularAdapter3) adapter).incrementReplyCount(message.getCommunityId());
        }
    }

    @Override
    public String getKey() {
        // The key is the tab_shows string resource, so it follows the app's current language.
        return ResourceUtil.getString2(R.string.tab_shows);
    }

}
