package hostview;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reads host view parameters from a Bundle.
 */
public final class HostViewBundles {

    public static final HostViewBundles INSTANCE = new HostViewBundles();

   public static final ParcelUuid getHostViewUuid(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");

        // API 33 added the class-typed getParcelable; older releases use the untyped overload with
        // a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getParcelable("bundle_key_host_view_uuid", ParcelUuid.class);
        }
        return (ParcelUuid) bundle.getParcelable("bundle_key_host_view_uuid");
    }

    /**
     * Returns the binder stored under the key, or null when the key is absent.
     */
    public static final IBinder getHostViewInputToken(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");
        return bundle.getBinder("bundle_key_host_view_input_token");
    }

    // Default-argument bridge: bit 0 of the mask selects the default value.
    public static /* synthetic */ int getHostViewDisplayId$default(Bundle bundle, int defaultValue, int mask, Object obj) {
        if ((mask & 1) != 0) {
            defaultValue = 0;
        }
        return getHostViewDisplayId(bundle, defaultValue);
    }

    /**
     * A null bundle or a missing key yields the given default; through the bridge that default is
     * 0.
     */
    public static final int getHostViewDisplayId(Bundle bundle, int defaultValue) {
        return bundle != null ? bundle.getInt("bundle_key_host_view_display_id", defaultValue) : defaultValue;
    }

    public static final int getHostViewHeight(Bundle bundle, int defaultValue) {
        return bundle != null ? bundle.getInt("bundle_key_host_view_height", defaultValue) : defaultValue;
    }

    /**
     * Width and height default to -1 when bit 0 is set, unlike the display id's 0.
     */
    public static /* synthetic */ int getHostViewHeight$default(Bundle bundle, int defaultValue, int mask, Object obj) {
        if ((mask & 1) != 0) {
            defaultValue = -1;
        }
        return getHostViewHeight(bundle, defaultValue);
    }

    public static final int getHostViewWidth(Bundle bundle, int defaultValue) {
        return bundle != null ? bundle.getInt("bundle_key_host_view_width", defaultValue) : defaultValue;
    }

    public static /* synthetic */ int getHostViewWidth$default(Bundle bundle, int defaultValue, int mask, Object obj) {
        if ((mask & 1) != 0) {
            defaultValue = -1;
        }
        return getHostViewWidth(bundle, defaultValue);
    }

}
