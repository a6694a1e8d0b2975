/*
 * Event carrying a has-data flag, a position and a visibility flag, all set once in the
 * constructor and read through getters.
 */
package com.talvara.event.community;

public class CommunityHomePositionEvent {

    private final boolean hasData;

    private int position = -1;

    private final boolean visible;

    public CommunityHomePositionEvent(boolean hasData, int position, boolean visible) {
        this.hasData = hasData;
        this.visible = visible;
        this.position = position;
    }

    public boolean isHasData() {
        return hasData;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Prints hasData and position only; visible is not part of the output.
     */
    @Override
    public String toString() {
        return "CommunityHomeMessageEvent{" +
                "hasData=" + hasData +
                ", position=" + position +
                '}';
    }
}
