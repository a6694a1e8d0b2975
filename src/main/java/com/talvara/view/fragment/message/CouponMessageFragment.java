/*
 * Shows the user's coupon messages as a paged list and lets the user open or delete them. hasMore
 * sends a page request for the coupon channel through the shared UserPresenter, and the reply
 * comes back through onSuccess into showList and setData. Long-press asks for confirmation and
 * then sends a status update with status 10. Tapping a coupon opens MyCouponsActivity and sends
 * status 1. Both status replies return through the SimpleView callbacks, and the pendingDelete
 * flag decides whether those callbacks show the server's message.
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
import com.talvara.adapter.message.CouponsMessageAdapter;
import com.talvara.bean.message.CouponsMessage;
import com.talvara.bean.request.message.MessageListRequest;
import com.talvara.bean.request.message.MessageStatusRequest;
import com.talvara.bean.response.message.CouponsMessageListResponse;
import com.talvara.event.MessageCountEvent;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.user.MyCouponsActivity;
import com.talvara.view.simple.SimpleView;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

public class CouponMessageFragment extends BaseListFragment implements
        BaseRecyclerAdapter.OnItemLongClickListener, CouponsMessageAdapter.CouponClickListener, SimpleView {
    /**
     * True after a delete is confirmed and false after a coupon tap, so the SimpleView callbacks
     * can tell which status update they answer. It starts false, so an error before any action is
     * silent.
     */
    private boolean pendingDelete = false;
    /**
     * Sent as the tag in MessageCountEvent; MessageIndexFragment refetches its index on any event
     * whose tag is not its own class name.
     */
    private final String className = getClass().getName();

    @NonNull
    @Override
    public CouponsMessageAdapter getAdapter() {
        return new CouponsMessageAdapter(context);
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
     * Always requests the page at pageIndex and returns true. The data arrives later through
     * onSuccess.
     */
    @Override
    public boolean hasMore() {
        MessageListRequest messageListRequest = new MessageListRequest();
        messageListRequest.setUser_id(((UserPresenter) presenter).getUserId());
        messageListRequest.setChannel("coupon");
        messageListRequest.setPage(pageIndex);
        messageListRequest.setPageSize(pageSize);
        ((UserPresenter) presenter).loadCouponsMessages(messageListRequest);
        return true;
    }

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        // After the base setup, registers this fragment as the presenter's SimpleView so
        // status-update replies come to showSimpleResult and showSimpleError, and wires the
        // long-press and click listeners on the adapter.
        super.initLoadingDialog(savedInstanceState);
        ((UserPresenter) presenter).setSimpleView(this);
        ((CouponsMessageAdapter) adapter).setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) null);
        ((CouponsMessageAdapter) adapter).setOnItemLongClickListener(this);
        ((CouponsMessageAdapter) adapter).setOnItemClickListener(this);
        setRootBackgroundColor(ResourceUtil.getColor2(R.color.white));
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
    }

    public void showList(CouponsMessageListResponse response) {
        // A null response passes null to setData rather than an empty list.
        List<CouponsMessage> newData = null;
        if (response != null) {
            newData = response.getResult();
        }
        setData(newData);
    }

    @Override
    public void onSuccess(@NonNull Object data) {
        // Any reply type other than CouponsMessageListResponse would throw ClassCastException at
        // this cast.
        showList((CouponsMessageListResponse) data);
    }

    @Override
    public void onError2(int code, String error) {
        // The code and message are ignored; the base list is only told that the load failed.
        onLoadFailure();
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // The dialog is shown even when no item is found; that null case is handled only when the
        // user confirms.
        final CouponsMessage couponsMessageModel = ((CouponsMessageAdapter) adapter).getItem2(position);
        new AlertDialog.Builder(context).
                setMessage(R.string.tips_delete_message).
                setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item was looked up by the long-pressed position when the dialog was
                        // opened. A null item sends no request.
                        if (couponsMessageModel != null) {
                            // Set before the request goes out so that the reply is known to come
                            // from a delete.
                            pendingDelete = true;
                            String MessageId = couponsMessageModel.getMessage_id();
                            MessageStatusRequest request = new MessageStatusRequest();
                            request.setMessage_id(MessageId);
                            request.setUser_id(((UserPresenter) presenter).getUserId());
                            // The delete path sends status 10, while the tap path in onCouponClick
                            // sends 1.
                            request.setStatus(10);
                            // The loading indicator shown here is cleared by whichever SimpleView
                            // callback answers.
                            CouponMessageFragment.this.showLoading();
                            ((UserPresenter) presenter).updateMessageStatus(request);
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create().show();
        return true;
    }

    @Override
    public void showSimpleResult(HttpResponse response) {
        hideLoading();
        // The server's message is passed to onFailure only after a delete; a tap's read-status
        // reply shows nothing.
        if (pendingDelete) {
            onFailure(response.message);
        }
        // The list is reloaded and the count event is posted after every successful status update,
        // so a tap refreshes the list as well as a delete does.
        loadData(18);
        // Because the tag is this class name, MessageIndexFragment treats the event as coming from
        // elsewhere and refetches its unread counts.
        postEvent(new MessageCountEvent(-1, className));
    }

    @Override
    public void showSimpleError(int code, String error) {
        hideLoading();
        // Errors that answer a tap are silent; only errors after a delete reach onFailure.
        if (pendingDelete) {
            onFailure(error);
        }
    }

    @Override
    public String formatPrice(double price) {
        // Price text for the adapter is produced by the presenter, not formatted here.
        return ((UserPresenter) presenter).formatPrice(price);
    }

    @Override
    public void onCouponClick(CouponsMessage model) {
        // Clears the delete flag so that the read-status reply sent below shows no message.
        pendingDelete = false;

        if (model != null) {
            // The activity is started before the status request is sent, so opening does not wait
            // on the server.
            Intent intent = new Intent(context, MyCouponsActivity.class);
            startActivity(intent);

            //设置消息为已读
            MessageStatusRequest request = new MessageStatusRequest();
            request.setMessage_id(model.getMessage_id());
            request.setUser_id(((UserPresenter) presenter).getUserId());
            request.setStatus(1);
            ((UserPresenter) presenter).updateMessageStatus(request);
        }
    }
}
