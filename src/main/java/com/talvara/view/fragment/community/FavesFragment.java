/*
 * Shows the signed-in user's favourited community posts as a paged list and handles follow, like,
 * reward, share, reply and navigation taps on each post. Paging goes through hasMore, which sends
 * a FavesRequest to CommunityPresenter, and page results come back through onSuccess or onError2.
 * Follow and like taps build a pending EventBus event before the request and post it from a
 * presenter callback, so this fragment and any other subscribers update their rows from that
 * event. Rewarding chains three steps: a points query through UserPresenter, a RewardPointDialog
 * targeted at this fragment, then a reward request from onPositiveButtonClicked. User update and
 * logout events reload the list.
 */
package com.talvara.view.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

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
import com.talvara.adapter.community.PopularAdapter;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.request.community.FavesRequest;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.LikeOrCancelLikeRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.response.community.FavesResponse;
import com.talvara.bean.response.user.GetAllPointsResponse;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.event.community.CommunityHomeDataEvent;
import com.talvara.event.community.CommunityIdEvent;
import com.talvara.event.community.LikeEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.CommunityView;
import com.talvara.view.dialog.RewardPointDialog;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List fragment whose adapter, item, presenter and response types are fixed by the
 * BaseListFragment type arguments; it also acts as the adapter's action listener and is attached
 * as the view of both presenters.
 */
public class FavesFragment extends BaseListFragment<PopularAdapter, PopularBean, CommunityPresenter, FavesResponse> implements Keyed ,CommunityItemListener, PopularActionListener, CommunityView {


    @Override
    public void onDetach() {
        super.onDetach();
        // userPresenter is only set by injection, so it is null-checked before being detached from
        // this view.
        if (userPresenter != null) {
            userPresenter.detachView();
        }
    }

    @Override
    public PopularAdapter getAdapter() {
        return new PopularAdapter(context);
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState)
    {
        super.initLoadingDialog(savedInstanceState);
        // userPresenter is dereferenced without a check here, so it must already be injected when
        // this runs; each presenter gets this fragment as its general view and as its points or
        // community-action view, and the adapter reports row taps back here.
        userPresenter.attachView(this);
        userPresenter.setPointsView(this);
        presenter.attachView(this);
        presenter.setCommunityActionView(this);
        adapter.setOnPopularListener(this);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState)
    {
        super.onViewReady(view, savedInstanceState);
    }

    @Override
    public void initViews()
    {
        // Fills the @Inject fields, including userPresenter, through the application's fragment
        // component.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread; a user update
     * reloads the list with loadData(18).
     */
    @Subscribe
    public void onLoginSuccessEvent(UserUpdateEvent loginSuccessEvent)
    {
        Logger.debug("onLoginSuccessEvent>>>>>:loginSuccessEvent:" + loginSuccessEvent.user);
        loadData(18);
    }

    /**
     * Logging out reloads through the same loadData(18) call as a user update, but delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(UserLogoutEvent logoutEvent)
    {
        loadData(18);
    }

    /**
     * When logged in it sends a FavesRequest for the base class's pageSize and pageIndex and
     * returns true; when logged out it sends nothing and returns false.
     */
    @Override
    public boolean hasMore()
    {
        if (presenter.isLoggedIn())
        {
            FavesRequest request = new FavesRequest();
            request.setPageSize(pageSize);
            request.setCurPage(pageIndex);
            String userId = presenter.getUserId();
            // An empty user id is sent as "0", so a logged-in state without a stored id still
            // produces a request.
            request.setUserId(TextUtil.isEmpty(userId) ? "0" : userId);
            presenter.loadFaves(request);
            return true;
        }
        return false;
    }

    /**
     * True only when the adapter exists and holds at least one row.
     */
    public boolean hasData()
    {
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Row spacing comes from the dp_8 dimension, converted to pixels.
        return new SpacingItemDecoration(true, 0, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8));
    }

