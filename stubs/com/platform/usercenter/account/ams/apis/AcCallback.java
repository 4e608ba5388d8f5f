// Stand-in for the account SDK (account service client): the callback that answers a call.
package com.platform.usercenter.account.ams.apis;

public interface AcCallback<T> {
    void call(T response);
}
