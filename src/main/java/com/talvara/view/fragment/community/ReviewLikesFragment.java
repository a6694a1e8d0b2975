/*
 * Shows the paged list of users who liked one review, whose id comes in through newInstance.
 * Paging goes through hasMore, which sends a request to the community presenter. The presenter
 * answers through showLikesUsers or showLikesUsersError, which pass the page to the base list's
 * setData. Tapping a row opens that user's profile screen. The follow button sends a follow or
 * unfollow request after network and login checks, and keeps the requested state in
 * pendingFollowEvent. Follow events from the event bus update one row, and like events reload the
 * whole list.
 */
package com.talvara.view.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.callback.goods.FollowActionListener;
import com.talvara.adapter.community.LikesUserAdapter;
import com.talvara.bean.community.LikesUserBean;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.LikesUserRequest;
import com.talvara.bean.response.community.LikesUserResponse;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.event.community.LikeEvent;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.LikesUserView;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the presenter's LikesUserView in initLoadingDialog, so every page and follow
 * result comes back through the show* callbacks below.
 */
public class ReviewLikesFragment extends BaseListFragment implements LikesUserView {

    /**
     * Review whose likers are listed. It is read from the REVIEW_ID argument in initLoadingDialog
     * and sent with every page request built in hasMore.
     */
    private String reviewId;

    /**
     * Follow state requested by the latest follow click. showFailure posts it on the event bus and
     * then nulls it, so it is posted at most once per request.
     */
    private CommunityFollowMessageEvent pendingFollowEvent;

    @Override
    public Object getAdapter() {
        return newAdapter();
    }

    @Override
    public void onItemClicked(View view, Object item, int position) {
        // The list's adapter is a LikesUserAdapter, so its items arrive as LikesUserBean.
        // onAvatarClick returns early on a null item.
        LikesUserBean likesUserBean = (LikesUserBean) item;
        onAvatarClick(view, likesUserBean, position);
    }

