package app.response;

import android.os.Bundle;
import android.os.RemoteException;

import dmp.log.DmpLog;
import remote.AuthApi;
import remote.AuthCallback;

/**
 * ClassName: RemoteCallExecutor
 * 外部调用统一逻辑
 */
public abstract class RemoteCallExecutor {


    public static final String TAG = "d";

    /**
     * Maps outcomes to codes: 100 for a null response, 200 for IllegalStateException, 300 for
     * RemoteException and 360 for any other exception. The Exception catch must stay last. A
     * missing factory throws instead of producing a response.
     */
    public static AuthCallback execute(AuthApi obj, String clz, Bundle args) {
        AuthCallback result;
        AuthCallback.Factory responseFactory = obj.getResponseFactory();
        if (null == responseFactory) {
            String error = "execute";
            DmpLog.error(TAG, error + " failed: " + "must define the response wrapper");
            throw new UnsupportedOperationException("must define the response wrapper");
        }

        try {
            Object response = obj.call(clz, args);
            if (null == response) {
                result = responseFactory.fromCode(100);
            } else {
                result = responseFactory.fromResult(response);
            }
        } catch (IllegalStateException ex) {
            result = responseFactory.fromError(200, ex);
        } catch (RemoteException ex) {
            result = responseFactory.fromError(300, ex);
        } catch (Exception ex) {
            result = responseFactory.fromError(360, ex);
        }
        DmpLog.info(TAG, "connection over, result:" + result);
        return result;
    }

}
