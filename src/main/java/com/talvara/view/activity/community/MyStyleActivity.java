/*
 * Shows a community profile for the user in the USER_ID extra: the follow counts, avatar and
 * nickname come from the presenter, and two tabs (shows and likes) hold fragments for that user.
 * onCreate registers this as the presenter's profile view, builds the tabs and calls loadMyStyle.
 * Its answer comes back to showMyStyle, or to showMyStyleError, which retries. isMyProfile is set
 * once by comparing that id with the signed-in user, and it gates the empty-tab touch hint, the
 * analytics labels and the jump to the shows tab after a post. Event-bus events and the
 * write-review result refresh the header or the tab lists.
 */
package com.talvara.view.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.TabPagerAdapter;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.logger.Logger;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.community.MyStyleBean;
import com.talvara.bean.request.community.FollowAndFollowingListRequest;
import com.talvara.bean.request.community.MyStyleRequest;
import com.talvara.config.image.ImageLoader2;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.event.community.CommunityHomePositionEvent;
import com.talvara.event.community.CommunityRefreshEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.MyStyleView;
import com.talvara.view.fragment.community.UserLikesFragment;
import com.talvara.view.fragment.community.UserShowsFragment;
import com.talvara.view.widget.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyStyleActivity extends OldBaseActivity<CommunityPresenter, Void> implements View.OnClickListener, MyStyleView {

    private ImageView scrollHintView;
    //标签
    private TabLayout tabLayout;
    //pager控件
    private ViewPager viewPager;
    //关注按钮
    private LinearLayout followingLayout;
    //关注用户数
    private TextView followingCountView;
    //粉丝按钮
    private LinearLayout followersLayout;
    //粉丝数
    private TextView followersCountView;
    //头像
    private CircleImageView avatarView;
    //用户昵称
    private TextView nickNameView;
    //触摸提示
    private TextView touchTipsView;
    //pager适配器
    private TabPagerAdapter pagerAdapter;
    /**
     * Order matters: index 0 is the shows fragment and index 1 the likes fragment, matching the
     * page positions checked in onPageScrolled, onPageSelected and the event handlers.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    //晒货fragment
    private UserShowsFragment styleFragment;
    //喜欢fragment
    private UserLikesFragment likesFragment;
    //当前选中的标签
    private int currentPosition = 0;
    //加载用户头像配置
    private ImageLoadConfig avatarLoadConfig;
    //用户id
    private String userId;
    //是否是用户自己的个人资料
    private boolean isMyProfile = false;
    //用户信息
    private MyStyleBean myStyle;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getBundle().getString("USER_ID", "0");
        // Registered before loadMyStyle runs so the presenter's result has a view to reach.
        presenter.setProfileInfoView(this);
        // Decided once here; it does not change if the signed-in user changes later.
        isMyProfile = userId.equals(presenter.getUserId());
        avatarLoadConfig = new ImageLoadConfig.Builder()
                .setSampleSize(2)
                .setSkipCache(true)
                .setOverrideWidth(R.mipmap.ic_my_style_user_avatar)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setPriority(ImageLoadConfig.LoadPriority.HIGH)
                .build();

        GoogleAnalyticsHelper.getInstance().sendScreenView(context,
                ResourceUtil.getString2(R.string.screen_name_comunity_profile), null);

        FirebaseEventLogger
                .builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_comunity_profile))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_comunity_profile))
                .buildScreen();

        //绑定控件
        followersLayout = (LinearLayout) findViewById(R.id.ll_followers);
        followersCountView = (TextView) findViewById(R.id.tv_followers_user_count);
        avatarView = (CircleImageView) findViewById(R.id.iv_my_style_head);
        followingLayout = (LinearLayout) findViewById(R.id.ll_following);
        followingCountView = (TextView) findViewById(R.id.tv_following_user_count);
        nickNameView = (TextView) findViewById(R.id.tv_nickname);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        scrollHintView = (ImageView) findViewById(R.id.iv_scroll);
        touchTipsView = (TextView) findViewById(R.id.tv_touch_tips);

        styleFragment = UserShowsFragment.newInstance(userId);
        likesFragment = UserLikesFragment.newInstance(userId);

        fragments.add(styleFragment);
        fragments.add(likesFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The toolbar title comes from the lowercase "title" extra, with the default my-style text
        // when that is absent.
        showInfo(getPageTitle());
        followingLayout.setOnClickListener(this);
        followersLayout.setOnClickListener(this);
        //晒货
        scrollHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login. A logged-in user opens the review writer for
                // a result, with a flag for whether this is their own profile, so a successful
                // post can reload the tabs in onActivityResult.
                if (NetworkUtil.checkNetwork(MyStyleActivity.this.context, true)) {
                    if (presenter.isLoggedIn()) {
                        if (NetworkUtil.checkNetwork(context, true)) {
                            Intent intent = new Intent(context, CommunityWriteReviewActivity.class);
                            intent.putExtra("FROM_PAGE", isMyProfile);
                            startActivityForResult(intent, writeReviewRequestCode);
                        }
                    } else {
                        Intent gotoLogin = new Intent(context, LoginActivity.class);
                        startActivity(gotoLogin);
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The hint is considered only once the pager has settled on a page (zero offset)
                // and only on one's own profile. It shows when that page's fragment has finished
                // loading and has no items, for example when settled on page 1 while the likes
                // list is empty; in every other case it is hidden.
                if (isMyProfile && positionOffset == 0 && positionOffsetPixels == 0) {
                    if (position == 0 && styleFragment != null && !styleFragment.isLoadingData() && !styleFragment.hasItems()) {
                        touchTipsView.setVisibility(View.VISIBLE);
                        return;
                    } else if (position == 1 && likesFragment != null && !likesFragment.isLoadingData() && !likesFragment.hasItems()) {
                        touchTipsView.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                touchTipsView.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug("onPageSelected>>>>>>>position:" + position);
                // Records the tab so later position events can be matched against it.
                currentPosition = position;
                switch (position) {
                    case 0:
                        // The label reads "My Profile - Shows Tab" on one's own profile and "Other
                        // User's Profile - Shows Tab" otherwise; page 1 does the same for Likes.
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                (isMyProfile ? "My " : "Other User's ") + "Profile - Shows Tab");
                        break;
                    case 1:
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                                (isMyProfile ? "My " : "Other User's ") + "Profile - Likes Tab");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        loadMyStyle();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_communtiy_my_style;
    }

    /**
     * 请求用户资料
     */
    protected void loadMyStyle() {
        // Requests the profile of userId, the user this screen was opened for, who may be someone
        // other than the signed-in user.
        MyStyleRequest request = new MyStyleRequest();
        request.setUserId(userId);
        presenter.loadMyStyle(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_following: { //跳转至关注
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                        (isMyProfile ? "My " : "Other User's ") + "Profile - Following Tab");
                Intent followingIntent = new Intent(context, FollowAndFollowingListActivity.class);
                // FOLLOW_TYPE, USER_ID and TITLE are the extras FollowAndFollowingListActivity
                // reads to build its list and title; the followers branch sends the same keys.
                followingIntent.putExtra("FOLLOW_TYPE", FollowAndFollowingListRequest.FollowType.FOLLOWING);
                followingIntent.putExtra("USER_ID", userId);
                followingIntent.putExtra("TITLE", ResourceUtil.getString2(R.string.title_following));
                startActivity(followingIntent);
                break;
            }
            case R.id.ll_followers: { //跳转至粉丝
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Community", "Community - Profile",
                        (isMyProfile ? "My " : "Other User's ") + "Profile - Followers Tab");
                Intent followIntent = new Intent(context, FollowAndFollowingListActivity.class);
                followIntent.putExtra("FOLLOW_TYPE", FollowAndFollowingListRequest.FollowType.FOLLOWERS);
                followIntent.putExtra("USER_ID", userId);
                followIntent.putExtra("TITLE", ResourceUtil.getString2(R.string.title_followers));
                startActivity(followIntent);
                break;
            }
        }
    }

    @Override
    public void attachPresenter() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    private String getPageTitle() {
        String title = getBundle().getString("title");

        if (!TextUtil.isEmpty(title)) {
            return title;
        }
        return ResourceUtil.getString2(R.string.title_my_style);
    }

    @Override
    public void showMyStyle(MyStyleBean myStyle) {
        // A null profile is ignored, leaving the header as it already is.
        if (myStyle != null) {
            this.myStyle = myStyle;
            bindProfile(myStyle);
        }
    }

    private void bindProfile(MyStyleBean myStyleBean) {
        if (myStyleBean != null) {
            // Both counts pass through NumberUtil.formatCount before display.
            followingCountView.setText(NumberUtil.formatCount(myStyleBean.getFollowingCount()));
            followersCountView.setText(NumberUtil.formatCount(myStyleBean.getFollowersCount()));
            //加载头像
            ImageLoader2.load(avatarView, myStyleBean.getAvatar(), avatarLoadConfig, null);
            //昵称
            nickNameView.setText(myStyleBean.getNick_name());
        }
    }

    @Override
    public void showMyStyleError(int errorCode, String msg) {
        // The message is shown only when it is non-empty. Either way the request is repeated after
        // 5000 ms, and each further failure schedules another retry, so a lasting error keeps
        // retrying every five seconds.
        if (!TextUtil.isEmpty(msg)) {
            showMessage(msg);
        }
        //延迟5秒钟后重新请求
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadMyStyle();
            }
        }, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityHomePositionEvent event) {
        Logger.debug("onMessageEvent>>>>event=" + event);
        if (event != null) {
            // Acts only on one's own profile, and only when the event reports a visible page
            // matching the selected tab; it then shows the hint if that page has no data and hides
            // it otherwise.
            if (isMyProfile && event.isVisible() && currentPosition == event.getPosition()) {
                if (!event.isHasData()) {
                    touchTipsView.setVisibility(View.VISIBLE);
                } else {
                    touchTipsView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMessageEvent(CommunityFollowMessageEvent event) {
        Logger.debug("onFollowMessageEvent>>>>event=" + event);
        if (event != null) {
            // Any follow change reloads the profile so the following and follower counts refresh.
            loadMyStyle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteSuccessMessageEvent(CommunityRefreshEvent event) {
        Logger.debug("onFollowMessageEvent>>>>event=" + event);
        if (event != null) {
            // After a successful post on one's own profile, the pager returns to the shows tab.
            if (isMyProfile && viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Request code for the review writer started from the scroll hint; onActivityResult matches on
     * it.
     */
    private final int writeReviewRequestCode = 0x111;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the review writer reloads the two tab fragments, each with
        // loadData(18); cancelled or other results leave them as they are.
        if (requestCode == writeReviewRequestCode && resultCode == Activity.RESULT_OK) {
            if (styleFragment != null) {
                styleFragment.loadData(18);
            }

            if (likesFragment != null) {
                likesFragment.loadData(18);
            }
        }
    }
}
