package com.talvara.callback;

public interface PageListener {
	/**
	 * Shows (true) or hides (false) the host's scroll-to-top button.
	 */
	void showScrollButton(boolean show);
}
