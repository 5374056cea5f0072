package com.qiniu.rs;

/** Stand-in for CallRet of Qiniu's old Android SDK: the status, reply text and error of an upload. */
public class CallRet {

    private final int statusCode;
    private final String response;
    private final Exception exception;

    public CallRet(int statusCode, String response, Exception exception) {
        this.statusCode = statusCode;
        this.response = response;
        this.exception = exception;
    }

    public String getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }
}
