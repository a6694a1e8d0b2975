// Stand-in for LiveChat's in-app chat SDK (com.livechatinc.inappchat), which no registry serves here:
// a chat message handed to ChatWindowEventsListener.onNewMessage. The stand-in never receives messages.
package com.livechatinc.inappchat.models;

public class NewMessageModel {
}