    /**
     * Toggles following the post's author. Example: getIsFollow() of 1 gives flag 0 and a pending
     * event with follow false; any other value gives flag 1 and follow true. The pending event is
     * posted from showFailure, not from showFollowActionResult.
     */
    @Override
    public void onFollowClick(int position)
    {
        // checkNetwork(this, true) gates each tap handler in this class; when it returns false the
        // tap does nothing.
        if (NetworkUtil.checkNetwork(this,true))
        {
            if (!presenter.isLoggedIn())
            {
                // Logged-out users are sent to LoginActivity and no request is made.
                startActivity(new Intent(context, LoginActivity.class));
            } else
            {
                // A null item from getItem2 drops the tap.
                PopularBean popularBean = adapter.getItem2(position);
                if (popularBean != null)
                {
                    int flag = popularBean.getIsFollow() == 1 ? 0 : 1;
                    String userId = presenter.getUserId();
                    String followedUserId = popularBean.getUserId();
                    // Kept in a field so a presenter callback can post it after the request ends;
                    // a second tap before then overwrites it.
                    pendingFollowEvent = new CommunityFollowMessageEvent(followedUserId, flag == 1);

                    FollowAndFollowingRequest request = new FollowAndFollowingRequest();
                    request.setUserId(userId);
                    request.setFollowedUserId(followedUserId);
                    request.setFlag(flag);
                    // Handler message 4097 is sent before each request in this class, and 4098 is
                    // sent first in every show* callback.
                    handler.sendEmptyMessage(4097);
                    presenter.followOrUnfollow(request);
                }
            }
        }
    }

    /**
     * Starts a reward: remembers the post author as the recipient, then asks for the current
     * user's point balance; the dialog and the reward request follow from showPoints and
     * onPositiveButtonClicked.
     */
    @Override
    public void onRewardClick(int position)
    {
        if (NetworkUtil.checkNetwork(this,true))
        {
            if (!presenter.isLoggedIn())
            {
                startActivity(new Intent(context, LoginActivity.class));
            } else
            {
                PopularBean popularBean = adapter.getItem2(position);
                if (popularBean != null)
                {
                    // Must be set before the points request, because onPositiveButtonClicked reads
                    // it after the dialog closes.
                    selectedUserId = popularBean.getUserId();
                    requestUserPoints();
                }
            }
        }
    }

    /**
     * Re-checks the network itself, then sends the points query through userPresenter, which has
     * this fragment set as its points view.
     */
    private void requestUserPoints()
    {
        if (NetworkUtil.checkNetwork(this,true))
        {
            String userId = presenter.getUserId();
            GetAllPointsRequest request = new GetAllPointsRequest();
            request.setUser_id(userId);
            handler.sendEmptyMessage(4097);
            userPresenter.loadAllPoints(request);
        }
    }

    /**
     * Must match the request code passed to setTargetFragment in showPoints, or onPositiveButtonClicked
     * ignores the dialog result.
     */
    private final int pointsRequestCode = 259;

    /**
     * Receives the amount picked in RewardPointDialog; results with any other request code are
     * ignored, and a recipient id of "0" skips the reward.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, int value)
    {
        Logger.debug("onPositiveButtonClicked>>>values[0]:" + value);
        if (requestCode == pointsRequestCode)
        {
            if (!"0".equals(selectedUserId))
            {
                rewardPoints(value, selectedUserId);
            }
        }
    }

    /**
     * Sends a reward from the current user to userId, with the amount passed through
     * NumberUtil.format before it goes into the request.
     */
    private void rewardPoints(int points, String userId)
    {
        if (NetworkUtil.checkNetwork(this,true))
        {
            RewardPointRequest request = new RewardPointRequest();
            request.setFrom_id(presenter.getUserId());
            request.setPoint(NumberUtil.format(points));
            request.setTo_id(userId);
            handler.sendEmptyMessage(4097);
            presenter.rewardPoint(request);
        }
    }

    /**
     * Same shape as onFollowClick: getIsLiked() of 1 gives flag 0 and a pending event with liked
     * false, any other value gives flag 1 and liked true.
     */
    @Override
    public void onLikeClick(int position)
    {
        if (NetworkUtil.checkNetwork(this,true))
        {
            if (!presenter.isLoggedIn())
            {
                startActivity(new Intent(context, LoginActivity.class));
            } else
            {
                PopularBean popularBean = adapter.getItem2(position);
                if (popularBean != null)
                {
                    int flag = popularBean.getIsLiked() == 1 ? 0 : 1;
                    String userId = presenter.getUserId();
                    String reviewId = popularBean.getReviewId();
                    // Held until showActionResult gets a non-null response. Posting it then updates
                    // every subscriber, including this fragment's onLikeMessageEvent.
                    pendingLikeEvent = new LikeEvent(reviewId, flag == 1);

                    LikeOrCancelLikeRequest request = new LikeOrCancelLikeRequest();
                    request.setUserId(userId);
                    request.setReviewId(reviewId);
                    request.setFlag(flag);
                    handler.sendEmptyMessage(4097);
                    presenter.likeOrCancelLike(request);
                }
            }
        }
    }

