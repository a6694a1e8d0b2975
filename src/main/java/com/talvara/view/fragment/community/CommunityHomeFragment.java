/*
 * Shows a two-tab community screen: a popular tab at index 0 and a faves tab at index 1, in a
 * ViewPager linked to a TabLayout. It also drives an optional ToggleView supplied by the host
 * context. The toggle is switched on only when the faves tab is shown, that fragment is neither
 * loading nor showing content, and the device is online. Showing the faves tab while logged out
 * opens the login screen, and a login that does not return OK sends the pager back to the popular
 * tab. Main-thread EventBus handlers react to logout, login, post-writing, per-tab data and
 * network events. The shared currentPosition field decides which of these handlers act.
 */
package com.talvara.view.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvatec.library.adapter.ChannelPagerAdapter;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.event.community.CommunityHomeDataEvent;
import com.talvara.event.community.CommunityRefreshEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.ToggleView;
import com.talvara.view.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc:社区主页Fragment
 */
public class CommunityHomeFragment extends BaseFragment<UserPresenter, Void> {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ChannelPagerAdapter pagerAdapter;

    /**
     * Order of this list defines the tab indices: popularFragment is index 0 and favesFragment is
     * index 1, which isFavesTab and the switch in onPageSelected depend on.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private View networkInterruptionView;

    private PopularFragment popularFragment;
    private FavesFragment favesFragment;
    /**
     * Set only when the host context implements ToggleView, so every use below is null-guarded.
     */
    private ToggleView scrollListener;
    /**
     * Stays -1 until onPageSelected first runs, so isFavesTab(-1) is false and updateLoadingState
     * switches the toggle off; it also matches no CommunityHomeDataEvent position until then.
     */
    private int currentPosition = -1;
    /**
     * Request code for the LoginActivity launch; onActivityResult compares against it to recognise
     * that result.
     */
    final int loginRequestCode = 4370;

    @Override public int getLayoutId() {
        return R.layout.fragment_community_home;
    }

