/*
 * Holds a support Fragment and returns its current host Activity on each getActivity call, rather
 * than a stored one.
 */
package com.talvara.inject.provider;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class FragmentModule {
	private final Fragment fragment;

	public FragmentModule(Fragment fragment) {
		this.fragment = fragment;
	}

	public Activity getActivity() {
		return fragment.getActivity();
	}
}
