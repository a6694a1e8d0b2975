/*
 * Shows the community feed as a paged list with a header of topics, banners and a sort spinner,
 * and turns row taps into follow, like, reward, share and navigation actions. hasMore builds each
 * page request from the page index, sort choice and user id and hands it to CommunityPresenter.
 * Results come back through onSuccess into handlePopularResponse and setData, and errors come
 * through onError2. Follow, like and points results arrive in the show* callbacks, which post the
 * pending follow or like event or open the points dialog. EventBus subscriptions reload the list
 * or patch single rows when login state, follows, likes or replies change.
 */
package com.talvara.view.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.adapter.community.PopularAdapter4;
import com.talvara.callback.ItemActionListener;
import com.talvara.callback.PopularActionListener;
import com.talvara.callback.event.CommunityItemListener;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.LikeOrCancelLikeRequest;
import com.talvara.bean.request.community.PopularRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.response.community.PopularResponse;
import com.talvara.bean.response.user.GetAllPointsResponse;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.event.community.CommunityIdEvent;
import com.talvara.event.community.CommunityRefreshEvent;
import com.talvara.event.community.LikeEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.util.DeepLinkHandler;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.ReviewListView;
import com.talvara.view.dialog.RewardPointDialog;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.fragment.base.BaseListFragment;
import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularFragment extends BaseListFragment
    implements Keyed,
    CommunityItemListener,
    ItemActionListener,
    PopularActionListener,
    PopularAdapter4.SpinnerListener,
    ReviewListView {

  /**
   * Injected by initViews through the fragment component. initLoadingDialog and each login check
   * dereference it, so injection must happen first.
   */
  @Inject UserPresenter userPresenter;
  /**
   * Labels for the sort spinner, built in initLoadingDialog and handed to the adapter again on
   * each refresh.
   */
  private ArrayList<String> sortTitles;
  /**
   * Index of the selected sort. It is sent as the request's sort value and kept as the spinner's
   * selection, and only onSpinnerSelected changes it.
   */
  private int sortPosition = 0;
  /**
   * Follow change awaiting the server's reply. showFailure posts it once a response object arrives
   * and then clears it, and each new follow click overwrites it.
   */
  private CommunityFollowMessageEvent followEvent;
  /**
   * Like change awaiting the reply. showActionResult posts it and clears it, and a new like click
   * overwrites it.
   */
  private LikeEvent likeEvent;
  /**
   * Row spacing, null until initLoadingDialog builds it. getItemDecoration returns this same
   * object, so handlePopularResponse can switch its top and bottom spacing after each refresh.
   */
  private SpacingItemDecoration decoration;
  /**
   * True only until the first hasMore call, which then reads the cache alone and schedules a
   * refresh.
   */
  private boolean firstLoad = true;
  /**
   * Passed to RewardPointDialog as the target request code; onPositiveButtonClicked ignores any other
   * code.
   */
  private final int pointsRequestCode = 259;
  /**
   * Author of the post being rewarded. onRewardClick sets it, and it is read when the points
   * dialog returns.
   */
  private String rewardUserId = "";

  @Override public Object getAdapter() {
    return newAdapter();
  }

  /**
   * Casts without a check, so every item the adapter reports here must be a PopularBean.
   */
  @Override public void onItemClicked(View view, Object item, int position) {
    onPopularItemClick(view, (PopularBean) item, position);
  }

  @Override protected ViewGroup.LayoutParams createFabLayoutParams() {
    return null;
  }

  @Override protected View createFloatingView() {
    return null;
  }

  @Override protected View.OnClickListener createFabClickListener() {
    return null;
  }

  /**
   * Every successful feed load arrives here and must be a PopularResponse.
   */
  @Override public void onSuccess(@NonNull Object data) {
    handlePopularResponse((PopularResponse) data);
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDetach() {
    super.onDetach();
    // The null check covers a detach that happens before initViews injected the presenter.
    if (userPresenter != null) {
      userPresenter.detachView();
    }
  }

  @Override public void initViews() {
    MyApplication.getFragmentComponent(this).inject(PopularFragment.this);
  }

  @Override public void initLoadingDialog(Bundle savedInstanceState) {
    super.initLoadingDialog(savedInstanceState);
    // Turns off the base list's cache use, because hasMore sets its own cache flags on each
    // request.
    setUseCache(false);
    ((CommunityPresenter) presenter).attachView(this);
    ((CommunityPresenter) presenter).setFollowActionView(this);
    // Registers this fragment as the points view, which receives the lookup started in
    // requestAllPoints.
    userPresenter.attachView(this);
    userPresenter.setPointsView(this);
    ((PopularAdapter4) adapter).setCommunity(true);
    ((PopularAdapter4) adapter).setSelectedSpinnerIndex(sortPosition);
    ((PopularAdapter4) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
    // Built with the dp_2 and dp_8 dimensions. Both include flags start true, and
    // handlePopularResponse resets them on each refresh.
    decoration = new SpacingItemDecoration(true, true,
        ResourceUtil.getDimensionPixelSize2(R.dimen.dp_2),
        ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8));
    // The position in this list is the sort value sent to the server: 0 is latest, 1 is most loved
    // this week and 2 is most loved of all time.
    sortTitles = new ArrayList<>();
    sortTitles.add(ResourceUtil.getString2(R.string.sort_latest));
    sortTitles.add(ResourceUtil.getString2(R.string.sort_most_loved_this_week));
    sortTitles.add(ResourceUtil.getString2(R.string.sort_most_loved_all_time));
  }

  @Override public void onViewReady(View rootView, Bundle savedInstanceState) {
    // The adapter's listeners are wired after the base view setup, so row actions, spinner changes
    // and item clicks all land in this fragment.
    super.onViewReady(rootView, savedInstanceState);
    ((PopularAdapter4) adapter).setActionListener(this);
    ((PopularAdapter4) adapter).setSpinnerListener(this);
    ((PopularAdapter4) adapter).setClickListener(this);
  }

  public void onPopularItemClick(View clickView, PopularBean popularBean, int itemPosition) {
  }

  public PopularAdapter4 newAdapter() {
    return new PopularAdapter4(context);
  }

  @Override public RecyclerView.LayoutManager getLayoutManager() {
    return new LinearLayoutManager(context);
  }

  @Override public RecyclerView.ItemDecoration getItemDecoration() {
    return decoration;
  }

  @Override public boolean hasMore() {
    // Starts the load and always returns true. The result arrives later through onSuccess or
    // onError2.
    PopularRequest request = new PopularRequest();
    request.setPageSize(pageSize);
    request.setCurPage(pageIndex);
    // Only page 1 is written to the cache, so the cache holds the top of the feed.
    request.setSaveCache(pageIndex == 1);
    request.setSort(sortPosition);
    // On the very first call the request reads only the cache. The block below then schedules a
    // refresh 500 ms later.
    request.setOnlyReadCache(firstLoad);
    request.setUserId(((CommunityPresenter) presenter).getUserId());
    ((CommunityPresenter) presenter).loadPopular(request);
    // firstLoad is cleared before the delayed refresh is posted. Every request made after this one
    // therefore has setOnlyReadCache(false), and this block runs only once.
    if (firstLoad) {
      firstLoad = false;
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          onRefresh();
        }
      }, 500);
    }
    return true;
  }

  @Override public String getKey() {
    return ResourceUtil.getString2(R.string.text_popular);
  }

  public void handlePopularResponse(@NonNull PopularResponse popularResponse) {
    Logger.debug("getPopularSuccess>>>>popularResponse=" + popularResponse);
    // A null response falls through with no rows and a page count of 1.
    List<PopularBean> popularBeans = null;
    int pageCount = 1;
    if (popularResponse != null) {
      // The header parts (spinner selection, spacing, topics, banners and spinner labels) are
      // reset only in refresh mode, not when a later page arrives.
      if (isRefreshMode()) {
        ((PopularAdapter4) adapter).setSelectedSpinnerIndex(sortPosition);
        // With at least one banner the decoration adds top and bottom spacing. With an empty or
        // null banner list it drops both.
        if (popularResponse.getBannerBeanList() != null
            && popularResponse.getBannerBeanList().size() > 0) {
          decoration.setIncludeTop(true);
          decoration.setIncludeBottom(true);
        } else {
          decoration.setIncludeTop(false);
          decoration.setIncludeBottom(false);
        }
        ((PopularAdapter4) adapter).setTopics(popularResponse.getTopicBeanList());
        ((PopularAdapter4) adapter).setBigBanners(popularResponse.getBannerBeanList());
        ((PopularAdapter4) adapter).setSpinnerItems(sortTitles);
      }
      popularBeans = popularResponse.getResult();
      pageCount = popularResponse.getPageCount();
    }
    // Reached on every path, with null rows when the response was null.
    setData(popularBeans, pageCount);
  }

  /**
   * Shows a non-empty message first. Status 10006 is then passed to setData as an empty page with
   * the current totalPages, and any other status calls onLoadFailure.
   */
  @Override public void onError2(int statusCode, String message) {
    if (!TextUtil.isEmpty(message)) {
      onFailure(message);
    }
    if (statusCode == 10006) {
      setData(null, totalPages);
    } else {
      onLoadFailure();
    }
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    Logger.debug("onHiddenChanged>>>>hidden=" + hidden);
  }

  @Override public void onFollowClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      if (!userPresenter.isLoggedIn()) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        return;
      }
      // clickPosition is an adapter position. getDataPosition maps it to the data index that
      // getItem2 expects, and the other row handlers repeat this lookup.
      PopularBean popularBean =
          ((PopularAdapter4) adapter).getItem2(((PopularAdapter4) adapter).getDataPosition(clickPosition));
      if (popularBean != null) {
        int isFollow = popularBean.getIsFollow();
        GoogleAnalyticsHelper.getInstance()
            .sendEvent(context, "Community", "Community",
                isFollow == 1 ? "Community - unfollow Tab" : "Community - Follow Tab");
        // Toggles the current state: isFollow 1 sends flag 0 to unfollow, and any other value
        // sends flag 1 to follow. The stored event carries flag == 1 as its follow state.
        int flag = isFollow == 1 ? 0 : 1;
        String userId = ((CommunityPresenter) presenter).getUserId();
        String followUserId = popularBean.getUserId();
        followEvent = new CommunityFollowMessageEvent(followUserId, flag == 1);
        FollowAndFollowingRequest request = new FollowAndFollowingRequest();
        request.setUserId(userId);
        request.setFollowedUserId(followUserId);
        request.setFlag(flag);
        // Handler message 4097 is sent before each request in this class, and 4098 is sent at the
        // start of every show* result callback.
        handler.sendEmptyMessage(4097);
        ((CommunityPresenter) presenter).followOrUnfollow(request);
      }
    }
  }

  @Override public void onRewardClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      if (!userPresenter.isLoggedIn()) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        return;
      }
      PopularBean popularBean =
          ((PopularAdapter4) adapter).getItem2(((PopularAdapter4) adapter).getDataPosition(clickPosition));
      if (popularBean != null) {
        // Rewarding one's own post is refused with a message and no request. Otherwise the author
        // id is kept and the current points balance is fetched first.
        if (((CommunityPresenter) presenter).getUserId().equals(popularBean.getUserId())) {
          onFailure("不能给自己赠送积分");
        } else {
          GoogleAnalyticsHelper.getInstance()
              .sendEvent(context, "Community", "Community", "Community - Reward Tab");
          this.rewardUserId = popularBean.getUserId();
          // The reward flow continues in showPoints, then onPositiveButtonClicked, then
          // sendRewardPoints.
          requestAllPoints();
        }
      }
    }
  }

  private void requestAllPoints() {
    if (NetworkUtil.checkNetwork(this, true)){
      String userId = ((CommunityPresenter) presenter).getUserId();
      GetAllPointsRequest request = new GetAllPointsRequest();
      request.setUser_id(userId);
      handler.sendEmptyMessage(4097);
      userPresenter.loadAllPoints(request);
    }
  }

  @Override public void onPositiveButtonClicked(int requestCode, int which) {
    Logger.debug("onPositiveButtonClicked>>>values[0]:" + which);
    // which is the amount chosen in the dialog and is sent unchanged as the points to give. An
    // author id of "0" sends nothing.
    if (requestCode == pointsRequestCode) {
      if ("0".equals(rewardUserId)) {
        return;
      }
      sendRewardPoints(which, rewardUserId);
    }
  }

  private void sendRewardPoints(int point, String rewardUserId) {
    if (NetworkUtil.checkNetwork(this, true)){
      RewardPointRequest request = new RewardPointRequest();
      request.setFrom_id(((CommunityPresenter) presenter).getUserId());
      // NumberUtil.valueOf converts the int amount into the form setPoint takes.
      request.setPoint(NumberUtil.valueOf(point));
      request.setTo_id(rewardUserId);
      handler.sendEmptyMessage(4097);
      ((CommunityPresenter) presenter).rewardPoint(request);
    }
  }

  @Override public void onLikeClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      if (!userPresenter.isLoggedIn()) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        return;
      }
      PopularBean popularBean =
          ((PopularAdapter4) adapter).getItem2(((PopularAdapter4) adapter).getDataPosition(clickPosition));
      if (popularBean != null) {
        int isLiked = popularBean.getIsLiked();
        GoogleAnalyticsHelper.getInstance()
            .sendEvent(context, "Community", "Community", "Community - Like Tab");
        // Same toggle as following: isLiked 1 sends flag 0 to remove the like, and anything else
        // sends 1.
        int flag = isLiked == 1 ? 0 : 1;
        String userId = ((CommunityPresenter) presenter).getUserId();
        String reviewId = popularBean.getReviewId();
        likeEvent = new LikeEvent(reviewId, flag == 1);
        LikeOrCancelLikeRequest request = new LikeOrCancelLikeRequest();
        request.setUserId(userId);
        request.setReviewId(reviewId);
        request.setFlag(flag);
        handler.sendEmptyMessage(4097);
        ((CommunityPresenter) presenter).likeOrCancelLike(request);
      }
    }
  }

  @Override public void onShareClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      PopularBean popularBean =
          ((PopularAdapter4) adapter).getItem2(((PopularAdapter4) adapter).getDataPosition(clickPosition));
      if (popularBean != null) {
        List<ReviewPicBean> reviewPicList = popularBean.getReviewPic();
        // Sharing needs no login but does need at least one picture. A post with no pictures, or
        // with a null list, does nothing.
        if (reviewPicList != null) {
          if (reviewPicList.size() > 0) {
            GoogleAnalyticsHelper.getInstance()
                .sendEvent(context, "Community", "Community", "Community - Share Tab");
            // The first picture's original image is shared, and empty post text falls back to the
            // stock share text.
            String shareImageUrl = reviewPicList.get(0).getOriginPic();
            String content = popularBean.getContent();
            if (TextUtil.isEmpty(content)) {
              content = ResourceUtil.getString2(R.string.community_share_content);
            }
            ShareDialogFragment.newBuilder(context, getFragmentManager())
                .setEventLabel("Community - Share")
                .setEventAction("Community")
                .setEventCategory("Community")
                .setType(2)
                .setTitle(getString(R.string.community_share_title))
                .setImageUrl(shareImageUrl)
                .setContent(content)
                .setUrl("https://m.store.example")
                .show();
          }
        }
      }
    }
  }

  /**
   * Opening details needs no login, unlike onReplyClick, which also requires one and asks the
   * detail screen to open the keyboard.
   */
  @Override public void onContentClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      PopularBean popularBean =
          ((PopularAdapter4) adapter).getItem2(((PopularAdapter4) adapter).getDataPosition(clickPosition));
      if (popularBean != null) {
        GoogleAnalyticsHelper.getInstance()
            .sendEvent(context, "Community", "Community", "Community - Detail Tab");
        String reviewId = popularBean.getReviewId();
        Intent detailsIntent = new Intent(context, CommunityReviewDetailActivity.class);
        detailsIntent.putExtra("REVIEW_ID", reviewId);
        startActivity(detailsIntent);
      }
    }
  }

  @Override public void onUserClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      PopularBean popularBean =
          ((PopularAdapter4) adapter).getItem2(((PopularAdapter4) adapter).getDataPosition(clickPosition));
      if (popularBean != null) {
        GoogleAnalyticsHelper.getInstance()
            .sendEvent(context, "Community", "Community", "Community - Avartar Tab");
        String userId = popularBean.getUserId();
        // Opens MyStyleActivity for the post's author, passing USER_ID. No login is needed.
        Intent intentStyle = new Intent(context, MyStyleActivity.class);
        intentStyle.putExtra("USER_ID", userId);
        startActivity(intentStyle);
      }
    }
  }

  @Override public void onReplyClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      if (!userPresenter.isLoggedIn()) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        return;
      }
      PopularBean popularBean =
          ((PopularAdapter4) adapter).getItem2(((PopularAdapter4) adapter).getDataPosition(clickPosition));
      if (popularBean != null) {
        GoogleAnalyticsHelper.getInstance()
            .sendEvent(context, "Community", "Community", "Community - Review Tab");
        String reviewId = popularBean.getReviewId();
        Intent detailsIntent = new Intent(context, CommunityReviewDetailActivity.class);
        detailsIntent.putExtra("REVIEW_ID", reviewId);
        // The keyboard=true extra is the only difference from the intent onContentClick builds.
        detailsIntent.putExtra("keyboard", true);
        startActivity(detailsIntent);
      }
    }
  }

  @Override public void showFailure(HttpResponse response) {
    handler.sendEmptyMessage(4098);
    if (response != null) {
      onFailure(response.getMessage());
      // The pending follow change is posted only when a response object came back. After a null
      // response it stays pending until the next follow click overwrites it.
      if (followEvent != null) {
        postEvent(followEvent);
        followEvent = null;
      }
    }
  }

  @Override public void showRequestError(int statusCode, String description) {
    // Shows a non-empty description. followEvent is neither posted nor cleared here.
    handler.sendEmptyMessage(4098);
    if (!TextUtil.isEmpty(description)) {
      onFailure(description);
    }
  }

  @Override public void showActionResult(HttpResponse normalResponse) {
    handler.sendEmptyMessage(4098);
    if (normalResponse != null) {
      onFailure(normalResponse.getMessage());
      // Posts and clears the pending like change, after showing the response's message through
      // onFailure.
      if (likeEvent != null) {
        postEvent(likeEvent);
        likeEvent = null;
      }
    }
  }

  @Override public void showActionError(int statusCode, String description) {
    // Shows a non-empty description, and likeEvent stays pending.
    handler.sendEmptyMessage(4098);
    if (!TextUtil.isEmpty(description)) {
      onFailure(description);
    }
  }

  @Override public void onSpinnerSelected(int sort) {
    Logger.debug("onSpinnerItemClick>>>>>>");
    // Re-selecting the current sort does nothing. A new sort is stored before loadData(17), so the
    // next request built in hasMore sends it.
    if (sortPosition != sort) {
      Logger.debug("onSpinnerItemClick>>>>>>sort=" + sortPosition + ",position=" + sort);
      sortPosition = sort;
      GoogleAnalyticsHelper.getInstance()
          .sendEvent(getContext(), "Community", "Community", "Community - Sort Tab");
      loadData(17);
    }
  }

  @Override public void showFollowActionResult(HttpResponse normalResponse) {
    handler.sendEmptyMessage(4098);
    // Shows only a non-empty message. No event is posted here.
    if (normalResponse != null) {
      if (!TextUtil.isEmpty(normalResponse.getMessage())) {
        onFailure(normalResponse.getMessage());
      }
    }
  }

  @Override public void showFollowActionError(int statusCode, String description) {
    handler.sendEmptyMessage(4098);
    if (!TextUtil.isEmpty(description)) {
      onFailure(description);
    }
  }

  @Override public void showPoints(GetAllPointsResponse pointsResponse) {
    handler.sendEmptyMessage(4098);
    if (pointsResponse != null) {
      int total = pointsResponse.getResult();
      // A balance of 0 or less shows the not-enough message instead of the dialog. With, for
      // example, 120 points the dialog opens with that total and targets this fragment with
      // pointsRequestCode, so the chosen amount can come back under that code.
      if (total > 0) {
        RewardPointDialog.Builder builder = RewardPointDialog.create(context, getFragmentManager())
            .setTotalPoints(total);
        ((RewardPointDialog.Builder) builder.setTargetFragment(PopularFragment.this, pointsRequestCode)).show();
      } else {
        showMessageResId(R.string.points_not_enough);
      }
    }
  }

  @Override public void showPointsMessage(String description) {
    handler.sendEmptyMessage(4098);
    if (!TextUtil.isEmpty(description)) {
      onFailure(description);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onFollowMessageEvent(
      CommunityFollowMessageEvent followMessageEvent) {
    Logger.debug("onFollowMessageEvent>>>>event=" + followMessageEvent);
    if (followMessageEvent != null) {
      if (adapter != null) {
        ((PopularAdapter4) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        ((PopularAdapter4) adapter)
            .setFollowed(followMessageEvent.getUserId(), followMessageEvent.isFollow());
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onLikeMessageEvent(LikeEvent likeEvent) {
    Logger.debug("onLikeMessageEvent>>>>event=" + likeEvent);
    if (likeEvent != null) {
      if (adapter != null) {
        ((PopularAdapter4) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
        ((PopularAdapter4) adapter)
            .setLiked(likeEvent.getReviewId(), likeEvent.isLiked());
      }
    }
  }

  @Subscribe public void onLoginSuccessEvent(UserUpdateEvent loginSuccessEvent) {
    Logger.debug(
        "onLoginSuccessEvent>>>>>:loginSuccessEvent:" + loginSuccessEvent.user);
    ((PopularAdapter4) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
    loadData(18);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onWriteSuccessMessageEvent(
      CommunityRefreshEvent refreshEvent) {
    Logger.debug("onFollowMessageEvent>>>>event=" + refreshEvent);
    if (refreshEvent != null) {
      loadData(18);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onLogoutEvent(
      UserLogoutEvent logoutEvent) {
    ((PopularAdapter4) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
    loadData(18);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onReplyReviewMessageEvent(
      CommunityIdEvent event) {
    // Increments the reply count for the matching post id without reloading the list.
    if (event != null) {
      ((PopularAdapter4) adapter).incrementReplyCount(event.getCommunityId());
    }
  }

  @Override
  public void onBannerClick(BannerBean data, BannerType bannerType, int position) {
    if (data != null) {
      // The cast needs the host activity to be an OldBaseActivity. Clicks with null data are
      // ignored.
      DeepLinkHandler.trackBannerClick((OldBaseActivity) getActivity(), bannerType, "CommunityBanner", position, data);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onNetworkConnectionEvent(NetworkStatus networkStatus) {
    if (networkStatus != null) {
      // Reloads only when the connection has come back and isContentState() is true.
      if (networkStatus.connected && isContentState()) {
        loadData(18);
      }
    }
  }
}
