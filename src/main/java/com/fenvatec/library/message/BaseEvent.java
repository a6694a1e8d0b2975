/*
 * Empty common supertype for bus events such as Event.
 */
package com.fenvatec.library.message;

public class BaseEvent {
}
