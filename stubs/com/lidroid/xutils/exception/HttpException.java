// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the error handed to
// RequestCallBack.onFailure. The code is the HTTP status of a refused request, or 0 when no reply came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
