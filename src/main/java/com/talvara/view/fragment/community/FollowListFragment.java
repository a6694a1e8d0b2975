/*
 * Shows one user's following or followers list, chosen by the FollowType passed through
 * newInstance, as a paged list loaded through CommunityPresenter. initLoadingDialog reads the
 * arguments, works out whether the list belongs to the signed-in user and logs the matching screen
 * view; hasMore then requests each page, and results return through showFollowList or
 * showFollowError. Follow buttons toggle the relation and leave a CommunityFollowMessageEvent
 * tagged with TAG pending, posted from showFailure. onFollowMessageEvent uses that tag to update
 * rows in place for this screen's own changes and to reload for follows made elsewhere.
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

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.goods.FollowActionListener;
import com.talvara.adapter.community.FollowListAdapter;
import com.talvara.bean.community.FollowAndFollowingBean;
import com.talvara.bean.request.community.FollowAndFollowingListRequest;
import com.talvara.bean.request.community.FollowAndFollowingRequest;
import com.talvara.bean.response.community.FollowAndFollowingResponse;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.util.AppUtil;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.FollowListView;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注/粉丝列表Fragment
 */

public class FollowListFragment extends BaseListFragment<FollowListAdapter, FollowAndFollowingBean, CommunityPresenter, FollowAndFollowingResponse> implements FollowListView {

    /**
     * Set as the extra on follow events this fragment creates, so onFollowMessageEvent can tell
     * them apart from other screens' events.
     */
    static final String TAG = FollowListFragment.class.getCanonicalName();
    /**
     * Id of the user whose list is shown; stays "0" when there are no arguments.
     */
    private String userId = "0";
    /**
     * Null when arguments are missing, in which case each branch that tests for FOLLOWING takes
     * the followers side.
     */
    private FollowAndFollowingListRequest.FollowType followType;
    /**
     * True when the list owner is the signed-in user; selects the "My" analytics labels and the
     * empty-state text.
     */
    private boolean isMine = true;
    /**
     * Same comparison as isMine, but only made when arguments exist, otherwise it stays true;
     * passed to adapter.updateFollowState.
     */
    private boolean isOwner = true;

