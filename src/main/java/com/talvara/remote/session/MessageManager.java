/*
 * Fetches the message center for a logged-in user and publishes the result over EventBus. On
 * success, loadMessages posts the total count as an IndexEvent and the bubble list as a
 * MessageListEvent. A failed status posts a CountEvent carrying that status, and errors post a
 * CountEvent with -1. countTotalMessages and buildBubbles can also be called directly, with a flag
 * that decides whether they post.
 */
package com.talvara.remote.session;

import android.content.Context;

import com.talvara.bean.message.MessageCenter;
import com.talvara.event.message.CountEvent;
import com.talvara.event.message.IndexEvent;
import com.talvara.event.message.MessageListEvent;
import com.talvara.moudel.message.adapter.BubbleItem;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageManager {
    private static MessageManager instance;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }


    public void loadMessages(Context context, boolean showLoading) {
        // When the user is logged out, no request is made and no event of any kind is posted.
        if (UserManager.getInstance().isLogin()) {
            RequestParam objectSubject = new RequestParam();
            ApiClient.getMessageApi().getMessages(objectSubject.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<MessageCenter>>(context, showLoading) {
                        @Override
                        public void onSuccess(NetResult<MessageCenter> result) {
                            if (result.isSuccess()) {
                                MessageCenter data = result.result;
                                // Both calls pass true, so each posts its own event; mContext is
                                // the context stored by the observer.
                                MessageManager.this.countTotalMessages(data, true);//更新信息总数
                                MessageManager.this.buildBubbles(mContext, data, true);//更新信息类型
                            } else {
                                EventBus.getDefault().post(new CountEvent(result.statusCode));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            //将所有异常的情况都作为失败处理即-1的情况
                            EventBus.getDefault().post(new CountEvent(-1));
                        }
                    });
        }
    }

    /**
     * 获取消息总数
     */
    public int countTotalMessages(MessageCenter data, boolean isNotifyCount) {
        // Null data yields 0, and the IndexEvent is still posted with that 0 when isNotifyCount is
        // true.
        int total = 0;
        try {
            if (data != null) {
                total = data.total_count;
            }
            if (isNotifyCount) EventBus.getDefault().post(new IndexEvent(total));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * 构建bubles类型信息
     */
    public List<BubbleItem> buildBubbles(Context context, MessageCenter data, boolean isUpdateUi) {
        // Wraps each bubble in a BubbleItem with itemType 0. Null or empty bubbles still post a
        // MessageListEvent, carrying an empty list. An exception is printed, and whatever was
        // built up to that point is returned.
        List<BubbleItem> resultList = new ArrayList<>();
        resultList.clear();
        try {
            if (data != null && data.bubbles != null && data.bubbles.size() > 0) {
                for (MessageCenter.Bubble bubble : data.bubbles) {
                    BubbleItem item = new BubbleItem<>();
                    item.itemType = 0;
                    item.data = bubble;
                    resultList.add(item);
                }
            }
            if (isUpdateUi) EventBus.getDefault().post(new MessageListEvent(resultList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }
}
