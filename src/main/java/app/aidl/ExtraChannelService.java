package app.aidl;

import android.os.IInterface;

/**
 * The car's IExtraChannel binder interface as the phone holds it (ExtraChannelProxy, or the
 * service's own object in the same process).
 */
public interface ExtraChannelService extends IInterface {
}
