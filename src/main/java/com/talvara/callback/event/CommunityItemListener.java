package com.talvara.callback.event;

public interface CommunityItemListener {
	/**
	 * The reward dialog was confirmed with value, for the request tagged requestCode.
	 */
	void onPositiveButtonClicked(int requestCode,int value);
}
