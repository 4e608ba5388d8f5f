// Stand-in for the account SDK (account service client): the signed-in account's profile.
package com.platform.usercenter.account.ams.ipc;

/**
 * Holds the four profile strings given at construction; nameHasModified starts false and changes
 * only through its setter.
 */
public class AcAccountInfo {
    private String avatarUrl;
    private String userName;
    private String accountName;
    private String ssoid;
    private boolean nameHasModified;

    public AcAccountInfo(String avatarUrl, String userName, String accountName, String ssoid) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.accountName = accountName;
        this.ssoid = ssoid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getSsoid() {
        return ssoid;
    }

    public boolean getNameHasModified() {
        return nameHasModified;
    }

    public void setNameHasModified(boolean nameHasModified) {
        this.nameHasModified = nameHasModified;
    }
}
