/*
 * Shows four guide images in a swipeable pager with a dot indicator, plus two buttons. Shop now
 * closes with RESULT_OK; sign up opens LoginActivity on tab 1, and this screen closes with
 * RESULT_OK only when login returns RESULT_OK. Back exits the whole app. Page selections and image
 * taps are logged to Firebase with 1-based positions, and currentPage records the selected page
 * for the button events. In right-to-left layouts the image order is reversed and the indicator
 * starts on the last page.
 */
package com.talvara.view.activity.system;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.viewpagerindicator.CirclePageIndicator;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.util.AppUtil;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * app guide
 */
public class WelcomeGuideActivity extends OldBaseActivity implements View.OnClickListener {

    /**
     * Builds one page per image resource id. Every image gets the same fixed height, passed in by
     * the activity.
     */
    static class GuidePagerAdapter extends PagerAdapter {

        private final Context context;
        /**
         * Empty by default, so getCount is 0 until setGuideImages runs. The setter keeps the
         * caller's list itself and calls no notify, so it has to be called before the adapter is
         * attached.
         */
        private List<Integer> guideImages = new ArrayList<>();
        final int imageHeight;

        public GuidePagerAdapter(Context context, int height) {
            this.context = context;
            this.imageHeight = height;
        }

        public void setGuideImages(List<Integer> listGuide) {
            guideImages = listGuide;
        }

        @Override
        public int getCount() {
            return guideImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so the page key and the
            // view are the same object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int guidePosition) {
            View view = LayoutUtil.inflate(context, container, R.layout.item_welcome_guide);
            ImageView guideImage = (ImageView) view.findViewById(R.id.iv_guide_log);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
            guideImage.setLayoutParams(params);
            guideImage.setImageResource(guideImages.get(guidePosition));
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logged position is 1-based, so the first page reports 1.
                    int clickBannerPosition=guidePosition+1;
                    Logger.info("FA,引导图事件,clickBannerPosition:"+clickBannerPosition);
                    FirebaseEventLogger.builderForContext(context).setGuidePosition(clickBannerPosition).setEventName("click_guide_photo").build();
                }
            });
            // The view is added to the container and returned as the key; destroyItem removes that
            // same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Request code 0x111, which is 273, used to match the login result in onActivityResult.
     */
    final int loginRequestCode = 0x111;

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private GuidePagerAdapter guideAdapter;
    private Button shopNowButton;
    private Button signUpButton;

    /**
     * The pager's 0-based position, 0 until a page is selected; button events log it as
     * "Start_Guide_" plus that number.
     */
    private int currentPage;
    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 19 and up, the status bar is made translucent; the flags are added before
        // super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    );
        }
        super.onCreate(savedInstanceState);

        GoogleAnalyticsHelper.getInstance().sendScreenView(this,ResourceUtil.getString(R.string.screen_name_welcome_guide), (String) null);
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString(R.string.screen_name_welcome_guide)).setScreenClass
                (ResourceUtil.getString(R.string.screen_name_welcome_guide)).buildScreen();
        viewPager = (ViewPager) findViewById(R.id.vp_welcome_banner);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        shopNowButton = (Button) findViewById(R.id.btn_welcome_guide_shop_now);
        signUpButton = (Button) findViewById(R.id.btn_welcome_guide_sign_up);

        signUpButton.setOnClickListener(this);
        shopNowButton.setOnClickListener(this);

        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.guide_0);
        list.add(R.mipmap.guide_1);
        list.add(R.mipmap.guide_2);
        list.add(R.mipmap.guide_3);
        // In right-to-left layouts the list becomes guide_3 to guide_0, so guide_0 sits at the
        // last index.
        if (AppUtil.isRtlLayout()) {
            Collections.reverse(list);
        }

        // The height is the screen width divided by 0.72, truncated; for example, 1080 px wide
        // gives 1500 px. The same height goes to the adapter so each image fills the pager.
        int height = (int) (ScreenUtil.getScreenWidth() / 0.72f);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,height));
        guideAdapter = new GuidePagerAdapter(this, height);
        guideAdapter.setGuideImages(list);
        viewPager.setAdapter(guideAdapter);
        pageIndicator.setViewPager(viewPager);
        // For RTL this is index 3 of the four images, where guide_0 now sits.
        pageIndicator.setCurrentItem(AppUtil.isRtlLayout() ? list.size() - 1 : 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage=position;
                // Logs the newly selected page as 1-based, matching the image tap events.
                FirebaseEventLogger.builderForContext(getBaseContext()).setEventName("start_guide_photo").putExtra("guide_click_position",position+1).build();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_welcome_guide_shop_now:
                // Tells the caller the guide ended normally before closing.
                setResult(RESULT_OK);
                FirebaseEventLogger.builderForContext(context).setClickEventName("Start_Guide_"+currentPage).setEventName("select_content").build();
                finish();
                break;
            case R.id.btn_welcome_guide_sign_up:
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("tabIndex", 1);
                // This screen stays open under LoginActivity; the outcome is handled in
                // onActivityResult.
                startActivityForResult(intent, loginRequestCode);
                FirebaseEventLogger.builderForContext(context).setClickEventName("Start_Guide_"+currentPage).setEventName("select_content").build();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits the app through the application instead of just finishing this screen.
        MyApplication.getInstance().exitApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login from this request closes the guide with RESULT_OK. A cancelled
        // login leaves the guide showing.
        if (requestCode == loginRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