    /**
     * Sharing needs no login but needs at least one review picture; the first picture's origin URL
     * becomes the share image and empty post text falls back to the community_share_content
     * string. Without pictures nothing is shown.
     */
    @Override
    public void onShareClick(int position)
    {
        if (NetworkUtil.checkNetwork(this,true))
        {
            PopularBean popularBean = adapter.getItem2(position);
            if (popularBean != null)
            {
                List<ReviewPicBean> reviewPicBean = popularBean.getReviewPic();
                if (reviewPicBean != null && reviewPicBean.size() > 0)
                {

                    String shareContent = popularBean.getContent();
                    if (TextUtil.isEmpty(shareContent)) shareContent = ResourceUtil.getString2(R.string.community_share_content);

                    ShareDialogFragment.newBuilder(context, getFragmentManager())
                            .setEventLabel("Community Faves - Share")
                            .setEventAction("Community - Faves")
                            .setEventCategory("Community")
                            .setType(2)
                            .setTitle(getString(R.string.community_share_title))
                            .setImageUrl(reviewPicBean.get(0).getOriginPic())
                            .setContent(shareContent)
                            .setUrl("https://m.shop.example")
                            .show();
                }
            }
        }
    }

    /**
     * Opens the review detail with both the review id and the author id; no login is required to
     * read.
     */
    @Override
    public void onContentClick(int position)
    {
        if (NetworkUtil.checkNetwork(this,true))
        {

            PopularBean popularBean = adapter.getItem2(position);
            if (popularBean != null)
            {
                String reviewId = popularBean.getReviewId();
                Intent intent = new Intent(getContext(), CommunityReviewDetailActivity.class);
                intent.putExtra("REVIEW_ID", reviewId);
                intent.putExtra("USER_ID", popularBean.getUserId());
                startActivity(intent);
            }
        }
    }