    @Override
    public void initViews()
    {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stores both values in the fragment arguments, which Android keeps across fragment
     * recreation, under the keys initLoadingDialog reads back.
     */
    public static FollowListFragment newInstance(@NonNull String userId, @NonNull FollowAndFollowingListRequest.FollowType followType) {
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        args.putSerializable("FOLLOW_TYPE", followType);
        FollowListFragment fragment = new FollowListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        presenter.attachView(this);
        presenter.setFollowListView(this);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("USER_ID", "0");
            followType = (FollowAndFollowingListRequest.FollowType) args.getSerializable("FOLLOW_TYPE");
            isOwner = userId.equals(presenter.getUserId());
            adapter.setFollowType(followType);
        }
        // Computed after the argument block so it is set even without arguments, comparing "0"
        // with the current user id in that case.
        isMine = userId.equals(presenter.getUserId());
        // Anything other than FOLLOWING, including a null type, is logged as the followers screen
        // to both Google Analytics and Firebase.
        if (followType == FollowAndFollowingListRequest.FollowType.FOLLOWING) {
            GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_comunity_following), (String) null);
            FirebaseEventLogger.builderForContext(context).setScreenName(ResourceUtil.getString2(R.string.screen_name_comunity_following)).setScreenClass(ResourceUtil.getString2(R.string.screen_name_comunity_following)).buildScreen();
        }
        else
        {

            GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_comunity_followers), (String) null);
            FirebaseEventLogger.builderForContext(context).setScreenName(ResourceUtil.getString2(R.string.screen_name_comunity_followers)).setScreenClass(ResourceUtil.getString2(R.string.screen_name_comunity_followers)).buildScreen();
        }
    }


    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        adapter.setOnItemClickListener(new FollowActionListener() {
            @Override
            public void onFollowClick(int position) {
                // The network is checked against the host activity; a failed check ends the tap.
                if (!NetworkUtil.checkNetwork(FollowListFragment.this.getActivity(),true)) {
                    return;
                }
                if (!presenter.isLoggedIn())
                {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else
                {
                    FollowAndFollowingBean followAndFollowingBean = adapter.getItem2(position);
                    if (followAndFollowingBean != null)
                    {
                        int oldFollowStatus = followAndFollowingBean.getIsFollow();
                        String followTypeDesc = followType== FollowAndFollowingListRequest.FollowType.FOLLOWING?"Following List":"Followers List";
                        // Example: isMine true, FOLLOWING and an old status of 1 give the label
                        // "My Following List - unfollow Tab".
                        GoogleAnalyticsHelper.getInstance().sendEvent(context,"Community","Community - "+followTypeDesc,(isMine?"My ":"Other User's")+followTypeDesc+(oldFollowStatus ==1?" - unfollow Tab":" - Follow Tab"));

                        int status = oldFollowStatus == 1 ? 0 : 1;
                        String userId = presenter.getUserId();
                        String followedUserId = followAndFollowingBean.getUserId();
                        // Tagged with TAG, so when it comes back through onFollowMessageEvent the
                        // row is updated in place and the list is not reloaded.
                        pendingFollowEvent = new CommunityFollowMessageEvent(followedUserId, status == 1,TAG);

                        FollowAndFollowingRequest request = new FollowAndFollowingRequest();
                        request.setUserId(userId);
                        request.setFollowedUserId(followedUserId);
                        request.setFlag(status);
                        // Unlike the faves screen, this request also carries the device id from
                        // AppUtil.getDeviceId.
                        request.setMach_id(AppUtil.getDeviceId(getContext()));
                        handler.sendEmptyMessage(4097);
                        presenter.followOrUnfollow(request);
                    }
                }
            }
        });
    }

    /**
     * Row tap: logs an analytics event and opens the tapped user's profile; no login is needed.
     */
    @Override
    public void onItemClicked(View view, FollowAndFollowingBean followAndFollowingBean,int position) {
        if (NetworkUtil.checkNetwork(this,true))
        {
            if (followAndFollowingBean != null)
            {
                String userId = followAndFollowingBean.getUserId();
                String followTypeDesc = followType== FollowAndFollowingListRequest.FollowType.FOLLOWING?"Following List":"Followers List";
                GoogleAnalyticsHelper.getInstance().sendEvent(context,"Community","Community - "+followTypeDesc,(isMine?"My ":"Other User's")+followTypeDesc+" - Avartar Tab");
                Intent intent = new Intent(context, MyStyleActivity.class);
                intent.putExtra("USER_ID", userId);
                startActivity(intent);
            }
        }
    }

    @Override
    public FollowListAdapter getAdapter() {
        return new FollowListAdapter(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    /**
     * Always sends a request and returns true; loginUserId is the viewer and userId the list
     * owner, so the same code serves both own and other users' lists.
     */
    @Override
    public boolean hasMore() {
        FollowAndFollowingListRequest request = new FollowAndFollowingListRequest();
        request.setPageSize(pageSize);
        request.setCurPage(pageIndex);
        request.setFollowType(followType);
        String loginUserId = presenter.getUserId();
        request.setLoginUserId(loginUserId);
        request.setUserId(userId);
        presenter.loadFollowList(request);
        return true;
    }

    /**
     * No item decoration is applied to this list.
     */
    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * A null response calls setData with no rows and a page count of 1.
     */
    @Override
    public void showFollowList(FollowAndFollowingResponse followAndFollowingResponse) {
        List<FollowAndFollowingBean> result = null;
        int totalPage = 1;
        if (followAndFollowingResponse != null) {
            result = followAndFollowingResponse.getResult();
            totalPage = followAndFollowingResponse.getPageCount();
        }
        setData(result, totalPage);
    }

    /**
     * Any message is shown first; result code 10006 then goes to setData with no rows and the
     * current totalPages, while every other code is handled as a load failure.
     */
    @Override
    public void showFollowError(int resultCode, String message) {
        if (!TextUtil.isEmpty(message)) {
            onFailure( message);
        }
        if (resultCode == 10006)
            setData(null, totalPages);
        else
            onLoadFailure();
    }

    /**
     * Posts and clears the pending follow event only on a non-null error, as FavesFragment does.
     */
    @Override
    public void showFailure(HttpResponse httpError) {
        handler.sendEmptyMessage(4098);
        if (httpError != null) {
            onFailure(httpError.getMessage());
            if(pendingFollowEvent!=null){
                postEvent(pendingFollowEvent);
                pendingFollowEvent = null;
            }
        }
    }

    @Override
    public void showRequestError(int resultCode, String message) {
        handler.sendEmptyMessage(4098);
        if (!TextUtil.isEmpty(message))
        {
            onFailure(message);
        }
    }

    /**
     * Follow event created on a button tap and waiting for showFailure; a new tap replaces it.
     */
    private CommunityFollowMessageEvent pendingFollowEvent;

    /**
     * Follows from other screens reload the list with loadData(18); this screen's own events and
     * every unfollow update matching rows using isOwner, then redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMessageEvent(CommunityFollowMessageEvent followMessageEvent) {
        Logger.debug("onFollowMessageEvent>>>>event=" + followMessageEvent);
        if (followMessageEvent != null && adapter != null) {
            if(followMessageEvent.isFollow() && !TAG.equals(followMessageEvent.getExtra())){//来自其他页面的关注信息
                loadData(18);
            }else{
                adapter.updateFollowState(followMessageEvent.getUserId(), followMessageEvent.isFollow(),isOwner);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks one of four empty texts by list type and ownership, e.g. FOLLOWING with isMine false
     * gives tips_other_following_no_data, then sets top margins from dp_40 and dp_35 and the empty
     * image.
     */
    @Override
    public View createNoDataView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.view_community_empty, null);
        TextView emptyTxt = v.findViewById(R.id.tv_empty);
        emptyTxt.setText(followType== FollowAndFollowingListRequest.FollowType.FOLLOWING? isMine?ResourceUtil.getString2(R.string.tips_my_following_no_data) : ResourceUtil.getString2(R.string.tips_other_following_no_data) : isMine?ResourceUtil.getString2(R.string.tips_my_follower_no_data):ResourceUtil.getString2(R.string.tips_other_follower_no_data));
        LinearLayout.LayoutParams  fls = (LinearLayout.LayoutParams) emptyTxt.getLayoutParams();
        fls.topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_40);
        ImageView imageView = v.findViewById(R.id.image_view);
        LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        ls.topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_35);
        imageView.setLayoutParams(ls);
        imageView.setImageResource(R.mipmap.mystyle_empty);
        return v;
    }
}
