package com.calnotec;

import com.heytap.usercenter.accountsdk.AppStateProvider;

import lifecycle.BackgroundMonitor;

/**
 * Settings passed to the account SDK. The page flag is fixed at construction, while the foreground
 * state is read from BackgroundMonitor on every call.
 */
public final class AccountAgentConfig implements AppStateProvider {
    public final boolean showAcPage;

    public boolean isShowAcPage() {
        return this.showAcPage;
    }

    public AccountAgentConfig(boolean showPage) {
        this.showAcPage = showPage;
    }

    public boolean isForeground() {
        return BackgroundMonitor.getInstance().isForeground();
    }
}
