/*
 * Event holding a public list of BubbleItem; the constructor keeps the list reference it receives.
 */
package com.talvara.event.message;

import com.talvara.moudel.message.adapter.BubbleItem;

import java.util.List;

public class MessageListEvent{
    public List<BubbleItem> messages;

    public MessageListEvent(List<BubbleItem> messages) {
        this.messages = messages;
    }
}
