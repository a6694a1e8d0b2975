/*
 * Shows the message center index for a logged-in user and sends the user to the login screen
 * otherwise. hasMore requests the index through UserPresenter, and the reply reaches showList
 * through onSuccess, which fills the list and posts the unread count. A result from the login
 * screen either reloads the index or marks the load as failed. The fragment also listens for
 * MessageCountEvent on the main thread and refetches whenever the event's tag is another class's
 * name, as happens after a list fragment changes a message's status.
 */
package com.talvara.view.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.message.MessageCenterAdapter;
import com.talvara.bean.message.MessageIndexBean;
import com.talvara.bean.request.message.MessageIndexRequest;
import com.talvara.bean.response.message.MessageIndexResponse;
import com.talvara.event.MessageCountEvent;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageIndexFragment extends BaseListFragment {
    private final String className = getClass().getName();

    /**
     * True until the first fetch, and it makes that fetch go out twice: first cache-only, then
     * not.
     */
    private boolean firstLoad = true;

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        // The title is set only when the user-visible hint is true; onHiddenChanged sets it again
        // each time the fragment is shown.
        if (hostActivity != null && getUserVisibleHint()) {
            hostActivity.setTitleResId(R.string.text_message);
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        setRootBackgroundColor(ResourceUtil.getColor2(R.color.white));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && hostActivity != null) {
            hostActivity.setTitleResId(R.string.text_message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 258: returning from the login screen
        if (requestCode == 258) {
            // A cancelled or failed login leaves the list in its failed state instead of asking
            // again.
            if (resultCode == Activity.RESULT_OK) {
                loadData(17);
            } else {
                onLoadFailure();
            }
        }
    }

    @NonNull
    @Override
    public MessageCenterAdapter getAdapter() {
        return new MessageCenterAdapter(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public boolean hasMore() {
        // When logged out, this starts LoginActivity for a result and returns false;
        // onActivityResult then reloads or fails.
        if (((UserPresenter) presenter).isLoggedIn()) {
            MessageIndexRequest messageIndexRequest = new MessageIndexRequest(((UserPresenter) presenter).getUserId());


            // Trace of the first call: firstLoad is true, so a cache-only request goes out.
            // firstLoad then becomes false, and the nested hasMore sends a second request with
            // cache-only set to false. Both calls return true.
            messageIndexRequest.setOnlyReadCache(firstLoad);
            ((UserPresenter) presenter).loadMessageIndex(messageIndexRequest);

            //初始化调2次
            if (firstLoad){
                firstLoad = false;
                hasMore();
            }

            return true;
        } else {
            Intent goLogin = new Intent(context, LoginActivity.class);
            startActivityForResult(goLogin, 258);
        }
        return false;
    }

    public void showList(@NonNull MessageIndexResponse response) {
        List<MessageIndexBean> newData = null;
        if (response != null) {
            newData = response.getResult();
            // Posted with this class name as the tag, so onMessageCountChangeEvent here skips it
            // and does not refetch in a loop.
            postEvent(new MessageCountEvent(response.getUnread_msg_count(), className));
        }
        setData(newData, 1);
    }

    @Override
    public void onSuccess(@NonNull Object data) {
        showList((MessageIndexResponse) data);
    }

    @Override
    public void onError2(int code, String error) {
        onLoadFailure();
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onMessageCountChangeEvent(MessageCountEvent event) {
        // Tags are compared by class name, so only events from other classes trigger a refetch.
        // After the first load, that refetch is never cache-only.
        if (!className.equals(event.message)) {
            hasMore();
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onItemClicked(@NonNull View view, @NonNull Object data, int position) {
        openMessage(view, (MessageIndexBean) data, position);
    }

    public void openMessage(@NonNull View view, @NonNull MessageIndexBean messageIndexModel, int position) {
        // The target activity comes from the bean's getToClass; the click view and position are
        // not used.
        if (messageIndexModel != null) {
            Intent intent = new Intent(context, messageIndexModel.getToClass());
            startActivity(intent);
        }
    }
}
