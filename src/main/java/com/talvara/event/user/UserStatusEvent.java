/*
 * Plain event exposing one final int status set by the constructor.
 */
package com.talvara.event.user;

public class UserStatusEvent {

    public final int status;

    public UserStatusEvent(int status) {
        this.status = status;
    }
}
