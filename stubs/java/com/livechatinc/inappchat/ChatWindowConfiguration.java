// Stand-in for LiveChat's in-app chat SDK (com.livechatinc.inappchat), which no registry serves here:
// the settings a chat window is opened with (licence, group, visitor and custom parameters).
package com.livechatinc.inappchat;

import java.util.HashMap;

public class ChatWindowConfiguration {
    private final String licenceNumber;
    private final String groupId;
    private final String visitorName;
    private final String visitorEmail;
    private final HashMap<String, String> customParams;

    public ChatWindowConfiguration(String licenceNumber, String groupId, String visitorName,
                                   String visitorEmail, HashMap<String, String> customParams) {
        this.licenceNumber = licenceNumber;
        this.groupId = groupId;
        this.visitorName = visitorName;
        this.visitorEmail = visitorEmail;
        this.customParams = customParams;
    }
}
