/*
 * Event that carries a user id and whether the change is a follow or an unfollow, plus an optional
 * extra payload that is fixed once the event is built.
 */
package com.talvara.event.community;

public class CommunityFollowMessageEvent {

    private final String userId;

    private final boolean isFollow;//true的时候是关注  false是取消关注


    /**
     * Optional payload; it stays null when the two-argument constructor is used, and toString
     * leaves it out.
     */
    private Object extra;

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public Object getExtra() {
        return extra;
    }

    public CommunityFollowMessageEvent(String userId, boolean isFollow) {
        this.userId = userId;
        this.isFollow = isFollow;
    }

    public CommunityFollowMessageEvent(String userId, boolean isFollow, Object extra) {
        this.userId = userId;
        this.isFollow = isFollow;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CommunityFollowMessageEvent{" +
                "userId='" + userId + '\'' +
                ", isFollow=" + isFollow +
                '}';
    }
}
