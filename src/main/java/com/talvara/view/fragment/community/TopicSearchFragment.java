/*
 * Reuses PopularFragment's list to show posts that match one topic label. newInstance stores the
 * label, initLoadingDialog reads it and hands it to the adapter, and hasMore sends it in a
 * TopicSearchRequest together with the page index, page size and user id.
 */
package com.talvara.view.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talvara.adapter.community.PopularAdapter4;
import com.talvara.bean.request.community.TopicSearchRequest;
import com.talvara.presenter.user.CommunityPresenter;

public class TopicSearchFragment extends PopularFragment{

    private String topicLabel;

    public static TopicSearchFragment newInstance(int directory, String label) {
        TopicSearchFragment fragment = new TopicSearchFragment();
        Bundle args = new Bundle();
        args.putInt("directory", directory);
        args.putString("topic_label", label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initLoadingDialog(@Nullable Bundle state) {
        super.initLoadingDialog(state);
        // Read after super, so the adapter already exists. The adapter must be a PopularAdapter4,
        // or the cast below throws ClassCastException.
        topicLabel = getArguments().getString("topic_label");
        ((PopularAdapter4)adapter).setTopicLabel(topicLabel);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public boolean hasMore() {
        // The user id is set on every request, even when it is empty. The method returns true
        // before the search responds.
        TopicSearchRequest request = new TopicSearchRequest();
        request.setPageSize(pageSize);
        request.setCurPage(pageIndex);
        request.setTopic_label(topicLabel);
        request.setUserId(((CommunityPresenter) presenter).getUserId());
        ((CommunityPresenter) presenter).searchTopics(request);
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

}
