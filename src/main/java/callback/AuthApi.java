package callback;

import app.aidl.ExtraChannelCallbackStub;
import app.valdaro.ExtraChannelAdapter;

/**
 * The adapter's binder callback that the car's extra channel service calls (channel start and
 * stop, rate limit, device change, method calls, channel failure).
 */
public final class AuthApi extends ExtraChannelCallbackStub {
    public final ExtraChannelAdapter adapter;

    public AuthApi(ExtraChannelAdapter adapter) {
        this.adapter = adapter;
    }
}
