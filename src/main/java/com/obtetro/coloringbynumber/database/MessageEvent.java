/*
 * Wraps one int code; the field is public, so receivers can read it directly or through getCode.
 */
package com.obtetro.coloringbynumber.database;

/**
 * EventBus message; its code (see MessageCode) tells the receivers what happened. T is the
 * payload type the senders name; no payload is carried yet.
 */
public class MessageEvent<T> {
    public int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
