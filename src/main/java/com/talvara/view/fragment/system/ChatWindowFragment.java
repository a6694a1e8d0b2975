package com.talvara.view.fragment.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.livechatinc.inappchat.ChatWindowView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.remote.session.UserManager;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.system.ChatWindowActivity;

// This fragment shows how to display chat as an embedded fragment.
public class ChatWindowFragment extends BaseFragment implements
        ChatWindowView.ChatWindowEventsListener {

    private ChatWindowView chatWindow;
    private ChatWindowActivity chatActivity;
    private int newMessageCount;
    private String visitorName;
    private String visitorId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_embedded_example;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        chatActivity = (ChatWindowActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadVisitorInfo();
        loadingDialog.show();

        chatWindow = (ChatWindowView) findView(R.id.embedded_chat_window);

        try {
            if(!chatWindow.isInitialized()){
                chatWindow.setUpWindow(MyApplication.getInstance().openLiveChat(visitorId,visitorName));
                chatWindow.setUpListener(this);
                chatWindow.initialize();
            }
            chatWindow.showChatWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVisitorInfo() {
        if (StringUtil.isNotNullOrNull(UserManager.getInstance().getNickName())) {
            visitorId = (UserManager.getInstance().getNickName());
        }
        if (StringUtil.isNotNullOrNull(UserManager.getInstance().getUserEmail())) {
            visitorName = (UserManager.getInstance().getUserEmail());
        }
    }

    @Override
    public void onChatWindowVisibilityChanged(boolean windowVisible) {
        if (windowVisible) {
            resetUnreadCount();
        } else {
            handleBack();
        }
    }

    /**
     * Sets 0 to new messages count.
     */
    private void resetUnreadCount() {
        newMessageCount = 0;
    }

    @Override
    public void onNewMessage(com.livechatinc.inappchat.models.NewMessageModel chatMessage, boolean isLocal) {
        if (!isLocal) {
            newMessageCount++;
        }
    }

    @Override
    public void onStartActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        chatWindow.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles back from chat.
     */
    public boolean handleBack() {
        // Show the main screen.
        if (chatActivity != null) {
            chatActivity.onBackPressed();
        }
        return chatWindow.onBackPressed();
    }

    public static Fragment newInstance() {
        return new ChatWindowFragment();
    }
}
