/*
 * Immutable outcome carrier; the shorter constructors all end in the four-argument one, with data
 * null.
 */
package cn.m4399.login.union.support;

import seltenix.ResUtils;

/**
 * The outcome of a step: code, success, message and the data it gave.
 */
public class AlResult<T> {
    public static final int OK = 0;

    private final int code;
    private final boolean success;
    private final String message;
    private final T data;

    /** Succeeds for OK, with no message. */
    public AlResult(int code) {
        // Success follows the code alone: new AlResult<>(0) succeeds, new AlResult<>(5) fails,
        // both with an empty message.
        this(code, code == OK, "");
    }

    public AlResult(int code, boolean success, String message) {
        this(code, success, message, null);
    }

    /**
     * The message is looked up by resource id through ResUtils.getString before being stored.
     */
    public AlResult(int code, boolean success, int messageRes) {
        this(code, success, ResUtils.getString(messageRes));
    }

    public AlResult(int code, boolean success, String message, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public int code() {
        return code;
    }

    public boolean success() {
        return success;
    }

    public String message() {
        return message;
    }

    public T data() {
        return data;
    }

    @Override
    public String toString() {
        return "AlResult{" + code + ", " + success + ", '" + message + "', " + data + '}';
    }
}
