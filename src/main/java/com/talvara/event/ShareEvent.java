/*
 * Empty BaseEvent subclass; BrowserFragment's onShareEvent receives it by type.
 */
package com.talvara.event;

import com.fenvatec.library.message.BaseEvent;

public class ShareEvent extends BaseEvent {
}
