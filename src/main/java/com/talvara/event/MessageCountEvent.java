/*
 * Immutable event pairing a count with a message, both fixed at construction.
 */
package com.talvara.event;

public class MessageCountEvent {
    public final int count;
    public final String message;

    public MessageCountEvent(int count, String message) {
        this.count = count;
        this.message = message;
    }
}
