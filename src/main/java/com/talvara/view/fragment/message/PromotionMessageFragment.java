/*
 * Shows promotion messages as a paged list; tapping one follows its link, and long-pressing one
 * deletes it. hasMore asks UserPresenter for a page of the promotion channel, and the reply flows
 * through onSuccess into showList and setData. Delete confirmations send status 10, and taps hand
 * the item's url to DeepLinkHandler and then send status 1. Both status replies land in the
 * SimpleView callbacks, which use pendingDelete to decide whether to show the server message, and
 * successful ones reload the list and post a count event for MessageIndexFragment.
 */
package com.talvara.view.fragment.message;

import android.content.DialogInterface;
import android.net.Uri;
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
import com.talvara.adapter.message.PromotionMessageAdapter;
import com.talvara.bean.message.PromotionMessage;
import com.talvara.bean.request.message.MessageListRequest;
import com.talvara.bean.request.message.MessageStatusRequest;
import com.talvara.bean.response.message.PromotionMessageListResponse;
import com.talvara.event.MessageCountEvent;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.util.DeepLinkHandler;
import com.talvara.view.simple.SimpleView;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

public class PromotionMessageFragment extends BaseListFragment implements BaseRecyclerAdapter.OnItemLongClickListener, PromotionMessageAdapter.PromotionClickListener, SimpleView {

    /**
     * True after a confirmed delete and false after a tap; the SimpleView callbacks read it to
     * pick between showing and hiding the reply.
     */
    private boolean pendingDelete = false;
    /**
     * Tag for MessageCountEvent; MessageIndexFragment only refetches on events whose tag is not
     * its own class name, which this never is.
     */
    private final String className = getClass().getName();

    @NonNull
    @Override
    public PromotionMessageAdapter getAdapter() {
        return new PromotionMessageAdapter(context);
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
        messageListRequest.setChannel("promotion");
        messageListRequest.setPage(pageIndex);
        messageListRequest.setPageSize(pageSize);
        ((UserPresenter) presenter).loadPromotionMessages(messageListRequest);
        return true;
    }

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        // Once the base setup has run, makes this fragment the presenter's SimpleView for status
        // replies and attaches long-press and click listeners to the adapter.
        super.initLoadingDialog(savedInstanceState);
        ((UserPresenter) presenter).setSimpleView(this);
        ((PromotionMessageAdapter) adapter).setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) null);
        ((PromotionMessageAdapter) adapter).setOnItemLongClickListener(this);
        ((PromotionMessageAdapter) adapter).setOnItemClickListener(this);
        setRootBackgroundColor(ResourceUtil.getColor2(R.color.white));
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
    }

    public void showList(PromotionMessageListResponse response) {
        // When the response is null, null is handed to setData instead of an empty list.
        List<PromotionMessage> newData = null;
        if (response != null) {
            newData = response.getResult();
        }
        setData(newData);
    }

    @Override
    public void onSuccess(Object data) {
        // The cast throws ClassCastException if the presenter delivers any other reply type.
        showList((PromotionMessageListResponse) data);
    }

    @Override
    public void onError2(int code, String error) {
        // Drops the code and text and just reports a failed load to the base list.
        onLoadFailure();
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // A missing item still opens the dialog; nothing is sent if the user then confirms.
        final PromotionMessage messageModel = ((PromotionMessageAdapter) adapter).getItem2(position);
        new AlertDialog.Builder(context).
                setMessage(R.string.tips_delete_message).
                setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item was looked up by the long-pressed position when the dialog was
                        // opened. A null item sends nothing.
                        if (messageModel != null) {
                            // Set ahead of the request so the reply can be recognised as a delete
                            // result.
                            pendingDelete = true;
                            String MessageId = messageModel.getMessage_id();
                            MessageStatusRequest request = new MessageStatusRequest();
                            request.setMessage_id(MessageId);
                            request.setUser_id(((UserPresenter) presenter).getUserId());
                            // 10 is sent only from this delete path; onPromotionClick sends 1.
                            request.setStatus(10);
                            // Hidden again by showSimpleResult or showSimpleError, whichever
                            // answers.
                            PromotionMessageFragment.this.showLoading();
                            ((UserPresenter) presenter).updateMessageStatus(request);
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create().show();
        return true;
    }

    @Override
    public void showSimpleResult(HttpResponse response) {
        hideLoading();
        // The server message reaches onFailure only for a delete; replies to taps stay silent.
        if (pendingDelete) {
            onFailure(response.message);
        }
        // Every successful status update reloads the list and posts the count event, taps
        // included.
        loadData(18);
        // The class-name tag lets MessageIndexFragment tell this event apart from its own and
        // refetch.
        postEvent(new MessageCountEvent(-1, className));
    }

    @Override
    public void showSimpleError(int code, String error) {
        hideLoading();
        // Only errors after a delete are shown; errors after a tap are dropped.
        if (pendingDelete) {
            onFailure(error);
        }
    }

    @Override
    public void onPromotionClick(PromotionMessage model) {
        // Clearing the flag keeps the read-status reply below from showing a message.
        pendingDelete = false;

        if (model != null) {
            String url = model.getUrl();
            // The link is opened before the status request is sent, with null as the handler's
            // third argument.
            DeepLinkHandler.handleDeepLink(context, Uri.parse(url), null);


            //设置消息为已读
            MessageStatusRequest request = new MessageStatusRequest();
            request.setMessage_id(model.getMessage_id());
            request.setUser_id(((UserPresenter) presenter).getUserId());
            request.setStatus(1);
            ((UserPresenter) presenter).updateMessageStatus(request);
        }
    }
}
