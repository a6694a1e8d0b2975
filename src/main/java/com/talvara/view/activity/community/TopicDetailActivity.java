/*
 * Shows one community topic: cover image, title, join count and description, with two post tabs
 * below and a button to post under the topic. onCreate registers this as the presenter's topic
 * view, shows the loading view and requests the topic whose id is in the extras. showTopicDetail
 * or showTopicDetailError then fills the screen and hides loading. onClick handles the join button
 * and the more toggle, relying on topic and contentExpandState as set by showTopicDetail.
 */
package com.talvara.view.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.adapter.TabPagerAdapter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.community.TopicDetailBean;
import com.talvara.bean.request.community.TopicDetailRequest;
import com.talvara.config.image.ImageLoader2;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.hashtag.HashTagHelper;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.util.AppUtil;
import com.talvara.util.TextViewStyler;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.TopicDetailView;
import com.talvara.view.fragment.community.TopicPostsFragment;

public final class TopicDetailActivity extends OldBaseActivity<CommunityPresenter, Void> implements View.OnClickListener, TopicDetailView {

    private ImageView imageView;
    private ImageView joinButton;
    private TextView titleView;
    private TextView contentView;
    private TextView moreView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView joinCountView;
    private String topicId;
    private TopicDetailBean topic;

    /**
     * Starts expanded (2) and becomes collapsed (1) only when showTopicDetail finds more than four
     * lines; onClick then flips between the two values.
     */
    private int contentExpandState = 2; //1为收缩状态，2为展开状态

    @Override
    public void attachPresenter() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadTopicDetail so the presenter can deliver its result to this view.
        presenter.setTopicDetailView(this);
        topicId = getBundle().getString("topicId");
        imageView = (ImageView) findViewById(R.id.iv_image);
        joinButton = (ImageView) findViewById(R.id.civ_join_in);
        titleView = (TextView) findViewById(R.id.tv_topic_title);
        contentView = (TextView) findViewById(R.id.tv_topic_content);
        moreView = (TextView) findViewById(R.id.tv_content_more);
        joinCountView = (TextView) findViewById(R.id.tv_join_numbers);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        joinButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        showLoading();
        loadTopicDetail();

        FirebaseEventLogger
                .builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_community_topic_detail))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_community_topic_detail))
                .buildScreen();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_community_topic_detail;
    }

    private void loadTopicDetail() {
        TopicDetailRequest request = new TopicDetailRequest();
        // The string id from the extras is sent as an int via NumberUtil.toInt.
        request.setTopic_id(NumberUtil.toInt(topicId));
        request.setApp_type("1");
        presenter.loadTopicDetail(request);
    }

    @Override
    public void showTopicDetail(TopicDetailBean data) {
        // A null result leaves the screen empty apart from hiding the loading view.
        if (data != null) {
            topic = data;
            //加载封面图片
            ImageLoader2.load(imageView, data.getAndroid_detailpic(), ImageLoader2.roundedOptions, new ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // A loaded cover fills and crops the view; a failed load switches to fitting
                    // the image whole instead.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadFailed() {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
            titleView.setText(data.getTitle());
            joinCountView.setText(ResourceUtil.getString3(R.string.topic_join_in_number, data.getJoin_number()));
            TextViewStyler.applyTextStyle(contentView, new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                }
            }, false);
            // The topic label is put before the description with a space, so label "#summer" and
            // content "Show your look" read "#summer Show your look".
            contentView.setText(data.getLabel() + " " + data.getContent());
            // Text longer than four lines is collapsed to four, with the ellipsis at the start for
            // right-to-left layouts and at the end otherwise, and the more toggle is shown
            // unselected; shorter text hides the toggle.
            if (contentView.getLineCount() > 4) {
                moreView.setVisibility(View.VISIBLE);
                contentView.setMaxLines(4);
                contentView.setEllipsize(AppUtil.isRtlLayout() ? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END);
                moreView.setVisibility(View.VISIBLE);
                moreView.setSelected(false);
                contentExpandState = 1;
            } else {
                moreView.setVisibility(View.GONE);
            }

            // Each call builds a fresh adapter holding the ranking tab (type 0) and the latest tab
            // (type 1), both for this topic.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(TopicPostsFragment.newInstance(topicId, 0), getString(R.string.title_tab_ranking));
            adapter.addFragment(TopicPostsFragment.newInstance(topicId, 1), getString(R.string.title_tab_latest));
            viewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(viewPager);
            // Opens on the latest tab rather than ranking.
            viewPager.setCurrentItem(1);
        }
        hideLoading();
    }

    @Override
    public void showTopicDetailError(int errorCode, String msg) {
        // Errors only show the message; no retry is scheduled.
        showMessage(msg);
        hideLoading();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.civ_join_in) {
            // Logged-out users go to login. Otherwise the click works only once a topic has loaded
            // and has a non-empty label. That label gets a leading "#" if missing ("summer"
            // becomes "#summer") and is passed to the review writer as PUBLISH_TOPIC_TAG.
            if (!presenter.isLoggedIn()) {
                startActivity(new Intent(BaseApplication.getAppContext(), LoginActivity.class));
            } else if (topic != null) {
                String topicTag = topic.getLabel();
                if (!TextUtil.isEmpty(topicTag)) {
                    if (!topicTag.startsWith("#")) {
                        topicTag = "#" + topicTag;
                    }
                    Intent intent = new Intent(TopicDetailActivity.this, CommunityWriteReviewActivity.class);
                    intent.putExtra("PUBLISH_TOPIC_TAG", topicTag);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.tv_content_more) {
            // Expanded text is cut back to four lines with the same ellipsis rule as
            // showTopicDetail, while collapsed text gets unlimited lines; the toggle's selected
            // state follows the expanded state.
            if (contentExpandState == 2) {
                contentView.setMaxLines(4);
                contentView.setEllipsize(AppUtil.isRtlLayout() ? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END);
                contentExpandState = 1;
                moreView.setSelected(false);
            } else if (contentExpandState == 1) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentExpandState = 2;
                moreView.setSelected(true);
            }
        }
    }
}
