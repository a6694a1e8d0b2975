package com.talvara.callback;

public interface PageListener {
	/**
	 * One callback that carries a checked flag.
	 */
	void onChecked(boolean checked);
}
