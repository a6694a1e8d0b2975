/*
 * Event telling whether the community home has data, together with a position; both are set once
 * in the constructor.
 */
package com.talvara.event.community;

public class CommunityHomeDataEvent {

    private final boolean hasData;

    /**
     * The constructor always overwrites this -1 initial value with the caller's position.
     */
    private int position = -1;

    public CommunityHomeDataEvent(boolean hasData,int position) {
        this.hasData = hasData;
        this.position = position;
    }

    public boolean isHasData() {
        return hasData;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "CommunityHomeMessageEvent{" +
                "hasData=" + hasData +
                ", position="+position+
                '}';
    }
}
