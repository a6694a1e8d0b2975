/*
 * Shows a paged list of messages of one type, taken from the "message_type" argument. Pages are
 * fetched from the message API on an IO thread and applied on the main thread. Each message
 * becomes two rows: a date row and a body row whose type depends on the message's image and
 * content. A shared page counter drives paging: refresh, retry and reconnection reset it to 1,
 * load-more increments it, and a failed load-more rolls it back.
 */
package com.talvara.moudel.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.util.NetworkUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.base.StateLayout;
import com.talvara.bean.message.MessageDetailBean;
import com.talvara.moudel.message.adapter.DetailItem;
import com.talvara.moudel.message.adapter.MessageDetailAdapter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.DeepLinkHandler;
import com.fenvatec.library.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 消息详情列表
 */

public class MessageDetailFragment extends BaseFragment2 implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Opts in to event-bus delivery, which onNetworkConnectionEvent needs.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Sent as the "type" request parameter. It is set from the fragment arguments in
     * onViewCreated.
     */
    private int messageType;
    private String messageTitle;

    /**
     * The same list instance is handed to the adapter. addItems changes it in place, and the
     * result callback then notifies the adapter.
     */
    private List<DetailItem> items = new ArrayList<DetailItem>();
    private MessageDetailAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set before the view is created, or getArguments returns null and
        // this line throws. MessageListDetailActivity supplies both keys.
        messageType = getArguments().getInt("message_type");
        messageTitle = getArguments().getString("message_title");
        adapter = new MessageDetailAdapter(items, this);
        recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.color_f7f7f7));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Inflated without a parent and registered as the empty-state view that showEmpty
        // displays.
        View emptyView= View.inflate(getContext(), R.layout.empty_message,null);
        statusView.setStateView(StateLayout.STATE_EMPTY,emptyView);
        // Starting at page 1 makes addItems clear the list before adding rows.
        page = 1;
        statusView.showLoading();
        loadMessages();
        bindListeners();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadMessages();
            }
        });
        findView(R.id.tv_net_work_interruption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        findView(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                statusView.showLoading();
                loadMessages();
            }
        });
        // BaseQuickAdapter calls onLoadMoreRequested when the list scrolls near its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Sends whatever page the caller has already set: 1 for a fresh load, or the incremented value
     * for load-more.
     */
    private void loadMessages() {
        RequestParam params = new RequestParam();
        params.put("type", messageType);
        params.put("page_size",pageSize);
        params.put("page", page);
        // When offline, loaded rows are kept behind a network hint; with no rows the error state
        // shows instead. A pending load-more is undone so the same page is requested again next
        // time.
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            statusView.showState(StateLayout.STATE_ONLINE);
            ApiClient.getMessageApi().getMessageLists(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<List<MessageDetailBean>>>(getContext(),false) {
                        @Override
                        public void onResult(NetResult<List<MessageDetailBean>> value) {
                            // addItems runs before onLoadResult so rows exist before load-more
                            // state is decided. notifyDataSetChanged runs on every result, because
                            // addItems itself never notifies the adapter.
                            if (value.isSuccess()) {
                                addItems(value.result);
                                onLoadResult(adapter, value.result, false);
                            } else if (value.isAccepted()) {
                                if (page == 1) statusView.showEmpty();
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Example: if page 3 fails, page drops back to 2, so the next
                            // load-more asks for 3 again. A page-1 failure leaves page at 1 and
                            // shows the error state.
                            if (page == 1) statusView.showError();
                            else page--;
                            adapter.loadMoreFail();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Stops the pull-to-refresh spinner once the request stream completes.
                            refreshLayout.setRefreshing(false);
                        }
                    });
        } else {
            if (items.size()>0) {
                statusView.showNetworkHint();
            } else {
                statusView.showError();
            }
            if (page > 1) {
                page--;
                adapter.loadMoreFail();
            }
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The adapter parameter is ignored in favour of this.adapter, and null data leaves load-more
     * state unchanged. With pageSize 20, a 20-row page calls loadMoreComplete, while a 7-row page
     * calls loadMoreEnd(isListEnd).
     */
    @Override
    public void onLoadResult(BaseQuickAdapter adapter, List<?> datas, boolean isListEnd) {
        if (datas != null) {
            // a full page means more data may follow
            if (datas.size() == pageSize) {
                this.adapter.loadMoreComplete();
            } else {
                this.adapter.loadMoreEnd(isListEnd);
            }
        }
    }

    /**
     * For page 1 the list is cleared first, so a refresh replaces rows instead of appending. Any
     * exception is printed and swallowed, which can leave a page partly added.
     */
    private void addItems(List<MessageDetailBean> messages) {
        try {
            if (page == 1) {
                clearItems();
            }
            // An empty first page shows the empty state. An empty later page leaves the existing
            // rows visible.
            if (page==1 && (messages==null || messages.size()<=0)) statusView.showEmpty();
            if (messages != null && messages.size() > 0) {
                statusView.showContent();
                for (int i = 0; i < messages.size(); i++) {
                    MessageDetailBean bean = messages.get(i);
                    // Each message adds a type-0 row carrying its date before its body row.
                    DetailItem item = new DetailItem();
                    item.itemType = 0;
                    item.data = bean.date;
                    items.add(item);
                    // Body type: 2 when img_url is non-empty; otherwise 1 when content is
                    // non-empty and the message is not a system notification; otherwise 3. A
                    // system notification with text and no image becomes type 3.
                    if (StringUtil.isNotNullOrNull(bean.img_url)) {
                        item = new DetailItem();
                        item.itemType = 2;
                        item.data = bean;
                    } else if (StringUtil.isNotNullOrNull(bean.content) &&
                            bean.type!=MessageDetailBean.SYSTEM_NOTIFICATION) {
                        item = new DetailItem();
                        item.itemType = 1;
                        item.data = bean;
                    } else {
                        item = new DetailItem();
                        item.itemType = 3;
                        item.data = bean;
                    }
                    items.add(item);
                }
            }
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before loading; the failure paths in loadMessages roll it back.
        page++;
        loadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus event) {
        // Only a connected status triggers a reload, and it always restarts from page 1.
        if (event != null && event.connected) {
            page = 1;
            statusView.showLoading();
            loadMessages();
        }
    }

    /**
     * Null or empty URLs do nothing. Parse or deep-link exceptions are printed and swallowed.
     */
    public void openUrl(String url) {
        try {
            if (StringUtil.isNotNullOrNull(url)) {
                DeepLinkHandler.handleDeepLink(getContext(), Uri.parse(url), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearItems();
    }

    /**
     * Also used by addItems on page 1, so a reload starts from an empty list.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

}
