package com.welvaren.net;

/**
 * Error codes that ForceUpdateDialog lays out its buttons for.
 */
public class ErrorCode {
    /** The network asks for authorisation (e.g. a captive portal). */
    public static final int AUTH_ERROR = 403;
    /** The server is busy; reload is allowed again after a countdown. */
    public static final int RETRY_LATER = 429;
}
