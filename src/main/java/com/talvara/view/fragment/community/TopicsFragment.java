/*
 * Shows a paged list of community topics and opens a topic's detail screen when a row is tapped.
 * hasMore sends a TopicsRequest with the current page and page size. showTopics and
 * showTopicsError then feed the result into setData. Coming back from the detail screen reloads
 * the whole list.
 */
package com.talvara.view.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.community.TopicAdapter;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.bean.community.TopicBean;
import com.talvara.bean.request.community.TopicsRequest;
import com.talvara.bean.response.community.TopicsResponse;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.view.activity.community.TopicDetailActivity;
import com.talvara.view.fragment.base.BaseListFragment;
import com.talvara.view.callback.TopicsView;

import java.util.List;

public final class TopicsFragment extends BaseListFragment
        implements TopicsView {
    @NonNull
    @Override
    public Object getAdapter() {
        return newAdapter();
    }

    @Override
    public void onItemClicked(@NonNull View view, @NonNull Object item, int targetPosition) {
        openTopicDetail(view, (TopicBean) item, targetPosition);
    }

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(@Nullable Bundle state) {
        // Runs after super, so the presenter is attached with this fragment as its topics view.
        // pageSize 15 is used by every later hasMore request.
        super.initLoadingDialog(state);
        ((CommunityPresenter) presenter).attachView(this);
        ((CommunityPresenter) presenter).setTopicsView(this);
        //设置pageSize参数
        pageSize = 15;
        FirebaseEventLogger
                .builderForContext(context)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_community_topic_list))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_community_topic_list))
                .buildScreen();

    }

    @Override
    public boolean hasMore() {
        // Only the page index and size are sent, and the method returns true before the response
        // arrives.
        TopicsRequest request = new TopicsRequest();
        request.setCurPage(pageIndex);
        request.setPageSize(pageSize);
        ((CommunityPresenter) presenter).loadTopics(request);
        return true;
    }

    @NonNull
    public TopicAdapter newAdapter() {
        return new TopicAdapter(getContext());
    }

    /**
     * Sends the topic id under the topicId extra with request code 45. onActivityResult reloads
     * the list on any result.
     */
    public void openTopicDetail(@NonNull View view, @NonNull TopicBean data, int targetPosition) {
        if (data != null) { //跳到话题详情界面
            Intent intent = new Intent(getContext(), TopicDetailActivity.class);
            intent.putExtra("topicId", data.getId());
            startActivityForResult(intent, 45);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Builds a new decoration with zero spacing on each call instead of keeping one.
     */
    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        //不用间隔
        return (new SpacingItemDecoration(true, 0, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads with loadData(18) on every result, whatever the request or result code,
        // including a cancelled return.
        super.onActivityResult(requestCode, resultCode, data);
        //重新加载数据
        loadData(18);
    }

    @Override
    public void showTopics(TopicsResponse data) {
        // A null response falls back to setData(null, 1).
        List<TopicBean> topicBean = null;
        int pageCount = 1;

        if (data != null) {
            topicBean = data.getResult();
            pageCount = data.getPageCount();
        }
        setData(topicBean,pageCount);
    }

    @Override
    public void showTopicsError(int errorCode, String message) {
        // Unlike TopicPostsFragment.onError2, the message is never shown here. Code 10006 ends
        // paging with setData(null, totalPages), and any other code goes to onLoadFailure.
        if (errorCode == 10006) {
            setData(null, totalPages);
        } else {

            onLoadFailure();
        }
    }
}
