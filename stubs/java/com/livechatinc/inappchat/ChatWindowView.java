// Stand-in for LiveChat's in-app chat SDK (com.livechatinc.inappchat), which no registry serves here:
// the chat window view. It shows a plain empty view, connects to nothing and only keeps its state
// (configuration, listener, initialized, shown) and reports visibility changes to its listener.
package com.livechatinc.inappchat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.livechatinc.inappchat.models.NewMessageModel;

public class ChatWindowView extends FrameLayout {
    private ChatWindowConfiguration config;
    private ChatWindowEventsListener listener;
    private boolean initialized;

    public ChatWindowView(Context context) {
        super(context);
    }

    public ChatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpWindow(ChatWindowConfiguration config) {
        this.config = config;
    }

    public void setUpListener(ChatWindowEventsListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the window ready. The real window loads the chat page here; the stand-in loads nothing.
     */
    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void showChatWindow() {
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onChatWindowVisibilityChanged(true);
        }
    }

    /**
     * Hides a shown window and returns true; returns false when there is nothing to go back from.
     * The state changes before the listener hears of it, so a listener that goes back again gets false.
     */
    public boolean onBackPressed() {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onChatWindowVisibilityChanged(false);
        }
        return true;
    }

    /**
     * The real window takes picked files for an upload here; the stand-in uploads nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface ChatWindowEventsListener {
        void onChatWindowVisibilityChanged(boolean visible);

        void onNewMessage(NewMessageModel message, boolean windowVisible);

        void onStartActivity(Intent intent, int requestCode);
    }
}
