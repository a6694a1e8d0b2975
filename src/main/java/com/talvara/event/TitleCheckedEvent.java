/*
 * BaseEvent subclass carrying a title string and a checked flag, both set at construction and
 * exposed only through getters.
 */
package com.talvara.event;

import com.fenvatec.library.message.BaseEvent;

public class TitleCheckedEvent  extends BaseEvent {
	private String title;
	private boolean checked;


	public TitleCheckedEvent(String title, boolean checked) {
		this.title = title;
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return checked;
	}
}
