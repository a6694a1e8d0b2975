/*
 * Event carrying a single community id, set once in the constructor and read through
 * getCommunityId.
 */
package com.talvara.event.community;

public class CommunityIdEvent {

    private final String communityId;

    public String getCommunityId() {
        return communityId;
    }

    public CommunityIdEvent(String communityId) {
        this.communityId = communityId;
    }
}
