// Stand-in for the account SDK and the phone's account (sign-in) service. Nobody is signed in
// until a test's own call to signIn; signOut ends it. Both send the broadcast the real service
// sends, and every client answers from the one shared sign-in state.
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.clients.IAcAccountClient;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AcAccountManager {
    public static final int NOT_SIGNED_IN = 30001;

    private static Context context;
    private static final Map<String, Client> clients = new HashMap<>();
    private static volatile AcAccountInfo signedIn;
    private static volatile String token;

    private AcAccountManager() {
    }

    public static synchronized void init(Context ctx, AcAccountConfig config) {
        context = ctx.getApplicationContext();
        clients.put(config.getAppId(), new Client());
    }

    public static synchronized IAcAccountClient getClient(String appId) {
        return clients.get(appId);
    }

    /** Signs the phone in to an account, as a user would in the account app. */
    public static void signIn(String ssoid, String accountName, String userName) {
        signedIn = new AcAccountInfo(null, userName, accountName, ssoid);
        token = UUID.randomUUID().toString();
        send("oppo.intent.action.usercenter.ACCOUNT_LOGIN");
    }

    public static void signOut() {
        signedIn = null;
        token = null;
        send("oppo.intent.action.usercenter.ACCOUNT_LOGOUT");
    }

    /** The signed-in account's id, or null; other system services ask the account service this. */
    public static String getSignedInSsoid() {
        AcAccountInfo info = signedIn;
        return info == null ? null : info.getSsoid();
    }

    private static void send(String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    private static final class Client implements IAcAccountClient {
        @Override
        public AcApiResponse<AcAccountToken> getAccountToken() {
            String t = token;
            if (t == null) {
                return new AcApiResponse<>(NOT_SIGNED_IN, "not signed in", null);
            }
            return new AcApiResponse<>(AcApiResponse.SUCCESS, "success", new AcAccountToken(t));
        }

        @Override
        public void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> callback) {
            AcAccountInfo info = signedIn;
            if (info == null) {
                callback.call(new AcApiResponse<>(NOT_SIGNED_IN, "not signed in", null));
            } else {
                callback.call(new AcApiResponse<>(AcApiResponse.SUCCESS, "success", info));
            }
        }
    }
}
