/*
 * Sets up the community home screen by giving the base activity its layout, a
 * CommunityHomeFragment and the fragment container id, then adds a toolbar avatar and a floating
 * write button. The avatar reaches MyStyleActivity by two routes, a toolbar menu callback and a
 * direct click, and both follow the same gate: the network check must pass, then logged-in users
 * get MyStyleActivity with their user id and everyone else gets LoginActivity. The avatar view
 * exists only after onCreateOptionsMenu has run, so the event-bus handlers that redraw it on user
 * update or logout do nothing before that. setToggled shows or hides a tips label.
 */
package com.talvara.view.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.NetworkUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.user.UserBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.ToggleView;
import com.talvara.view.fragment.community.CommunityHomeFragment;
import com.talvara.view.widget.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Community首页
 */

public class CommunityHomeActivity extends OldBaseActivity<UserPresenter, Void> implements ToggleView, View.OnClickListener {

    /**
     * Set in onCreate and shown or hidden only through setToggled.
     */
    private TextView tvTouchTips;
    private FloatingActionButton fabScroll;
    /**
     * Stays null until onCreateOptionsMenu inflates the custom action view, which is why both
     * event handlers check it before use.
     */
    private CircleImageView ivMyStyle;
    private View myStyleMenuView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_community_home;
    }

    @Override
    public Fragment createFragment() {
        return new CommunityHomeFragment();
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResId(R.string.text_community);
        tvTouchTips = (TextView)findViewById(R.id.tv_touch_tips);
        fabScroll = (FloatingActionButton) findViewById(R.id.iv_scroll);
        fabScroll.setOnClickListener(this);
    }

    @Override
    public final void finishActivity() {
        finish();
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_my_style;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_my_style);
        // The action view is inflated by hand so the menu item can show a round avatar; taps on
        // its cv_my_style container go to onClick rather than through menu item handling.
        myStyleMenuView = LayoutUtil.inflate2(this, R.layout.menu_my_style);
        ivMyStyle = (CircleImageView) myStyleMenuView.findViewById(R.id.ib_my_style);
        myStyleMenuView.findViewById(R.id.cv_my_style).setOnClickListener(this);

        // Only a logged-in user has a head image to load; otherwise the layout's own image stays
        // in place.
        if (presenter.isLoggedIn()) {
            ImageLoader2.load(ivMyStyle, presenter.getHeadImage(), ImageLoader2.avatarOptions, null);
        }
        setMenuActionView(menuItem, myStyleMenuView);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The add-friends item reports itself handled whether it opens the friends screen or sends
        // a logged-out user to log in.
        if (item.getItemId() == R.id.action_add_friends) {
            if (presenter.isLoggedIn()) {
                startActivity(new Intent(context, AddMoreFriendsActivity.class));
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
            return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void injectComponent() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    /**
     * Runs on the main thread for every UserUpdateEvent, not only after a login, and reloads the
     * avatar from the event's user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(UserUpdateEvent uuEvent) {
        if (ivMyStyle != null) {
            final UserBean userBean = uuEvent.user;
            ImageLoader2.load(ivMyStyle, userBean.getAvatar(),
                    ImageLoader2.avatarOptions, null);
        }
    }

    /**
     * On logout the avatar falls back to the bundled placeholder image, so no previous user's
     * picture remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(UserLogoutEvent event) {
        if (ivMyStyle != null) {
            ivMyStyle.setImageResource(R.mipmap.ic_my_style_user_avatar);
        }
    }

    @Override
    public boolean onToolbarMenuItemClick(@IdRes final int menuItemId, @NonNull final MenuItem menuItem) {
        final int itemId = menuItemId;
        if (itemId == R.id.action_my_style) {
            // The network check comes first, so when it fails nothing opens, not even
            // LoginActivity, yet the item still counts as handled.
            if (NetworkUtil.checkNetwork(CommunityHomeActivity.this, true)) {
                if (presenter.isLoggedIn()) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(CommunityHomeActivity.this, "Community",
                            "Community", "Community - My Tab");
                    Intent intent = new Intent(CommunityHomeActivity.this, MyStyleActivity.class);
                    intent.putExtra("USER_ID", presenter.getUserId());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(CommunityHomeActivity.this, LoginActivity.class));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either the container or the image inside it can take the tap, and both follow the same
        // network-then-login gate as the toolbar route.
        if (id == R.id.cv_my_style || id == R.id.ib_my_style) {
            if (NetworkUtil.checkNetwork(CommunityHomeActivity.this, true)) {
                if (presenter.isLoggedIn()) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(CommunityHomeActivity.this, "Community",
                            "Community", "Community - My Tab");
                    Intent intent = new Intent(CommunityHomeActivity.this, MyStyleActivity.class);
                    intent.putExtra("USER_ID", presenter.getUserId());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(CommunityHomeActivity.this, LoginActivity.class));
                }
            }
        } else if (id == R.id.iv_scroll) {
            // Unlike the avatar route, the login check comes before the network check here, so a
            // logged-out user is sent to LoginActivity even when offline.
            if (presenter.isLoggedIn()) {
                if (NetworkUtil.checkNetwork(context, true)) {
                    Intent newActivity = new Intent(context, CommunityWriteReviewActivity.class);
                    startActivity(newActivity);
                }
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    @Override
    public void setToggled(boolean toggled) {
        // A null check protects against calls that arrive before onCreate has looked up the label.
        if (tvTouchTips != null) {
            if (toggled) {
                tvTouchTips.setVisibility(View.VISIBLE);
            } else {
                tvTouchTips.setVisibility(View.GONE);
            }
        }
    }
}
