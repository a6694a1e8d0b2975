package com.talvara.callback.event;

public interface CommunityItemListener {
	/**
	 * Reports count items beginning at start.
	 */
	void onRangeChanged(int start,int count);
}
