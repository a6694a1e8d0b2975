/*
 * Immutable bus event: an integer code with optional data, extra object and text, all fixed at
 * construction.
 */
package com.fenvatec.library.message;

/**
 * Bus事件
 *
 */
public class Event extends BaseEvent {

    /**
     * 标识
     */
    public final int code;
    /**
     * 数据
     */
    public final Object data;
    /**
     * 扩展
     */
    public final Object extra;
    /**
     * 说明
     */
    public final String text;

    /**
     * Unset text is the empty string, while unset data and extra are null.
     */
    public Event(int code) {
        this.text = "";
        this.code = code;
        this.data = null;
        this.extra = null;
    }

    /**
     * The only constructor that sets text; data and extra stay null.
     */
    public Event(String text, int code) {
        this.text = text;
        this.code = code;
        this.data = null;
        this.extra = null;
    }

    public Event(int code, Object data) {
        this.text = "";
        this.code = code;
        this.data = data;
        this.extra = null;
    }

    public Event(int code, Object data, Object extra) {
        this.text = "";
        this.code = code;
        this.data = data;
        this.extra = extra;
    }
}
