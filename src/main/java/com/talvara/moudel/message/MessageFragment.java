/*
 * Shows the message-center list of bubble items without fetching data itself. loadMessages asks
 * MessageManager to load, and results return as event-bus events: MessageListEvent replaces the
 * list, and CountEvent switches to the error state. Loads start on view creation, every onResume,
 * pull-to-refresh, the retry button and reconnection. openDetail starts MessageListDetailActivity
 * with a bubble's type and title.
 */
package com.talvara.moudel.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.view.contract.MessageView;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.base.StateLayout;
import com.talvara.bean.message.MessageCenter;
import com.talvara.event.message.CountEvent;
import com.talvara.event.message.MessageListEvent;
import com.talvara.moudel.message.adapter.BubbleItem;
import com.talvara.moudel.message.adapter.BubbleMessageAdapter;
import com.talvara.remote.session.MessageManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 消息中心
 */
public class MessageFragment extends BaseFragment2 {

    /**
     * Set in onAttach only when the host implements MessageView. While it is null, onHiddenChanged
     * skips the title update.
     */
    protected MessageView callback;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) return;
        if (context instanceof MessageView) {
            this.callback = (MessageView) context;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    private List<BubbleItem> messages = new ArrayList<BubbleItem>();
    private BubbleMessageAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.color_f7f7f7));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same list instance that onMessageEvent clears and refills.
        adapter = new BubbleMessageAdapter(messages,this);
        recyclerView.setAdapter(adapter);
        statusView.showLoading();
        // onResume also calls loadMessages, so the first display of the fragment requests two
        // loads.
        loadMessages();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                statusView.showLoading();
                loadMessages();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && callback!=null) {
            callback.setTitleResId(R.string.text_message);
        }
    }

    private void loadMessages() {
        // The result arrives later as an event rather than a return value, so the event handlers
        // stop the spinner. Exceptions from MessageManager are printed and swallowed.
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            statusView.showState(StateLayout.STATE_ONLINE);
            try {
                MessageManager.getInstance().loadMessages(getContext(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline, existing bubbles stay behind a network hint. An empty list shows the
            // error state instead.
            if (messages.size()>0) {
                statusView.showNetworkHint();
            } else {
                statusView.showError();
            }
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageListEvent messageEvent) {
        try {
            List<BubbleItem> list = messageEvent.messages;
            if (messages != null && statusView != null && adapter != null && refreshLayout != null) {
                messages.clear();
                if (list != null && list.size() > 0) {
                    statusView.showContent();
                    messages.addAll(list);
                } else {
                    statusView.showEmpty();
                }
                adapter.setNewData(messages);
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageErrorEvent(CountEvent messageEvent) {
        try {
            if (messageEvent != null && statusView != null && refreshLayout != null) {
                int errorCode = messageEvent.count;
                statusView.showError();
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus event) {
        // Only a connected status reloads; a disconnect event is ignored.
        if (event != null && event.connected) {
            statusView.showLoading();
            loadMessages();
        }
    }

    /**
     * A null bubble is ignored. The extra keys must match the ones MessageListDetailActivity
     * reads.
     */
    public void openDetail(MessageCenter.Bubble bubble) {
        if (bubble != null) {
            try {
                Intent intent = new Intent(getContext(), MessageListDetailActivity.class);
                intent.putExtra("message_type", bubble.type);
                intent.putExtra("message_title", bubble.title);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
