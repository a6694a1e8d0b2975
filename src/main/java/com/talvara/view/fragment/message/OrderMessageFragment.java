/*
 * Shows the user's order and shipping messages as a paged list and lets the user open or delete
 * them. hasMore sends a page request for the order channel through UserPresenter, and the reply
 * reaches showList through onSuccess. Long-press confirms and then sends status 10 for the item.
 * The pay click opens the order detail screen with the order id and sends status 1. Both status
 * replies come back through the SimpleView callbacks, where pendingDelete decides whether a
 * message is shown; each successful reply also reloads the list and notifies MessageIndexFragment.
 */
package com.talvara.view.fragment.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.adapter.message.OrderMessageAdapter;
import com.talvara.bean.message.OrderMessageBean;
import com.talvara.bean.request.message.MessageListRequest;
import com.talvara.bean.request.message.MessageStatusRequest;
import com.talvara.bean.response.message.OrderMessageListResponse;
import com.talvara.event.MessageCountEvent;
import com.talvara.moudel.order.OrderDetailNewActivity;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.simple.SimpleView;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

public class OrderMessageFragment extends BaseListFragment implements
        BaseRecyclerAdapter.OnItemLongClickListener, OrderMessageAdapter.OrderClickListener, SimpleView {
    /**
     * Used as the MessageCountEvent tag; MessageIndexFragment refetches on events whose tag
     * differs from its own class name.
     */
    private final String className = getClass().getName();
    /**
     * Set true when a delete is confirmed and cleared by either click callback; it controls only
     * whether status replies are shown to the user.
     */
    boolean pendingDelete = false;

    @NonNull
    @Override
    public OrderMessageAdapter getAdapter() {
        return new OrderMessageAdapter(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new SpacingItemDecoration(true, true, 0, 0);
    }

    /**
     * Always requests the page at pageIndex and returns true; the data arrives through onSuccess.
     */
    @Override
    public boolean hasMore() {
        MessageListRequest messageListRequest = new MessageListRequest();
        messageListRequest.setUser_id(((UserPresenter) presenter).getUserId());
        messageListRequest.setChannel("order_and_shipping");
        messageListRequest.setPage(pageIndex);
        messageListRequest.setPageSize(pageSize);
        ((UserPresenter) presenter).loadOrderMessages(messageListRequest);
        return true;
    }

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        // After the base setup, makes this fragment the presenter's SimpleView and registers it as
        // the order-click and long-press listener, so taps arrive through onPayClick and
        // onPushClick.
        super.initLoadingDialog(savedInstanceState);
        ((UserPresenter) presenter).setSimpleView(this);
        ((OrderMessageAdapter) adapter).setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) null);
        ((OrderMessageAdapter) adapter).setOrderClickListener(this);
        ((OrderMessageAdapter) adapter).setOnItemLongClickListener(this);
        setRootBackgroundColor(ResourceUtil.getColor2(R.color.white));
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
    }

    public void showList(OrderMessageListResponse response) {
        // A null response passes null to setData rather than an empty list.
        List<OrderMessageBean> newData = null;
        if (response != null) {
            newData = response.getResult();
        }
        setData(newData);
    }

    @Override
    public void onSuccess(Object data) {
        // A reply of any type other than OrderMessageListResponse would throw ClassCastException
        // here.
        showList((OrderMessageListResponse) data);
    }

    @Override
    public void onError2(int code, String error) {
        // Only marks the load as failed; the error code and text are dropped.
        onLoadFailure();
    }

    @Override
    public String formatPrice(double price) {
        return ((UserPresenter) presenter).formatPrice(price);
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // If no item is found at the position, the dialog still opens, and confirming it then
        // sends nothing.
        final OrderMessageBean messageModel = ((OrderMessageAdapter) adapter).getItem2(position);
        new AlertDialog.Builder(context).
                setMessage(R.string.tips_delete_message).
                setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item was looked up by the long-pressed position when the dialog was
                        // opened. A null item sends nothing.
                        if (messageModel != null) {
                            // Marked before the request so that the later reply is reported as a
                            // delete result.
                            pendingDelete = true;
                            String MessageId = messageModel.getMessage_id();
                            MessageStatusRequest request = new MessageStatusRequest();
                            request.setMessage_id(MessageId);
                            request.setUser_id(((UserPresenter) presenter).getUserId());
                            // Status 10 comes only from this delete path; onPayClick sends 1.
                            request.setStatus(10);
                            // Whichever SimpleView callback answers hides this loading indicator.
                            OrderMessageFragment.this.showLoading();
                            ((UserPresenter) presenter).updateMessageStatus(request);
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create().show();
        return true;
    }

    @Override
    public void showSimpleResult(HttpResponse response) {
        hideLoading();
        // Only a delete shows the server's message; a pay-click read update passes silently.
        if (pendingDelete) {
            onFailure(response.message);
        }
        // Reloads the list and posts the count event after every successful status update, whether
        // it came from a delete or from a pay click.
        loadData(18);
        // The tag is this class name, so MessageIndexFragment refetches its counts in response.
        postEvent(new MessageCountEvent(-1, className));
    }

    @Override
    public void showSimpleError(int code, String error) {
        hideLoading();
        // Errors after a pay click are not shown; only errors after a delete are.
        if (pendingDelete) {
            onFailure(error);
        }
    }

    @Override
    public void onPayClick(OrderMessageBean model) {
        // Clears the delete flag so the read-status reply below is not shown.
        pendingDelete = false;

        if (model != null) {
            Intent intent = new Intent(context, OrderDetailNewActivity.class);
            // The detail screen receives the order id under the ORDER_ID extra key.
            intent.putExtra("ORDER_ID", model.getOrder_id());
            // The screen opens before the status request is sent, without waiting for the reply.
            startActivity(intent);

            //设置消息为已读
            MessageStatusRequest request = new MessageStatusRequest();
            request.setMessage_id(model.getMessage_id());
            request.setUser_id(((UserPresenter) presenter).getUserId());
            request.setStatus(1);
            ((UserPresenter) presenter).updateMessageStatus(request);
        }
    }

    @Override
    public void onPushClick(OrderMessageBean model) {
        // Only clears the delete flag; no screen is opened and no request is sent.
        pendingDelete = false;
    }
}
