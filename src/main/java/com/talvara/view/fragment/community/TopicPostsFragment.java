/*
 * Shows a paged list of posts for one topic and handles the per-post actions: follow, like, reward
 * points, share, open detail, open author and reply. hasMore builds a TopicDetailPostsRequest from
 * the fragment arguments and the current page, and a response reaching onSuccess goes through
 * onPostsLoaded, which passes the rows and page count to setData. Follow and like clicks store a
 * pending event in followEvent or likeEvent, which a later presenter callback posts once and
 * clears; the EventBus subscribers then patch matching rows in the adapter. Rewarding runs in
 * order: onRewardClick stores the target, the points lookup feeds showPoints, and showPoints opens
 * a dialog whose result returns to onPositiveButtonClicked and then sendReward.
 */
package com.talvara.view.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.community.PopularPostAdapter;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.bean.community.PostBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.LikeOrCancelLikeRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.community.TopicDetailPostsRequest;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.response.community.TopicDetailPostsResponse;
import com.talvara.bean.response.user.GetAllPointsResponse;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.event.community.CommunityIdEvent;
import com.talvara.event.community.CommunityRefreshEvent;
import com.talvara.event.community.LikeEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.callback.PopularActionListener;
import com.talvara.callback.event.CommunityItemListener;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.dialog.RewardPointDialog;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.fragment.base.BaseListFragment;
import com.talvara.view.callback.ReviewListView;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TopicPostsFragment extends BaseListFragment
        implements CommunityItemListener, PopularActionListener,
        ReviewListView {

    /**
     * Filled by initViews through the fragment component. Supplies the login check and the points
     * lookup, is attached in initLoadingDialog, and is detached in onDetach.
     */
    @Inject
    UserPresenter presenter4;
    /**
     * Created once in initLoadingDialog and returned by getItemDecoration. onPostsLoaded switches
     * off its top and bottom inclusion on a refresh.
     */
    private SpacingItemDecoration itemDecoration;
    //用于修改数据
    private CommunityFollowMessageEvent followEvent;
    /**
     * Like counterpart of followEvent. It is built in onLikeClick with the review id and the new
     * liked state, and showActionResult posts it once and then clears it.
     */
    private LikeEvent likeEvent;
    /**
     * Passed to the points dialog as its request code. onPositiveButtonClicked ignores results that carry
     * any other code.
     */
    private final int rewardRequestCode = 0x103;
    /**
     * Set in onRewardClick and read in onPositiveButtonClicked. The dialog result carries only the chosen
     * position, not the user being rewarded.
     */
    private  String rewardTargetId = "";
    private final int initialCount = 0;

    @NonNull
    @Override
    public Object getAdapter() {
        return newAdapter();
    }

    @Override
    public void onSuccess(@NonNull Object value) {
        onPostsLoaded((TopicDetailPostsResponse) value);
    }

    /**
     * A newly built fragment has no arguments, so a fresh Bundle is used. hasMore later reads
     * topicId as a string that must parse as an int, and reads sort as an int.
     */
    public static TopicPostsFragment newInstance(String topicId, int filterType) {
        final TopicPostsFragment self = new TopicPostsFragment();
        Bundle args = self.getArguments();

        if (args == null) {
            args = new Bundle();
        }

        args.putString("topicId", topicId);
        args.putInt("sort", filterType);
        self.setArguments(args);

        return self;
    }

    @Override
    public void initViews() {
        // initLoadingDialog dereferences presenter4 without a null check, so this injection has to
        // have filled it by then.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(@Nullable Bundle state) {
        super.initLoadingDialog(state);
        // Set after super, so 15 replaces any earlier value and is sent with every request that
        // hasMore builds.
        pageSize = 15;
        ((CommunityPresenter) presenter).attachView(this);
        ((CommunityPresenter) presenter).setFollowActionView(this);
        // The UserPresenter is attached alongside the CommunityPresenter. onDetach is the only
        // place that detaches it.
        presenter4.attachView(this);
        presenter4.setPointsView(this);
        ((PopularPostAdapter) adapter).setListType(0);
        ((PopularPostAdapter) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        // The same instance is returned from every getItemDecoration call, so changes made in
        // onPostsLoaded apply to the list already on screen.
        itemDecoration = new SpacingItemDecoration(true, true, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_2), ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8));
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle state) {
        // Routes the adapter's row buttons to this fragment's onFollowClick, onLikeClick,
        // onRewardClick and the other click handlers.
        super.onViewReady(view, state);
        ((PopularPostAdapter) adapter).setActionListener(this);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // presenter4 stays null if injection never ran, so the guard avoids a NullPointerException
        // on detach.
        if (presenter4 != null) {
            presenter4.detachView();
        }
    }

    @NonNull
    public PopularPostAdapter newAdapter() {
        return new PopularPostAdapter(getActivity());
    }

    /**
     * Starts loading the page at pageIndex. The topicId argument goes through Integer.parseInt, so
     * a non-numeric id throws NumberFormatException. The user id is added only when it is
     * non-empty. The method returns true at once, before any response arrives.
     */
    @Override
    public boolean hasMore() {
        final Bundle args = getArguments();
        TopicDetailPostsRequest request = new TopicDetailPostsRequest();
        request.setCurPage(pageIndex);
        request.setPageSize(pageSize);
        request.setTopic_id(Integer.parseInt(args.getString("topicId")));
        request.setSort(args.getInt("sort"));
        String userId = ((CommunityPresenter) presenter).getUserId();
        if (!TextUtil.isEmpty(userId)) {
            request.setUserId(userId);
        }
        request.setApp_type(1);
        ((CommunityPresenter) presenter).loadTopicDetailPosts(request);
        return true;
    }

    /**
     * With a null response, the defaults reach setData as setData(null, 1). On a refresh, the list
     * type is reset to 0 and the decoration's top and bottom spacing is switched off before the
     * new rows are set.
     */
    public void onPostsLoaded(@NonNull TopicDetailPostsResponse response) {
        int pageCount = 1;
        List<PostBean> data = null;

        if (response != null) {

            if (isRefreshMode()) {
                ((PopularPostAdapter) adapter).setListType(0);
                itemDecoration.setIncludeTop(false);
                itemDecoration.setIncludeBottom(false);
            }

            pageCount = response.getPageCount();
            data = response.getResult();
        }

        setData(data, pageCount);

    }


    @Override
    public void onError2(int errorCode, String message) {
        // Any non-empty message is shown before the code is checked. Every code other than 10006
        // ends in onLoadFailure.
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }

        if (errorCode == 10006) { //已经加载完了所有，那么设置有数据满页结束的效果
            setData(null, totalPages);
        } else {
            onLoadFailure();
        }
    }

    /**
     * Builds the empty state for a topic with no posts. The image is hidden, and the text gets
     * full width and a 100dp top margin.
     */
    @Override
    public View createNoDataView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_community_empty, null);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setVisibility(View.GONE);
        tvEmpty.setText(ResourceUtil.getString2(R.string.text_be_the_first_to_join_in));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_100);
        tvEmpty.setLayoutParams(layoutParams);
        return view;
    }


    /**
     * Needs network and a login; a logged-out user is sent to LoginActivity instead. The flag
     * inverts the row's isFollow value: 1 gives 0, and any other value gives 1. followEvent is
     * stored before the request, and the loading shown here is hidden by whichever show callback
     * answers.
     */
    @Override
    public void onFollowClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (!presenter4.isLoggedIn()) {
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            PostBean bean = ((PopularPostAdapter) adapter).getItem2(position);
            if (bean != null) {
                int isFollow = bean.getIsFollow();
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community", isFollow == 1 ? "Community - unfollow Tab" : "Community - Follow Tab");
                //取反用于API是否关注用户
                int followFlag = (isFollow == 1) ? 0 : 1;
                String userId = ((CommunityPresenter) presenter).getUserId();
                String followedUserId = bean.getUserId();
                followEvent = new CommunityFollowMessageEvent(followedUserId, followFlag == 1);

                FollowAndFollowingRequest request = new FollowAndFollowingRequest();
                request.setUserId(userId);
                request.setFollowedUserId(followedUserId);
                request.setFlag(followFlag);
                showLoading();
                ((CommunityPresenter) presenter).followOrUnfollow(request);
            }
        } else {
            showMessageResId(R.string.text_network_require);
        }
    }

    /**
     * A reward needs a points lookup first. The author's id is kept in rewardTargetId, and
     * requestUserPoints asks for the current user's total. If the post belongs to the current
     * user, only a failure message is shown.
     */
    @Override
    public void onRewardClick(int position) {

        if (NetworkUtil.checkNetwork(this, true)) {
            if (!presenter4.isLoggedIn()) {
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }

            //点击的时候不允许给自己送积分
            PostBean bean = ((PopularPostAdapter) adapter).getItem2(position);
            if (bean != null) {
                if (((CommunityPresenter) presenter).getUserId().equals(bean.getUserId())) {
                    onFailure("不能给自己赠送积分");
                } else {
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community", "Community - Reward Tab");
                    rewardTargetId = bean.getUserId();
                    requestUserPoints();
                }
            }

        } else {
            showMessageResId(R.string.text_network_require);
        }
    }

    //获取个人积分
    private void requestUserPoints() {
        // When checkNetwork returns false, nothing further happens. Otherwise the loading started
        // here is hidden by showPoints or showPointsMessage, since both call hideLoading.
        if (NetworkUtil.checkNetwork(this, true)) {
            String userId = ((CommunityPresenter) presenter).getUserId();
            GetAllPointsRequest request = new GetAllPointsRequest();
            request.setUser_id(userId);
            showLoading();
            presenter4.loadAllPoints(request);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, int position) {
        Logger.info("onPositiveButtonClicked>>>values[0]:" + position);
        // Only results tagged with rewardRequestCode are acted on, and a stored target of "0" is
        // skipped. The dialog's position is what sendReward turns into the point value.
        if (requestCode == rewardRequestCode) {
            if (!"0".equals(rewardTargetId)) {
                sendReward(position,rewardTargetId);
            }
        }
    }

    /**
     * Sends a reward from the current user to targetId. The point field is NumberUtil.format
     * applied to the dialog position.
     */
    private void sendReward(int position, String targetId) {
        if (NetworkUtil.checkNetwork(this, true)) {
            RewardPointRequest request = new RewardPointRequest();
            request.setFrom_id(((CommunityPresenter) presenter).getUserId());
            request.setPoint(NumberUtil.format(position));
            request.setTo_id(targetId);
            showLoading();
            ((CommunityPresenter) presenter).rewardPoint(request);
        }
    }


    /**
     * Uses the same network and login gate and the same flag inversion as onFollowClick, but keyed
     * by review id: isLiked 1 sends 0, and anything else sends 1. It sends message 4097 to the
     * handler instead of calling showLoading.
     */
    @Override
    public void onLikeClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (!presenter4.isLoggedIn()) {
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            PostBean bean = ((PopularPostAdapter) adapter).getItem2(position);
            if (bean != null) {
                int isLiked = bean.getIsLiked();
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community", "Community - Like Tab");
                //用于API的喜欢或取消，和数据 本地异步修改。取反
                int likeFlag = (isLiked == 1) ? 0 : 1;
                String userId = ((CommunityPresenter) presenter).getUserId();
                String reviewId = bean.getReviewId();
                //通知其他地方修改数据
                likeEvent = new LikeEvent(reviewId, likeFlag == 1);

                // 喜欢的请求bean
                LikeOrCancelLikeRequest likeOrCancelLikeRequest = new LikeOrCancelLikeRequest();
                likeOrCancelLikeRequest.setUserId(userId);
                likeOrCancelLikeRequest.setReviewId(reviewId);
                likeOrCancelLikeRequest.setFlag(likeFlag);
                handler.sendEmptyMessage(4097);
                ((CommunityPresenter) presenter).likeOrCancelLike(likeOrCancelLikeRequest);
            }
        } else {
            showMessageResId(R.string.text_network_require);
        }
    }

    /**
     * Shares only posts with at least one picture, and needs no login. The first picture's
     * original URL becomes the share image. Empty post text falls back to a string resource. A
     * post without pictures does nothing.
     */
    @Override
    public void onShareClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            PostBean bean = ((PopularPostAdapter) adapter).getItem2(position);
            if (bean != null) {
                List<ReviewPicBean> reviewPic = bean.getReviewPic();
                if (reviewPic != null && reviewPic.size() > 0) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(context,
                            "Community", "Community", "Community - Share Tab");
                    String content = bean.getContent();
                    if (TextUtil.isEmpty(content)) {
                        content = ResourceUtil.getString2(R.string.community_share_content);
                    }
                    ShareDialogFragment.newBuilder(context, getFragmentManager())
                            .setEventAction("Community - Share")
                            .setEventCategory("Community")
                            .setEventLabel("Community")
                            .setType(2)
                            .setTitle(getString(R.string.community_share_title))
                            .setImageUrl(reviewPic.get(0).getOriginPic())
                            .setContent(content)
                            .setUrl("https://m.store.example")
                            .show();

                }

            }

        } else {
            showMessageResId(R.string.text_network_require);
        }
    }

    /**
     * Opens the post detail screen with REVIEW_ID. It needs network but no login.
     */
    @Override
    public void onContentClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            PostBean bean = ((PopularPostAdapter) adapter).getItem2(position);
            if (bean != null) {
                GoogleAnalyticsHelper.getInstance().sendEvent(context,
                        "Community", "Community", "Community - Detail Tab");
                String reviewId = bean.getReviewId();
                Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                intent.putExtra("REVIEW_ID", reviewId);
                startActivity(intent);
            }
        } else {
            showMessageResId(R.string.text_network_require);
        }
    }

    /**
     * Opens the author's screen with USER_ID. There is no login check.
     */
    @Override
    public void onUserClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            PostBean bean = ((PopularPostAdapter) adapter).getItem2(position);
            if (bean != null) {
                GoogleAnalyticsHelper.getInstance().sendEvent(context,
                        "Community", "Community", "Community - Avartar Tab");
                String userId = bean.getUserId();
                Intent intent = new Intent(context, MyStyleActivity.class);
                intent.putExtra("USER_ID", userId);
                startActivity(intent);
            }

        } else {
            showMessageResId(R.string.text_network_require);
        }
    }

    @Override
    public void onReplyClick(int position) {
        if (NetworkUtil.checkNetwork(this, true)) {
            if (!presenter4.isLoggedIn()) {
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            PostBean bean = ((PopularPostAdapter) adapter).getItem2(position);
            if (bean != null) {
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community",
                        "Community", "Community - Review Tab");
                String reviewId = bean.getReviewId();
                Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                intent.putExtra("REVIEW_ID", reviewId);
                // Same detail screen as onContentClick, with the keyboard flag added and a login
                // required first.
                intent.putExtra("keyboard", true);
                startActivity(intent);
            }
        } else {
            showMessageResId(R.string.text_network_require);
        }
    }

    @Override
    public void showFailure(HttpResponse data) {
        // hideLoading runs for every outcome. A null response leaves followEvent pending, so a
        // later response can still post it.
        hideLoading();

        if (data != null) {

            onFailure(data.getMessage());
            if (null != followEvent) {
                postEvent(followEvent);
                followEvent = null;
            }
        }
    }



    @Override
    public void showRequestError(int errorCode, String message) {
        hideLoading();
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    /**
     * Shows the server message only when it is non-empty, and leaves followEvent untouched.
     */
    @Override
    public void showFollowActionResult(HttpResponse data) {
        hideLoading();
        if (data != null) {
            if (!TextUtil.isEmpty(data.getMessage())) {
                onFailure(data.getMessage());
            }
        }
    }

    /**
     * Posting likeEvent lets onLikeMessageEvent, and any other subscriber, flip the liked state of
     * the matching rows.
     */
    @Override
    public void showActionResult(HttpResponse data) {
        hideLoading();
        if (data != null) {
            onFailure(data.getMessage());
            if (null != likeEvent) {
                postEvent(likeEvent);
                likeEvent = null;
            }
        }
    }

    /**
     * Like showActionError, this only hides loading and shows a non-empty message; any pending
     * followEvent or likeEvent is kept.
     */
    @Override
    public void showFollowActionError(int errorCode, String message) {
        hideLoading();
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    @Override
    public void showActionError(int errorCode, String message) {
        hideLoading();
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    @Override
    public void showPoints(GetAllPointsResponse data) {
        hideLoading();

        // A null response only hides loading, and no dialog or message appears.
        if (null != data) {
            int result = data.getResult();
            // The reward dialog only opens when the user has more than zero points. Its result
            // comes back through onPositiveButtonClicked with rewardRequestCode.
            if (result > 0){
                ((RewardPointDialog.Builder) RewardPointDialog.create(context,getFragmentManager())
                        .setTotalPoints(result)
                        .setTargetFragment(this,rewardRequestCode))
                        .show();
            }else {
                showMessageResId(R.string.points_not_enough);
            }
        }
    }

    @Override
    public void showPointsMessage(String message) {
        hideLoading();
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    /**
     * Updates matching rows in place instead of reloading. The adapter's current user id is set
     * again before each update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMessageEvent(CommunityFollowMessageEvent event) {
        Logger.info("onFollowMessageEvent>>>>event=" + event);
        if (event != null && adapter != null) {
            ((PopularPostAdapter) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
            ((PopularPostAdapter) adapter).updateFollowState(event.getUserId(), event.isFollow());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeMessageEvent(LikeEvent event) {
        Logger.info("onLikeMessageEvent>>>>event=" + event);
        if (event != null && adapter != null) {
            ((PopularPostAdapter) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
            ((PopularPostAdapter) adapter).updateLikeState(event.getReviewId(), event.isLiked());
        }
    }

    /**
     * 接收login用户更新后的事件，用于数据刷新
     */
    @Subscribe
    public void onLoginSuccessEvent(UserUpdateEvent event) {
        // This subscriber has no thread mode, so EventBus delivers it on the posting thread,
        // whereas the other subscribers here run on the main thread. It resets the adapter's user
        // id and reloads with loadData(18), the same call used for the write and logout events.
        Logger.info("onLoginSuccessEvent>>>>>:loginSuccessEvent:" + event.user);
        ((PopularPostAdapter) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        loadData(18);
    }


    /**
     * 接收写完成后的事件，用于刷新帖子
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteSuccessMessageEvent(CommunityRefreshEvent event) {
        Logger.info("onFollowMessageEvent>>>>event=" + event);
        if (event != null) {
            loadData(18);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(UserLogoutEvent event) {
        ((PopularPostAdapter) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        loadData(18);
    }

    /**
     * 接收回复数增加的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyReviewMessageEvent(CommunityIdEvent event) {

        // Raises the reply count of the row whose id matches. The list is not reloaded.
        if (event != null) {
            ((PopularPostAdapter) adapter).incrementReplyCount(event.getCommunityId());
        }

    }

    /**
     * All three floating-button hooks return null, so this fragment provides no button view,
     * layout params or click listener.
     */
    @Override
    protected ViewGroup.LayoutParams createFabLayoutParams() {
        return null;
    }

    @Override
    protected View createFloatingView() {
        return null;
    }

    @Override
    protected View.OnClickListener createFabClickListener() {
        return null;
    }
}
