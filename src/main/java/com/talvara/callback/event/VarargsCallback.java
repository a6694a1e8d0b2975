/*
 * Generic callback: an action id plus any number of arguments of any type.
 */
package com.talvara.callback.event;

public interface VarargsCallback {
    void onEvent(int actionId,Object... params);
}
