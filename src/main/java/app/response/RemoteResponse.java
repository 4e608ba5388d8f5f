package app.response;

import android.os.Bundle;

import remote.AuthCallback;

/**
 * ClassName: RemoteResponse
 */
public class RemoteResponse implements AuthCallback {

    public final int code;

    public final String message;

    public final Bundle data;

    /**
     * Missing keys default to code 0 and message "success". data stays null when the bundle has no
     * "data" entry.
     */
    public RemoteResponse(Bundle bundle) {
        this.code = bundle.getInt("code", 0);
        this.message = bundle.getString("message", "success");
        this.data = bundle.getBundle("data");
    }

    /**
     * Error responses never carry data.
     */
    public RemoteResponse(final int code, final String message) {
        this.message = message;
        this.code = code;
        this.data = null;
    }


    @Override
    public Bundle getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return message;
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + ":{"
                + "code:" + code + ", message:" + message + ", data:" + (null == data ? "null" : data.toString())
                + "}";
    }


    public static class ResponseFactory implements AuthCallback.Factory {

        public RemoteResponse fromBundle(Bundle bundle) {
            return new RemoteResponse(bundle);
        }

        @Override
        public AuthCallback fromResult(Object bundle) {
            // A non-Bundle result throws ClassCastException. Inside RemoteCallExecutor that
            // surfaces as code 360.
            return fromBundle((Bundle) bundle);
        }

        @Override
        public RemoteResponse fromError(int code, Exception exception) {
            // The message is null when the exception has none.
            return new RemoteResponse(code, exception.getMessage());
        }

        @Override
        public RemoteResponse fromCode(int nullResult) {
            return new RemoteResponse(nullResult, "unknown");
        }

    }

}
