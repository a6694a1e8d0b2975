/*
 * BaseEvent subclass exposing a final public UserBean field assigned once in the constructor.
 */
package com.talvara.event.user;

import com.fenvatec.library.message.BaseEvent;
import com.talvara.bean.user.UserBean;

public class UserUpdateEvent extends BaseEvent {

    public final UserBean user;

    public UserUpdateEvent(UserBean user) {
        this.user = user;
    }

}