    /**
     * The review id is stored under REVIEW_ID. initLoadingDialog reads it back and throws when it
     * is absent, so the fragment has to be created through this factory.
     */
    public static ReviewLikesFragment newInstance(@NonNull String reviewId) {
        Bundle args = new Bundle();
        args.putString("REVIEW_ID", reviewId);

        ReviewLikesFragment fragment = new ReviewLikesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
        // Injection has to run here, before initLoadingDialog, which relies on the presenter.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle state) {
        super.initLoadingDialog(state);
        // The key must match the one written in newInstance. A missing id stops setup with an
        // exception, before the view is registered with the presenter.
        reviewId = getArguments().getString("REVIEW_ID");
        if (reviewId == null) {
            throw new NullPointerException("");
        }
        ((CommunityPresenter) presenter).setLikesUserView(this);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        ((LikesUserAdapter) adapter).setOnItemClickListener(new FollowActionListener() {
            @Override
            public void onFollowClick(int position) {
                // Nothing happens without a network. Without a login, the login screen opens and
                // no request is sent.
                if (NetworkUtil.checkNetwork(getActivity(), true)) {
                    if (!((CommunityPresenter) presenter).isLoggedIn()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // getItem2 may return null for the position. In that case the click is ignored
                    // and no analytics event is sent.
                    LikesUserBean likesUserBean = ((LikesUserAdapter) adapter).getItem2(position);
                    if (likesUserBean != null) {
                        // The current state flips. With isFollow 1 the flag becomes 0 and the
                        // pending event carries false. Any other value gives flag 1 and true.
                        int isFollow = likesUserBean.getIsFollow();
                        String eventLabel = (isFollow == 1 ? "Like List - unfollow Tab" : "Like List - Follow Tab");
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Like List", eventLabel);
                        int action = isFollow == 1 ? 0 : 1;
                        String cookId = ((CommunityPresenter) presenter).getUserId();// 自己cook id
                        String followedUserId = likesUserBean.getUserId();
                        // Stored before the request goes out, so showFailure can post it if the
                        // request fails.
                        pendingFollowEvent = new CommunityFollowMessageEvent(followedUserId, action == 1);
                        FollowAndFollowingRequest followAndFollowingRequest = new FollowAndFollowingRequest();
                        followAndFollowingRequest.setUserId(cookId);
                        followAndFollowingRequest.setFollowedUserId(followedUserId);
                        followAndFollowingRequest.setFlag(action);
                        // Handler message 4097 is sent before the request. The result callbacks
                        // send 4098, so the two bracket each request.
                        handler.sendEmptyMessage(4097);
                        ((CommunityPresenter) presenter).followOrUnfollow(followAndFollowingRequest);
                    }
                }
            }

        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a new adapter on each call; getAdapter delegates here.
     */
    public LikesUserAdapter newAdapter() {
        return new LikesUserAdapter(getActivity());
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Rows are stacked in a single vertical column.
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null, so no decoration is supplied for this list.
        return null;
    }

    public void onAvatarClick(View view, LikesUserBean item, int position) {
        // The network is checked before the null item test, so a null item still goes through the
        // network check before returning.
        if (NetworkUtil.checkNetwork(this, true)) {
            if (item == null) {
                return;
            }
            // The analytics event is sent only after the item is known to be non-null, just before
            // the profile screen opens.
            GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Like List", "Like List - Avartar Tab");
            String userId = item.getUserId();
            Intent intent = new Intent(context, MyStyleActivity.class);
            intent.putExtra("USER_ID", userId);
            startActivity(intent);

        }


    }

    /**
     * Sends the request for the page at pageIndex with pageSize rows, and returns true in every
     * case. The real page outcome arrives later in showLikesUsers or showLikesUsersError.
     */
    @Override
    public boolean hasMore() {
        LikesUserRequest request = new LikesUserRequest();
        // The signed-in user's id goes with the request, alongside the review id.
        request.setUserId(((CommunityPresenter) presenter).getUserId());
        request.setReviewId(reviewId);
        request.setCurPage(pageIndex);
        request.setPageSize(pageSize);
        ((CommunityPresenter) presenter).loadLikesUsers(request);
        return true;
    }

    @Override
    public void showLikesUsers(LikesUserResponse response) {
        Logger.debug("getFavesSuccess>>>>popularResponse=" + response);
        List<LikesUserBean> likesUserBeans = null;
        // With a null response, setData receives null rows and a page count of 1.
        int pageCount = 1;
        if (response != null) {
            // The result is cast through the raw List type into the bean list.
            likesUserBeans = (List) response.getResult();
            pageCount = response.getPageCount();
        }

        // The base list applies the rows and page count.
        setData(likesUserBeans, pageCount);
    }

    @Override
    public void showLikesUsersError(int error, String msg) {
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }
        // Code 10006 is treated as an empty page: setData gets no rows and keeps the current
        // totalPages. Every other code runs onLoadFailure.
        if (error == 10006) {// 暂无数据
            setData(null, totalPages);
        } else {
            onLoadFailure();
        }

    }


    @Override
    public void showFailure(HttpResponse response) {
        // Sends 4098 to close the bracket opened by 4097 in the follow click.
        handler.sendEmptyMessage(4098);
        if (response != null) {
            onFailure(response.getMessage());
            // 恢复数据
            if (pendingFollowEvent != null) {
                // The event reaches every subscriber, including onFollowMessageEvent below, before
                // it is cleared.
                postEvent(pendingFollowEvent);
                pendingFollowEvent = null;
            }
        }

    }

    @Override
    public void showRequestError(int error, String msg) {
        // Sends 4098 for the follow request and shows a non-empty message. pendingFollowEvent is
        // not touched here.
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMessageEvent(CommunityFollowMessageEvent event) {
        Logger.debug("onFollowMessageEvent>>>>event=" + event);
        // Changes the follow state of rows matching the event's user id in place, without
        // reloading the list.
        if (event != null && adapter != null) {
            ((LikesUserAdapter) adapter).updateFollowState(event.getUserId(), event.isFollow());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeMessageEvent(LikeEvent event) {
        Logger.debug("onLikeMessageEvent>>>>event=" + event);
        if (event != null && adapter != null) {
            // Any like event reloads the list, since the set of likers may have changed.
            loadData(17);
        }
    }
}
