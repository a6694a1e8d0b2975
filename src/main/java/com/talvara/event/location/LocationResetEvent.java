/*
 * BaseEvent subclass with no fields, so only its type is meaningful to receivers.
 */
package com.talvara.event.location;

import com.fenvatec.library.message.BaseEvent;

public class LocationResetEvent extends BaseEvent {

}
