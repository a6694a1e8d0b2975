/*
 * BaseEvent subclass with no fields; receivers act on its type alone.
 */
package com.talvara.event.user;

import com.fenvatec.library.message.BaseEvent;

public class UserLogoutEvent extends BaseEvent {

}
