/*
 * Holds the Activity passed in and returns it unchanged from getActivity, which ActivityProvider
 * reads.
 */
package com.talvara.inject.provider;

import android.app.Activity;

public class ActivityModule {
	private final Activity activity;

	public ActivityModule(Activity activity) {
		this.activity = activity;
	}

	public Activity  getActivity() {
		return activity;
	}
}
