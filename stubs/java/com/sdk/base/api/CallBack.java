package com.sdk.base.api;

/*
 * Stand-in for China Unicom's one-key login SDK (a sign-in service, not the real one): login answers
 * the SIM's masked number and an access code that names the number, valid for 10 minutes.
 */
public interface CallBack<T> {
    void onSuccess(int code, String msg, int operateType, T data, String authCode);

    void onFailed(int errorCode, int operateType, String msg, String authCode);
}
