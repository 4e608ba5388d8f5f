package account.bridge;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.clients.IAcAccountClient;
import com.platform.usercenter.account.ams.ipc.a_2;

/**
 * Forwards every call to the wrapped client. The client may be null, and setClient can replace it
 * at any time.
 */
public class AccountClientProxy implements IAcAccountClient {

    public IAcAccountClient client;

    public AccountClientProxy(IAcAccountClient client) {
        setClient(client);
    }

    public void setClient(IAcAccountClient client) {
        this.client = client;
    }

    @Override
    public boolean isTokenExist() {
        // With no client, boolean queries return false instead of throwing.
        return client != null && client.isTokenExist();
    }

    @Override
    public boolean switchEnv(int env, Boolean isAutoQuit) {
        return client != null && client.switchEnv(env, isAutoQuit);
    }

    @Override
    public void login(Context context, boolean isShowToast, AcCallback callback) {
        // With no client, callback-based calls return without ever invoking the callback, so
        // callers must not wait on it.
        if (client != null) {
            client.login(context, isShowToast, callback);
        }
    }

    @Override
    public void getH5Token(AcCallback callback) {
        if (client != null) {
            client.getH5Token(callback);
        }
    }

    @Override
    public void refreshToken(AcCallback callback) {
        if (client != null) {
            client.refreshToken(callback);
        }
    }

    @Override
    public void getSdkToken(AcCallback callback) {
        if (client != null) {
            client.getSdkToken(callback);
        }
    }

    @Override
    public void getAccountInfo(AcCallback callback) {
        if (client != null) {
            client.getAccountInfo(callback);
        }
    }

    @Override
    public AcApiResponse getId() {
        if (client != null) {
            return client.getId();
        } else {
            // With no client, synchronous getters return an inner-error response. getId carries ""
            // as data, while getAccountToken carries null.
            return new AcApiResponse(a_2.ERROR_UNKNOWN_INNER_ERROR.b(), a_2.ERROR_UNKNOWN_INNER_ERROR.c(), "");
        }
    }

    @Override
    public AcApiResponse getAccountToken() {
        if (client != null) {
            return client.getAccountToken();
        } else {
            return new AcApiResponse(a_2.ERROR_UNKNOWN_INNER_ERROR.b(), a_2.ERROR_UNKNOWN_INNER_ERROR.c(), null);
        }
    }

    @Override
    public void getAccountTokenAsync(AcCallback callback) {
        if (client != null) {
            client.getAccountTokenAsync(callback);
        }
    }
}
