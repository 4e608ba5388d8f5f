/*
 * Order matters: initSdk comes before any read, and setShouldRefresh follows the sign-in before
 * the signed-in values are read back.
 */
package com.oplus.solleto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.platform.usercenter.account.ams.AcAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With no account the app is signed out; a sign-in by the test is picked up. */
@RunWith(RobolectricTestRunner.class)
public class AccountMangerSignInTest {
    @After
    public void tearDown() {
        // The sign-in goes through a static call, so signing out after each test keeps the account
        // from reaching a later test.
        AcAccountManager.signOut();
    }

    @Test
    public void signedOutUntilTheTestSignsIn() {
        AccountManger manger = AccountManger.getInstance();
        manger.initSdk(RuntimeEnvironment.getApplication());
        assertNull(manger.getDisplayName());
        // Signed out, the hash is the empty string while the display name is null.
        assertEquals("", manger.getSsoidHash());

        AcAccountManager.signIn("ssoid-1", "user", "User");
        manger.setShouldRefresh();
        assertEquals("user", manger.getDisplayName());
        // The expected hash comes from the helper's own sha256Hex, so the test holds whatever hex
        // form that method gives.
        assertEquals(manger.sha256Hex("ssoid-1"), manger.getSsoidHash());
    }
}
