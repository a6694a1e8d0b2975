/*
 * Plain event holding one public, mutable int index set by the constructor.
 */
package com.talvara.event.message;

public class IndexEvent{
    public int index;

    public IndexEvent(int index){
        this.index = index;
    }
}