    @Override public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves scrollListener null, which disables all toggle updates.
        if (context instanceof ToggleView) {
            scrollListener = (ToggleView) context;
        }
    }

    @Override public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        //设置标题名称
        if (hostActivity != null && getUserVisibleHint()) hostActivity.setTitleResId(R.string.text_community);
        GoogleAnalyticsHelper.getInstance().sendScreenView(context,
                ResourceUtil.getString(R.string.screen_name_community), (String) null);
        FirebaseEventLogger.builderForContext(context)
                .setScreenName(ResourceUtil.getString(R.string.screen_name_community))
                .setScreenClass(ResourceUtil.getString(R.string.screen_name_community))
                .buildScreen();
    }

    @Override public void onViewReady(View rootView, Bundle savedInstanceState) {
        super.onViewReady(rootView, savedInstanceState);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.viewpager);
        //网络中断布局
        networkInterruptionView = findView(R.id.tv_net_work_interruption);
        // Sets the initial visibility from the current connection state; onNetworkConnectionEvent
        // updates it afterwards.
        networkInterruptionView.setVisibility(NetworkUtil.isNetworkConnected()?View.GONE:View.VISIBLE);
        networkInterruptionView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        Logger.debug("LockCommunity>>doCreateView");
        // After recreation, the child FragmentManager has already restored the pager's children.
        // They are matched by class name and reused, so the adapter gets the restored instances
        // rather than new ones.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && PopularFragment.class.getName().equals(fragment.getClass().getName())) {
                    popularFragment = (PopularFragment) fragment;
                } else if (fragment != null && FavesFragment.class.getName().equals(fragment.getClass().getName())) {
                    favesFragment = (FavesFragment) fragment;
                }
            }
        }
        if (popularFragment == null) {
            popularFragment = new PopularFragment();
        }
        if (favesFragment == null) {
            favesFragment = new FavesFragment();
        }
        // Clearing first keeps exactly two entries when the view is built again, since this list
        // is a field that outlives the view.
        fragments.clear();
        fragments.add(popularFragment);
        fragments.add(favesFragment);
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Whenever the reported page is the faves tab and the user is logged out, login is
                // launched and the toggle logic is skipped.
                if (isFavesTab(position) && !presenter.isLoggedIn()) {
                    startActivityForResult(new Intent(context, LoginActivity.class), loginRequestCode);
                    return;
                }
                // Both offsets are zero only when the pager rests exactly on the page, so the
                // toggle is evaluated on settled faves pages only.
                if (isFavesTab(position) && (positionOffset == 0 && positionOffsetPixels == 0)) {
                    // Example: favesFragment is not loading, has no content, the listener exists
                    // and the network is up, so the toggle turns on. If any one of these fails, it
                    // turns off.
                    if (favesFragment != null && !favesFragment.isLoadingData()
                            && !favesFragment.isContentState() && scrollListener != null && NetworkUtil.isNetworkConnected()) {
                        Logger.debug("LockCommunity>>favesFragment.isLoadingData():" + favesFragment.isLoadingData()
                                + ",favesFragment.hasData():" + favesFragment.isContentState());
                        scrollListener.setToggled(true);
                    } else {
                        if (scrollListener != null) scrollListener.setToggled(false);
                    }
                } else {
                    if (scrollListener != null) scrollListener.setToggled(false);
                }
            }

            @Override public void onPageSelected(int position) {
                Logger.debug("onPageSelected>>>>>>>position:" + position);
                // Stored here so that later events and updateLoadingState know which tab is
                // showing.
                currentPosition = position;
                // Each tab sends a Google Analytics event and an AppsFlyer post-view event with
                // its own label.
                switch (position) {
                    case 0:
                        Logger.debug("LockCommunity>>GA事件：Community - Popular Tab");
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community",
                                "Community - Popular Tab");
                        sendPostViewEvent("Community - Popular");
                        break;
                    case 1:
                        Logger.debug("LockCommunity>>GA事件：Community - Faves Tab");
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community",
                                "Community - Faves Tab");
                        sendPostViewEvent("Community - Faves");
                        break;
                    default:
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login returns to the popular tab; a successful login leaves the
        // faves tab in place.
        if (requestCode == loginRequestCode && resultCode != Activity.RESULT_OK) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    //写社区成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteSuccessMessageEvent(CommunityRefreshEvent event){
        Logger.debug("onFollowMessageEvent>>>>event=" + event);
        if (event == null) return;
        // After a post is written, jumps to the popular tab unless it is already selected.
        if (currentPosition!=0)viewPager.setCurrentItem(0);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(UserLogoutEvent event) {
        // After logout, the faves tab is no longer usable, so the pager returns to the popular
        // tab.
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityHomeDataEvent event) {
        Logger.debug("onMessageEvent>>>>event=" + event);
        if (event == null) return;
        // Events for a tab that is not selected are dropped. For example, an event with position 1
        // while currentPosition is 0 changes nothing.
        if (currentPosition != event.getPosition()) return;
        // The toggle turns on only while attached and when the event reports no data for the
        // selected tab.
        if (!isDetached() && !event.isHasData()) {
            Logger.debug("LockCommunity>>favesFragment.isLoadingData():" + favesFragment.isLoadingData()
                    + ",favesFragment.hasData():" + favesFragment.isContentState());
            Logger.debug("LockCommunity>>isDetached:" + isDetached() + ",event.isHasData():" + event.isHasData());
            if (scrollListener != null) scrollListener.setToggled(true);
        } else {
            if (scrollListener != null) scrollListener.setToggled(false);
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding always switches the toggle off; showing restores the title and re-evaluates the
        // toggle for the current tab.
        if (hidden) {
            if (scrollListener != null) scrollListener.setToggled(false);
        } else {
            if (hostActivity != null) {
                //设置标题名称
                hostActivity.setTitleResId(R.string.text_community);
            }
            updateLoadingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(UserUpdateEvent event) {
        // Moves to the popular tab before re-evaluating the toggle; updateLoadingState runs only
        // for a non-null event.
        viewPager.setCurrentItem(0);
        if (event != null) {
            updateLoadingState();
        }
    }

    /**
     * Uses the same condition as the settled-page branch of onPageScrolled, but relies on
     * currentPosition instead of a scroll callback. It does nothing when there is no listener.
     */
    private void updateLoadingState() {
        if (scrollListener != null) {
            if (isFavesTab(currentPosition)
                    && (favesFragment != null && !favesFragment.isLoadingData()
                    && !favesFragment.isContentState()) && NetworkUtil.isNetworkConnected()) {
                Logger.debug("LockCommunity>>favesFragment.isLoadingData():" + favesFragment.isLoadingData()
                        + ",favesFragment.hasData():" + favesFragment.isContentState());
                scrollListener.setToggled(true);
            } else {
                scrollListener.setToggled(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus status){
        // A connected status hides the interruption banner and a disconnected one shows it. The
        // banner stays unchanged until the view exists.
        if (status != null && networkInterruptionView != null) networkInterruptionView.setVisibility(status.connected ? View.GONE:View.VISIBLE);
    }

    /**
     * 发送事件：打开Popular/Faves tab
     */
    private void sendPostViewEvent(String content){
        // The content value is the tab label passed in, for example "Community - Faves".
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content_type",content);
        AppsFlyerHelper.getInstance().trackEvent(context, "af_post_view", eventValues);
    }

    /**
     * Index 1 is the faves tab because favesFragment is added second to the pager list.
     */
    private boolean isFavesTab(int position) {
        return position == 1;
    }

}
