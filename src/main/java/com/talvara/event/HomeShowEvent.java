/*
 * Event type with no fields of its own beyond BaseEvent; handled by type.
 */
package com.talvara.event;

import com.fenvatec.library.message.BaseEvent;

public class HomeShowEvent extends BaseEvent {
}
