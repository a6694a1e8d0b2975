/*
 * Hosts the login and register forms as two tabs of a ViewPager and closes with a result for the
 * caller. The start tab comes from the "tabIndex" extra, the close button logs an event and
 * cancels, and activity results go to whichever tab is showing. A UserUpdateEvent from the event
 * bus ends the screen, first sending users with no sex chosen to SexSelectActivity.
 */
package com.talvara.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenvatec.library.adapter.FragmentTabAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.activity.base.OldBaseToolbarActivity;
import com.talvara.R;
import com.talvara.bean.user.UserBean;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.view.activity.system.SexSelectActivity;
import com.talvara.view.fragment.user.LoginFragment;
import com.talvara.view.fragment.user.RegisterFragment;
import com.talvara.view.fragment.user.ThirdLoginFragment;
import com.talvara.view.widget.SlidingTabLayout;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends OldBaseToolbarActivity implements ThirdLoginFragment.LoginListener {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ImageView backButton;


    @Override
    public void onInitialized() {

    }

    /**
     * The login and register tabs call this when one of their fields takes focus; the screen has
     * nothing to collapse or hide for it.
     */
    @Override
    public void onSignInRequired() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString(R.string.screen_name_login))
                .setScreenClass(ResourceUtil.getString(R.string.screen_name_login))
                .buildScreen();
        tabLayout = (SlidingTabLayout) findViewById(R.id.tlUserLogin);
        viewPager = (ViewPager) findViewById(R.id.vpUserLogin);
        backButton = (ImageView) findViewById(R.id.iv_login_back);
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(loginFragment);
        adapter.addFragment(registerFragment);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Index 0 is login and 1 is register, matching the addFragment order. When getTabAt
        // returns null, nothing is selected and the pager stays on its default page.
        int index = getIntent().getIntExtra("tabIndex", 0);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventLogger.builderForContext(context)
                        .setClickEventName("LogIn_Close")
                        .setEventName("login_close")
                        .build();
                // Closing this way always reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the scroll progress on so the sliding tab indicator follows the swipe.
                tabLayout.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles the logged-in-user event. If the user's sex code is not "0" or "1", the sex
     * selection screen opens and no result is set; otherwise RESULT_OK is set. The screen finishes
     * either way.
     */
    @Subscribe
    public void onLoginSuccessEvent(UserUpdateEvent userLoginEvent) {
        Logger.debug("onLoginSuccessEvent>>>>>:loginSuccessEvent:" + userLoginEvent.user);
        if (userLoginEvent != null && !isSexSelected(userLoginEvent.user)) {
            startActivity(new Intent(this, SexSelectActivity.class));
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * True only for a non-null user whose sex code is "0" or "1". Null or any other code counts as
     * not selected.
     */
    public boolean isSexSelected(UserBean loginBean) {
        return loginBean != null && ("1".equals(loginBean.getSex()) || "0".equals(loginBean.getSex()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tab on screen receives the result, so a flow started from login must still be
        // on page 0 when it returns.
        if (viewPager.getCurrentItem() == 0) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            registerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_login;
    }
}
