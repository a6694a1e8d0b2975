/*
 * Plain event holding one public, mutable int count set by the constructor.
 */
package com.talvara.event.message;

public class CountEvent{
    public int count;

    public CountEvent(int count){
        this.count = count;
    }
}