    /**
     * Opens the author's profile screen, passing their user id as USER_ID.
     */
    @Override
    public void onUserClick(int position)
    {
        if (NetworkUtil.checkNetwork(this,true))
        {
            PopularBean popularBean = adapter.getItem2(position);
            if (popularBean != null)
            {
                String userId = popularBean.getUserId();

                Intent intent = new Intent(context, MyStyleActivity.class);
                intent.putExtra("USER_ID", userId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onReplyClick(int position)
    {
        if (NetworkUtil.checkNetwork(this,true))
        {
            // Commenting requires login. The "keyboard" extra opens the detail screen ready for
            // input, and unlike onContentClick it passes no USER_ID.
            if (presenter.isLoggedIn())
            {
                PopularBean popularBean = adapter.getItem2(position);
                if (popularBean != null)
                {
                    String reviewId = popularBean.getReviewId();
                    Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                    intent.putExtra("REVIEW_ID", reviewId);
                    intent.putExtra("keyboard", true);
                    startActivity(intent);
                }
            } else
            {
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    /**
     * On a non-null error the message is shown and the pending follow event, if any, is posted and
     * cleared; a null error only sends the handler message and keeps the pending event.
     */
    @Override
    public void showFailure(HttpResponse httpError)
    {
        handler.sendEmptyMessage(4098);
        if (httpError != null)
        {
            onFailure(httpError.getMessage());
            if(pendingFollowEvent!=null){
                postEvent(pendingFollowEvent);
                pendingFollowEvent = null;
            }
        }
    }

    /**
     * Shows the message only when it is non-empty; pending events are left untouched.
     */
    @Override
    public void showRequestError(int resultCode, String message)
    {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(message))
        {
            onFailure(message);
        }
    }

    /**
     * The response message is passed to onFailure for display; the pending like event is then
     * posted once and cleared, so a later response cannot post it again.
     */
    @Override
    public void showActionResult(HttpResponse httpResponse)
    {
        handler.sendEmptyMessage(4098);
        if (httpResponse != null)
        {
            onFailure(httpResponse.getMessage());
            if(pendingLikeEvent!=null){
                postEvent(pendingLikeEvent);
                pendingLikeEvent = null;
            }
        }
    }

    @Override
    public void showActionError(int resultCode, String message)
    {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(message))
        {
            onFailure(message);
        }
    }

    /**
     * Runs for like events from any poster, including the one from showActionResult, and updates
     * the liked flag of the row with that review id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeMessageEvent(LikeEvent likeEvent)
    {
        Logger.debug("onLikeMessageEvent>>>>event=" + likeEvent);
        if (likeEvent != null && adapter != null)
            adapter.updateLiked(likeEvent.getReviewId(), likeEvent.isLiked());
    }

    /**
     * A follow reloads the whole list with loadData(17); an unfollow updates the matching rows in
     * place and redraws the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMessageEvent(CommunityFollowMessageEvent followMessageEvent)
    {
        Logger.debug("onFollowMessageEvent>>>>event=" + followMessageEvent);
        if (followMessageEvent != null && adapter != null)
        {
            if (followMessageEvent.isFollow())
            {
                loadData(17);
            } else
            {
                adapter.updateFollowed(followMessageEvent.getUserId(), followMessageEvent.isFollow());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Increases the reply count of the row matching the event's community id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyReviewMessageEvent(CommunityIdEvent communityIdEvent)
    {
        if (communityIdEvent != null && adapter != null)
        {
            adapter.increaseReplyCount(communityIdEvent.getCommunityId());
        }
    }

    /**
     * Follow event built on tap and posted later from showFailure; null when nothing is waiting.
     */
    private CommunityFollowMessageEvent pendingFollowEvent;
    /**
     * Like event built on tap, posted from showActionResult and then cleared.
     */
    private LikeEvent pendingLikeEvent;
    /**
     * Recipient of the next reward, set by onRewardClick and read when the points dialog returns.
     */
    private String selectedUserId = "";

    /**
     * Shows the response message when non-empty; unlike showFailure it does not post
     * pendingFollowEvent.
     */
    @Override
    public void showFollowActionResult(HttpResponse httpResponse)
    {
        handler.sendEmptyMessage(4098);
        if (httpResponse != null)
        {
            if (!TextUtil.isEmpty(httpResponse.getMessage()))
            {
                onFailure(httpResponse.getMessage());
            }
        }
    }

    @Override
    public void showFollowActionError(int resultCode, String message)
    {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(message))
        {
            onFailure(message);
        }
    }

    /**
     * A positive balance opens RewardPointDialog with that total, targeted at this fragment with
     * pointsRequestCode so onPositiveButtonClicked gets the choice; zero or a negative value shows
     * points_not_enough, and a null response shows nothing.
     */
    @Override
    public void showPoints(GetAllPointsResponse getAllPointsResponse)
    {
        handler.sendEmptyMessage(4098);
        if (getAllPointsResponse != null)
        {
            int total = getAllPointsResponse.getResult();
            if (total > 0)
            {
                RewardPointDialog.Builder builder = (RewardPointDialog.Builder) RewardPointDialog.create(context, getFragmentManager())
                        .setTotalPoints(total).setTargetFragment(this, pointsRequestCode);
                builder.show();
            } else
            {
                showMessageResId(R.string.points_not_enough);
            }
        }
    }

    @Override
    public void showPointsMessage(String message)
    {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(message))
        {
            onFailure(message);
        }
    }

    /**
     * Example: null data gives result null and totalPage 1. In refresh mode with null or empty
     * results the third setData argument is true, and if the adapter then has no rows
     * CommunityHomeDataEvent is posted with false, since the item count is zero there.
     */
    @Override
    public void onSuccess(@NonNull FavesResponse data) {
        Logger.debug("getFavesSuccess>>>>popularResponse=" + data);

        List<PopularBean> result = null;
        int totalPage = 1;
        if (data != null) {
            result = data.getResult();
            totalPage = data.getPageCount();
        }
        setData(result, totalPage, isRefreshMode() && (result==null||result.size()==0));
        if (isRefreshMode() && adapter.getItemCount() <= 0) {
            postEvent(new CommunityHomeDataEvent(adapter.getItemCount() > 0, 1));
        }
    }
    /**
     * A refresh that leaves the list empty posts the same CommunityHomeDataEvent as onSuccess; any
     * error text is then shown and the base failure handling runs.
     */
    @Override
    public void onError2(int code, String error) {
        if (isRefreshMode() && adapter.getItemCount() <= 0) {
            postEvent(new CommunityHomeDataEvent(adapter.getItemCount() > 0, 1));
        }
        if (!TextUtil.isEmpty(error)) {
            onFailure(error);
        }
        onLoadFailure();
    }

    /**
     * The empty state uses the shared community empty layout, inflated without a parent.
     */
    @Override
    public View createNoDataView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.view_community_empty, null);
    }

    /**
     * Key under Keyed for this page: the localized text_faves string.
     */
    @Override
    public String getKey() {
        return ResourceUtil.getString2(R.string.text_faves);
    }

    /**
     * Package-private so FavesFragmentInjector can assign it directly; null until injected.
     */
    @Inject UserPresenter userPresenter;
}
