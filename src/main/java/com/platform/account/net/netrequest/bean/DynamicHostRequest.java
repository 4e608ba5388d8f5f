package com.platform.account.net.netrequest.bean;

import androidx.annotation.Keep;

import signing.SignedRequest;

@Keep
public class DynamicHostRequest extends SignedRequest {

    /**
     * sign(this) runs once, here in the constructor.
     */
    public DynamicHostRequest() {
        sign(this);
    }

    @Override
    public String toString() {
        return "DynamicHostRequest{" +
                "bizk='" + getBizk() + '\'' +
                ", timestamp=" + getTimestamp() +
                ", sign='" + getSign() + '\'' +
                '}';
    }
}
