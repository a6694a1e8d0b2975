package com.talvara.event.community;

/**
 * Posted when the user likes a review or takes the like back, so every list showing the review
 * can update it.
 */
public class LikeEvent {

    private final String reviewId;

    private final boolean liked;//true是点赞  false是取消点赞

    public LikeEvent(String reviewId, boolean liked) {
        this.reviewId = reviewId;
        this.liked = liked;
    }

    public String getReviewId() {
        return reviewId;
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public String toString() {
        return "LikeEvent{" +
                "reviewId='" + reviewId + '\'' +
                ", liked=" + liked +
                '}';
    }
}
