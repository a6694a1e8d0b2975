/*
 * Shows the paged list of reviews that one user has liked, as a profile tab, and handles follow,
 * like, reward, share, reply and navigation actions on each row. Pages are requested in hasMore
 * and arrive in showMyLikes or showMyLikesError. isMyProfile selects analytics labels, empty-view
 * text and how like events apply. Follow and like clicks store the requested state, which the
 * failure callbacks post on the event bus. Rewarding runs in order: onRewardClick,
 * requestRewardPoints, showPoints opening the dialog, then onPositiveButtonClicked sending the
 * reward.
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
import com.talvara.callback.event.CommunityItemListener;
import com.talvara.callback.PopularActionListener;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.adapter.community.PopularAdapter2;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.LikeOrCancelLikeRequest;
import com.talvara.bean.request.community.MyLikesRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.response.community.MyLikesResponse;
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
import com.talvara.view.callback.MyLikesView;
import com.talvara.view.dialog.RewardPointDialog;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As the adapter's action listener, this class receives every row action, such as follow, like,
 * reward, share, content, user and reply.
 */
public class UserLikesFragment extends BaseListFragment implements Keyed, CommunityItemListener, PopularActionListener, MyLikesView {

    /**
     * Second presenter, used only for the points balance. It is filled by injection in initViews
     * or through UserLikesFragmentBinder, and detached in onDetach.
     */
    @Inject
    UserPresenter likesPresenter;

    /**
     * Owner of the listed likes, which can differ from the signed-in user. hasMore sends it as the
     * list user id.
     */
    private String userId;

    private LikeEvent pendingLikeEvent;
    private CommunityFollowMessageEvent pendingFollowEvent;
    /**
     * True when the listed user is the signed-in user. It is set in initLoadingDialog by comparing
     * ids.
     */
    private boolean isMyProfile = true;

    /**
     * Request code given to the points dialog in showPoints. onPositiveButtonClicked accepts only
     * results carrying it.
     */
    private final int rewardRequestCode = 259;
    /**
     * Receiver chosen in onRewardClick and read when the dialog confirms.
     */
    private String rewardTargetUserId = "";

    @Override
    public Object getAdapter() {
        return newAdapter();
    }

    /**
     * likesPresenter is detached only if injection has set it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (likesPresenter != null) {
            likesPresenter.detachView();
        }
    }

    /**
     * The id is stored under USER_ID, which initLoadingDialog reads.
     */
    public static UserLikesFragment newInstance(@NonNull String userId) {
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);

        UserLikesFragment fragment = new UserLikesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
        // Fills likesPresenter and the base presenter before initLoadingDialog uses them.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle state) {
        // Both presenters get their views before any request can go out. The adapter must already
        // exist, because it is configured here.
        super.initLoadingDialog(state);
        ((CommunityPresenter) presenter).setLikesView(this);
        likesPresenter.setPointsView(this);

        ((PopularAdapter2) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        // A missing argument gives the string "0". isMyProfile is then true only if the signed-in
        // id is also "0".
        userId = getArguments().getString("USER_ID", "0");
        isMyProfile = userId.equals(((CommunityPresenter) presenter).getUserId());
        ((PopularAdapter2) adapter).setActionListener(this);

    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
    }

    public PopularAdapter2 newAdapter() {
        return new PopularAdapter2(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {

        return new LinearLayoutManager(context);
    }


    /**
     * Puts a dp_8 vertical gap between the review cards.
     */
    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // 间隔
        return new SpacingItemDecoration(true, 0, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8));
    }


    /**
     * listUserId picks whose likes are listed. userId carries the signed-in user. The method
     * returns true on every call, and the page arrives in showMyLikes or showMyLikesError.
     */
    @Override
    public boolean hasMore() {
        MyLikesRequest myLikesRequest = new MyLikesRequest();
        myLikesRequest.setPageSize(pageSize);
        myLikesRequest.setCurPage(pageIndex);
        myLikesRequest.setListUserId(userId);
        myLikesRequest.setUserId(((CommunityPresenter) presenter).getUserId());
        ((CommunityPresenter) presenter).loadMyLikes(myLikesRequest);

        return true;
    }

