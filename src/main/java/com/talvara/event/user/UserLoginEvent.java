/*
 * BaseEvent subclass carrying the UserBean given to its constructor; the field is final and
 * exposed only through getUser.
 */
package com.talvara.event.user;

import com.fenvatec.library.message.BaseEvent;
import com.talvara.bean.user.UserBean;

public class UserLoginEvent extends BaseEvent {

    private final UserBean user; //用户实体

    public UserBean getUser() {
        return user;
    }

    public UserLoginEvent(UserBean user) {
        this.user = user;
    }

}
