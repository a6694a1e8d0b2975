/*
 * Lists suggested users page by page and lets the logged-in user follow or unfollow each one.
 * hasMore sends a 15-item page request through CommunityPresenter, and showSuggestedUsers or
 * showSuggestedError receives the outcome. onFollowClick records the clicked row in
 * selectedPosition before asking the presenter to follow or unfollow. showFailure later flips that
 * row's follow flag and redraws it.
 */
package com.talvara.view.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.goods.FollowActionListener;
import com.talvara.adapter.community.SuggestedUserAdapter;
import com.talvara.bean.community.SuggestedUserBean;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.request.community.SuggestedUsersRequest;
import com.talvara.bean.response.community.SuggestedUsersResponse;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.SuggestedUsersView;
import com.talvara.view.fragment.base.BaseListFragment;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.TextUtil;

import java.util.List;

public class SuggestedUsersFragment extends BaseListFragment
    implements FollowActionListener, SuggestedUsersView {
  /**
   * Row of the last follow click, read by showFailure. It is -1 until the first click and is never
   * reset afterwards.
   */
  private int selectedPosition = -1;

  @Override @NonNull public Object getAdapter() {
    return newAdapter();
  }

  @Override public void initLoadingDialog(Bundle savedInstanceState) {
    super.initLoadingDialog(savedInstanceState);
    ((CommunityPresenter) presenter).attachView(this);
    ((CommunityPresenter) presenter).setSuggestedUsersView(this);
    ((SuggestedUserAdapter) adapter).setCurrentUserId(((CommunityPresenter) presenter).getUserId());
    ((SuggestedUserAdapter) adapter).setFollowListener(this);
  }

  @Override public void initViews() {
    MyApplication.getFragmentComponent(this).inject(this);
  }

  @Override public RecyclerView.LayoutManager getLayoutManager() {
    return new LinearLayoutManager(context);
  }

  @Override public RecyclerView.ItemDecoration getItemDecoration() {
    // Builds a new vertical divider on each call.
    return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
  }

  @NonNull public SuggestedUserAdapter newAdapter() {
    return new SuggestedUserAdapter(context);
  }

  @Override public boolean hasMore() {
    SuggestedUsersRequest request = new SuggestedUsersRequest();
    request.setPage(pageIndex);
    // The page size is fixed at 15 rather than taken from the inherited pageSize.
    request.setPageSize(15);
    // getUserId must return a decimal number. Long.parseLong throws NumberFormatException for
    // anything else, including null.
    request.setLoginUserId(Long.parseLong(((CommunityPresenter) presenter).getUserId()));
    ((CommunityPresenter) presenter).loadSuggestedUsers(request);
    return true;
  }

  @Override public void showSuggestedUsers(SuggestedUsersResponse suggestedUsersResponse) {
    Logger.debug("getSuggestedUsersSuccess.");
    List<SuggestedUserBean> suggestedUserBeans = null;
    // totalPages is updated only for a non-null response. A null response keeps the old count and
    // passes null rows to setData.
    if (suggestedUsersResponse != null) {
      suggestedUserBeans = suggestedUsersResponse.getResult();
      totalPages = suggestedUsersResponse.getPageCount();
    }
    setData(suggestedUserBeans);
  }

  @Override public void showSuggestedError(int errorCode, String errorMsg) {
    Logger.debug(
        "getSuggestedUsersFailure -> statusCode = " + errorCode + " ,message = " + errorMsg);
    // The error code and message are only logged, then onLoadFailure runs.
    onLoadFailure();
  }

  @Override public void showFailure(HttpResponse httpResponse) {
    hideLoading();
    if (httpResponse != null) {
      onFailure(httpResponse.getMessage());
      // Flips isFollow on the row from the last follow click and redraws that row: 1 becomes 0,
      // and any other value becomes 1.
      if (selectedPosition != -1) {
        SuggestedUserBean suggestedUserBean = ((SuggestedUserAdapter) adapter).getItem2(selectedPosition);
        suggestedUserBean.setIsFollow(suggestedUserBean.getIsFollow() == 1 ? 0 : 1);
        ((SuggestedUserAdapter) adapter).setItem(selectedPosition, suggestedUserBean);
        ((SuggestedUserAdapter) adapter).notifyItemChanged(selectedPosition);
      }
    }
  }

  @Override public void showRequestError(int statusCode, String description) {
    hideLoading();
    if (!TextUtil.isEmpty(description)) {
      onFailure(description);
    }
  }

  @Override public void onFollowClick(int clickPosition) {
    if (NetworkUtil.checkNetwork(this, true)){
      if (!((CommunityPresenter) presenter).isLoggedIn()) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        return;
      }
      // Stored before the item lookup, so showFailure targets this row. clickPosition is used
      // directly as the data index.
      selectedPosition = clickPosition;
      SuggestedUserBean suggestedUserBean = ((SuggestedUserAdapter) adapter).getItem2(clickPosition);
      if (suggestedUserBean != null) {
        // Flag 0 unfollows a user whose isFollow is 1; any other value sends flag 1 to follow.
        int flag = suggestedUserBean.getIsFollow() == 1 ? 0 : 1;
        String userId = ((CommunityPresenter) presenter).getUserId();
        String followUserId = suggestedUserBean.getUser_id();
        FollowAndFollowingRequest request = new FollowAndFollowingRequest();
        request.setUserId(userId);
        request.setFollowedUserId(followUserId);
        request.setFlag(flag);
        showLoading();
        ((CommunityPresenter) presenter).followOrUnfollow(request);
      }
    }else {
      // Runs whenever checkNetwork returns false.
      showMessageResId(R.string.text_network_require);
    }
  }
}