    @Override
    public void showMyLikes(MyLikesResponse response) {
        Logger.debug("getFavesSuccess>>>>popularResponse=" + response);
        List<PopularBean> popularBeans = null;
        // A null response gives setData null rows and a page count of 1.
        int pageCount = 1;
        if (response != null) {
            popularBeans = response.getResult();
            pageCount = response.getPageCount();
        }

        setData(popularBeans, pageCount);

        // A refresh that leaves the list empty posts a CommunityHomePositionEvent whose first
        // value is false. Non-empty refreshes and later pages post nothing here.
        if (isRefreshMode() && ((PopularAdapter2) adapter).getItemCount() <= 0) {
            postEvent(new CommunityHomePositionEvent(((PopularAdapter2) adapter).getItemCount() > 0, 1, isMyProfile));
        }
    }

    @Override
    public void showMyLikesError(int error, String msg) {
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }

        // This check runs before setData, so it sees the items the adapter held before this
        // failure.
        if (isRefreshMode() && ((PopularAdapter2) adapter).getItemCount() <= 0) {
            postEvent(new CommunityHomePositionEvent(((PopularAdapter2) adapter).getItemCount() > 0, 1, isMyProfile));
        }

        // Code 10006 is handled as an empty page that keeps totalPages. Any other code runs
        // onLoadFailure.
        if (error == 10006) {// 暂无数据
            setData(null, totalPages);
        } else {
            onLoadFailure();
        }

    }


    /**
     * Without a network nothing happens. Without a login the login screen opens and nothing is
     * sent.
     */
    @Override
    public void onFollowClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (!((CommunityPresenter) presenter).isLoggedIn()) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            PopularBean popularBean = ((PopularAdapter2) adapter).getItem2(position);
            if (popularBean != null) {
                int isFollow = popularBean.getIsFollow();
                // For example, on the signed-in user's profile with isFollow 1, the label is "My
                // Profile - unfollow Tab(Likes Page)".
                String label = String.format(Locale.US,"%s%s", isMyProfile ? "My " : "Other User's ",
                        isFollow == 1 ? "Profile - unfollow Tab(Likes Page)" : "Profile - Follow Tab(Likes Page)");
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile", label);
                // Flips the state. isFollow 1 gives flag 0 and the pending event false; any other
                // value gives flag 1 and true.
                int action = isFollow == 1 ? 0 : 1;
                String cookId = ((CommunityPresenter) presenter).getUserId();// 自己cook id
                String followedUserId = popularBean.getUserId();
                // Kept so that showFailure can post it if the follow request fails.
                pendingFollowEvent = new CommunityFollowMessageEvent(followedUserId, action == 1);
                FollowAndFollowingRequest followAndFollowingRequest = new FollowAndFollowingRequest();
                followAndFollowingRequest.setUserId(cookId);
                followAndFollowingRequest.setFollowedUserId(followedUserId);
                followAndFollowingRequest.setFlag(action);
                // Sends 4097 before the request. Each result callback sends 4098.
                handler.sendEmptyMessage(4097);
                ((CommunityPresenter) presenter).followOrUnfollow(followAndFollowingRequest);
            }
        }
    }

    /**
     * Only records the target and starts the balance lookup. The reward itself is sent later from
     * onPositiveButtonClicked.
     */
    @Override
    public void onRewardClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (!((CommunityPresenter) presenter).isLoggedIn()) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            PopularBean popularBean = ((PopularAdapter2) adapter).getItem2(position);
            if (popularBean != null) {
                String label = String.format(Locale.US, "%s%s", isMyProfile ? "My " : "Other User's ",
                        "Profile - Reward Tab(Likes Page)");
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile", label);
                // The field holds the target across the asynchronous balance request and the
                // dialog. Each reward click overwrites it.
                rewardTargetUserId = popularBean.getUserId();
                requestRewardPoints();
            }
        }
    }

    private void requestRewardPoints() {
        if (NetworkUtil.checkNetwork(this, true)) {
            // This local shadows the field: it is the signed-in user, whose balance is read, not
            // the profile owner.
            final String userId = ((CommunityPresenter) presenter).getUserId();
            GetAllPointsRequest request = new GetAllPointsRequest();
            request.setUser_id(userId);
            handler.sendEmptyMessage(4097);
            // The result comes back in showPoints or showPointsMessage.
            likesPresenter.loadAllPoints(request);
        }
    }


    /**
     * Needs both a network and a login, like follow.
     */
    @Override
    public void onLikeClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (!((CommunityPresenter) presenter).isLoggedIn()) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            PopularBean popularBean = ((PopularAdapter2) adapter).getItem2(position);
            if (popularBean != null) {
                int isLiked = popularBean.getIsLiked();
                String eventLabel = String.format(Locale.US, "%s%s", isMyProfile ? "My " : "Other User's ", "Profile - Likes Tab(Likes Page)");
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile", eventLabel);
                // Flips the like. isLiked 1 gives flag 0 and the pending event false; any other
                // value gives flag 1 and true.
                int action = isLiked == 1 ? 0 : 1;
                String cookId = ((CommunityPresenter) presenter).getUserId();// 自己cook id
                String reviewId = popularBean.getReviewId();
                // Kept so that showActionResult can post it once when the like result comes back.
                pendingLikeEvent = new LikeEvent(reviewId, action == 1);

                LikeOrCancelLikeRequest likeRequest = new LikeOrCancelLikeRequest();
                likeRequest.setUserId(cookId);
                likeRequest.setReviewId(reviewId);
                likeRequest.setFlag(action);
                handler.sendEmptyMessage(4097);
                ((CommunityPresenter) presenter).likeOrCancelLike(likeRequest);
            }
        }
    }

    /**
     * Needs no login. Rows without pictures are skipped, because the shared image comes from the
     * first picture.
     */
    @Override
    public void onShareClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            PopularBean popularBean = ((PopularAdapter2) adapter).getItem2(position);
            if (popularBean != null) {
                List<ReviewPicBean> pics = popularBean.getReviewPic();
                if (pics != null && pics.size() > 0) {
                    String eventLabel = String.format(Locale.US,"%s%s", isMyProfile ? "My " : "Other User's ", "Profile - Share Tab(Shows Page)");
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile", eventLabel);
                    String content = popularBean.getContent();
                    // Empty review text falls back to the share text from resources.
                    if (TextUtil.isEmpty(content)) {
                        content = ResourceUtil.getString2(R.string.community_share_content);
                    }
                    String shareRef = String.format(Locale.US,"%s%s", isMyProfile ? "My " : "Other User's ", "Profile(Likes Page) - Share");
                    ShareDialogFragment.newBuilder(context, getFragmentManager())
                            .setEventLabel(shareRef)
                            .setEventAction("Community - Profile")
                            .setEventCategory("Community")
                            .setType(2)
                            .setTitle(getString(R.string.community_share_title))
                            .setImageUrl(pics.get(0).getOriginPic())
                            .setContent(content)
                            .setUrl("https://m.shop.example")
                            .show();
                }
            }
        }

    }

    /**
     * Opens the review detail screen for the row's review id, with no login check.
     */
    @Override
    public void onContentClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            PopularBean popularBean = ((PopularAdapter2) adapter).getItem2(position);
            if (popularBean != null) {
                String eventLabel = String.format(Locale.US,"%s%s", isMyProfile ? "My " : "Other User's ", "Profile - Detail Tab(Likes Page)");
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile", eventLabel);
                String reviewId = popularBean.getReviewId();
                Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                intent.putExtra("REVIEW_ID", reviewId);
                startActivity(intent);

            }
        }

    }

    /**
     * Needs no login. Tapping the profile owner's own avatar does nothing.
     */
    @Override
    public void onUserClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            PopularBean popularBean = ((PopularAdapter2) adapter).getItem2(position);
            if (popularBean != null) {
                String eventLabel = String.format(Locale.US,"%s%s", isMyProfile ? "My " : "Other User's ", "Profile - Avartar Tab(Likes Page)");
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile", eventLabel);
                String userId = popularBean.getUserId();
                // The local userId shadows the field, so this.userId is needed to reach the
                // profile owner's id.
                if (this.userId.equals(userId)) {// 自己
                    return;
                }
                Intent intent = new Intent(context, MyStyleActivity.class);
                intent.putExtra("USER_ID", userId);
                startActivity(intent);

            }
        }

    }

    /**
     * With a login this opens the review detail screen. Without one it opens the login screen.
     */
    @Override
    public void onReplyClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (((CommunityPresenter) presenter).isLoggedIn()) {
                PopularBean popularBean = ((PopularAdapter2) adapter).getItem2(position);
                if (popularBean == null) {
                    return;
                }
                String eventLabel = String.format(Locale.US,"%s%s", isMyProfile ? "My " : "Other User's ", "Profile - Review Tab(Likes Page)");
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile", eventLabel);
                Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                intent.putExtra("REVIEW_ID", popularBean.getReviewId());
                // Opens the same screen as onContentClick, plus the "keyboard" extra. Unlike the
                // detail path, this one needs login.
                intent.putExtra("keyboard", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }

        }
    }


    /**
     * Builds the empty view. The message depends on isMyProfile, and the text and image get dp_40
     * and dp_35 top margins.
     */
    @Override
    public View createNoDataView(LayoutInflater inflater) {
        View noDataView = inflater.inflate(R.layout.view_community_empty, null);
        TextView tvEmpty = (TextView) noDataView.findViewById(R.id.tv_empty);
        String content = ResourceUtil.getString2(isMyProfile ? R.string.tips_my_likes_no_data : R.string.tips_other_likes_no_data);
        tvEmpty.setText(content);
        // The cast needs the text view's parent in view_community_empty to be a LinearLayout. The
        // image view cast below has the same need.
        LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) tvEmpty.getLayoutParams();
        tvLayoutParams.topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_40);
        ImageView imageView = (ImageView) noDataView.findViewById(R.id.image_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_35);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.mipmap.mystyle_empty);

        return noDataView;

    }

    /**
     * Sends 4098 and shows the response message. The stored follow event is posted once and then
     * cleared. A null response changes nothing beyond the 4098 message.
     */
    @Override
    public void showFailure(HttpResponse response) {
        handler.sendEmptyMessage(4098);
        if (response != null) {
            onFailure(response.getMessage());
            // 恢复数据
            if (pendingFollowEvent != null) {
                postEvent(pendingFollowEvent);
                pendingFollowEvent = null;
            }
        }

    }

    /**
     * Sends 4098 and shows a non-empty message. pendingFollowEvent stays as it is.
     */
    @Override
    public void showRequestError(int error, String msg) {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }

    }

    /**
     * Handles the like request's result. pendingLikeEvent is posted once and cleared, and
     * onLikeMessageEvent receives it.
     */
    @Override
    public void showActionResult(HttpResponse response) {
        handler.sendEmptyMessage(4098);
        if (response != null) {
            onFailure(response.getMessage());
            // 恢复数据
            if (pendingLikeEvent != null) {
                postEvent(pendingLikeEvent);
                pendingLikeEvent = null;
            }
        }
    }

    /**
     * Sends 4098 and shows the message if it is not empty.
     */
    @Override
    public void showActionError(int error, String msg) {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }
    }


    /**
     * False when the adapter is missing or has no rows.
     */
    public boolean hasItems() {
        return adapter != null && ((PopularAdapter2) adapter).getItemCount() > 0;
    }

    /**
     * For example, a confirm with request code 259 and 50 points sends 50 points to
     * rewardTargetUserId. A receiver id of "0" sends nothing.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, int points) {
        Logger.debug("onPositiveButtonClicked>>>values[0]:" + points);
        if (requestCode == rewardRequestCode) {
            if (!"0".equals(rewardTargetUserId)) {
                sendRewardPoints(points, rewardTargetUserId);
            }
        }

    }

    /**
     * The points go through NumberUtil.formatPoint. The sender is the signed-in user and the
     * receiver is the chosen target.
     */
    private void sendRewardPoints(int points, String targetUserId) {
        if (NetworkUtil.checkNetwork(this, true)) {
            RewardPointRequest rewardPointRequest = new RewardPointRequest();
            rewardPointRequest.setFrom_id(((CommunityPresenter) presenter).getUserId());
            rewardPointRequest.setPoint(NumberUtil.formatPoint(points));
            rewardPointRequest.setTo_id(targetUserId);
            handler.sendEmptyMessage(4097);
            ((CommunityPresenter) presenter).rewardPoint(rewardPointRequest);
        }

    }

    /**
     * Sends 4098 and shows the response message only when one is present.
     */
    @Override
    public void showFollowActionResult(HttpResponse response) {
        handler.sendEmptyMessage(4098);
        if (response != null) {
            if (!TextUtil.isEmpty(response.getMessage())) {
                onFailure(response.getMessage());
            }
        }
    }

    @Override
    public void showFollowActionError(int error, String msg) {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }
    }

    /**
     * Sends 4098 first, since the balance lookup sent 4097. A balance above 0 opens the dialog
     * aimed back at this fragment with rewardRequestCode. A balance of 0 or below shows
     * points_not_enough.
     */
    @Override
    public void showPoints(GetAllPointsResponse response) {
        handler.sendEmptyMessage(4098);

        if (response != null) {
            final int totalPoints = response.getResult().intValue();
            if (totalPoints > 0) {
                RewardPointDialog.create(context, getFragmentManager())
                        .setTotalPoints(totalPoints)
                        .setTargetFragment(this, rewardRequestCode)
                        .setRequestCode(rewardRequestCode)
                        .show();
            } else {
                showMessageResId(R.string.points_not_enough);
            }

        }

    }

    @Override
    public void showPointsMessage(String msg) {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }
    }



    /**
     * Passes isMyProfile along, so the adapter can treat the owner's own profile differently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMessageEvent(CommunityFollowMessageEvent event) {
        Logger.debug("onFollowMessageEvent>>>>event=" + event);
        if (event != null && adapter != null) {
            ((PopularAdapter2) adapter).updateFollowState(event.getUserId(), event.isFollow(), isMyProfile);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeMessageEvent(LikeEvent event) {
        Logger.debug("onLikeMessageEvent>>>>event=" + event);
        if (event != null && adapter != null) {
            // On the owner's own profile a new like reloads the list. Every other case updates the
            // matching review in place and calls onLoadSuccess.
            if (isMyProfile && event.isLiked()) {
                loadData(17);
            } else {
                ((PopularAdapter2) adapter).updateLikeState(event.getReviewId(), event.isLiked(), isMyProfile);
                onLoadSuccess();
            }
            // Posted after every handled like event, with whether the list still has items.
            postEvent(new CommunityHomePositionEvent(((PopularAdapter2) adapter).getItemCount() > 0, 1, isMyProfile));
        }
    }

    /**
     * No thread mode is given, so the event bus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onLoginSuccessEvent(UserUpdateEvent loginSuccessEvent) {
        Logger.debug("onLoginSuccessEvent>>>>>:loginSuccessEvent:" + loginSuccessEvent.user);
        ((PopularAdapter2) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        // The adapter gets the new signed-in id first, then the list reloads for that user.
        loadData(18);
    }

    /**
     * After logout the adapter takes whatever id the presenter now reports, and the list reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(UserLogoutEvent logoutSuccessEvent) {
        ((PopularAdapter2) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        loadData(18);
    }

    /**
     * Adds one to the reply count of the review with the event's community id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyReviewMessageEvent(CommunityIdEvent event) {
        if (event != null) {
            ((PopularAdapter2) adapter).incrementReplyCount(event.getCommunityId());
        }
    }

    /**
     * The key is the tab's title from resources.
     */
    @Override
    public String getKey() {
        return ResourceUtil.getString2(R.string.tab_likes);
    }

    /**
     * The retry button reloads only when the network check passes.
     */
    @Override
    public View createNetworkErrorView(LayoutInflater inflater) {
        View noNetworkView = inflater.inflate(R.layout.error_no_network_mini_view, null);
        View errorStateButton = noNetworkView.findViewById(R.id.errorStateButton);
        errorStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.checkNetwork(context, true)) {
                    loadData(17);
                }
            }
        });
        return noNetworkView;
    }

}
