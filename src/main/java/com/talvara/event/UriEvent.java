/*
 * Wraps one android Uri in a final field exposed by getUri.
 */
package com.talvara.event;

import android.net.Uri;

public class UriEvent {
	private final Uri uri;

	public UriEvent(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}
}
