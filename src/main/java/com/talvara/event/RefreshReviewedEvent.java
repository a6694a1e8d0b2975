/*
 * Event carrying a reviewed count, set at construction and publicly writable afterward.
 */
package com.talvara.event;

public class RefreshReviewedEvent {

    public int reviewedCount;

    public RefreshReviewedEvent(int reviewedCount) {
        this.reviewedCount = reviewedCount;
    }

}
