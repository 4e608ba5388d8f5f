// Stand-in for the account SDK (account service client): the signed-in account's token.
package com.platform.usercenter.account.ams.apis.beans;

public class AcAccountToken {
    private final String accessToken;

    public AcAccountToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
