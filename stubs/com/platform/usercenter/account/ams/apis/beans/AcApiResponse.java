// Stand-in for the account SDK (account service client): the answer to a call.
package com.platform.usercenter.account.ams.apis.beans;

public class AcApiResponse<T> {
    public static final int SUCCESS = 10000;

    private final int code;
    private final String msg;
    private final T data;

    public AcApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
