package app.response;

import android.os.Bundle;

import remote.AiAskError;
import remote.AuthApi;
import remote.AuthCallback;

/**
 * ClassName: BaseRemoteCall
 */
public abstract class BaseRemoteCall implements AuthApi {

    public final AiAskError caller;

    public BaseRemoteCall(AiAskError caller) {
        this.caller = caller;
    }

    public AiAskError getCaller() {
        return caller;
    }

    /**
     * RemoteCallExecutor throws UnsupportedOperationException if getResponseFactory() returns
     * null.
     */
    public final AuthCallback execute(String clz, Bundle args) {
        return RemoteCallExecutor.execute(this, clz, args);
    }

}
