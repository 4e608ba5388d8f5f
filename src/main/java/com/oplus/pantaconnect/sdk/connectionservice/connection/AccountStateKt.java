package com.oplus.pantaconnect.sdk.connectionservice.connection;

import proto.InternalAccountState;

import kotlin.NoWhenBranchMatchedException;

public final class AccountStateKt {

    public static final AccountState toExternalType(InternalAccountState accountState) {
        // Passing null throws NullPointerException. UNRECOGNIZED and any other constant fall back
        // to NO_ACCOUNT, so an unknown wire value looks the same as no account.
        switch (accountState) {
            case NO_ACCOUNT:
                return AccountState.NO_ACCOUNT;
            case DIFFERENT_ACCOUNT:
                return AccountState.DIFFERENT_ACCOUNT;
            case SAME_ACCOUNT:
                return AccountState.SAME_ACCOUNT;
            case UNRECOGNIZED:
            default:
                return AccountState.NO_ACCOUNT;
        }
    }

    public static final InternalAccountState toBufferType(AccountState accountState) {
        // Every constant has a case, so the throw below is reached only if a constant is added
        // here without one.
        switch (accountState) {
            case NO_ACCOUNT:
                return InternalAccountState.NO_ACCOUNT;
            case DIFFERENT_ACCOUNT:
                return InternalAccountState.DIFFERENT_ACCOUNT;
            case SAME_ACCOUNT:
                return InternalAccountState.SAME_ACCOUNT;
        }
        throw new NoWhenBranchMatchedException();
    }
}
